// Stand-in for the capture SDK (not that product): passport capture criteria, held as set.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;

public class PassportCaptureExperienceCriteriaHolder extends BaseCriteriaHolder {
    private PassportDetectionSettings detectionSettings = new PassportDetectionSettings();

    public PassportDetectionSettings getDetectionSettings() { return detectionSettings; }
    public void setDetectionSettings(PassportDetectionSettings s) { detectionSettings = s; }
}
