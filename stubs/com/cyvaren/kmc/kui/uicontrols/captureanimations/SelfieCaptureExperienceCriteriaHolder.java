// Stand-in for the capture SDK (not that product): selfie capture criteria, held as set.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.SelfieDetectionSettings;

public class SelfieCaptureExperienceCriteriaHolder {
    private boolean focusEnabled = true;
    private SelfieDetectionSettings detectionSettings = new SelfieDetectionSettings();

    public boolean isFocusEnabled() { return focusEnabled; }
    public void setFocusEnabled(boolean v) { focusEnabled = v; }
    public SelfieDetectionSettings getDetectionSettings() { return detectionSettings; }
    public void setDetectionSettings(SelfieDetectionSettings s) { detectionSettings = s; }
}
