// Stand-in for the capture SDK (not that product): check capture criteria, held as set.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;

public class CheckCaptureExperienceCriteriaHolder extends BaseCriteriaHolder {
    private CheckDetectionSettings detectionSettings = new CheckDetectionSettings();

    public CheckDetectionSettings getCheckDetectionSettings() { return detectionSettings; }
    public void setCheckDetectionSettings(CheckDetectionSettings s) { detectionSettings = s; }
}
