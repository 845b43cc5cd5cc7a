// Stand-in for the capture SDK (not that product): fixed-aspect-ratio capture criteria, held as set.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.FixedAspectRatioDetectionSettings;

public class FixedAspectRatioExperienceCriteriaHolder extends BaseCriteriaHolder {
    private boolean refocusEnabled, pageDetectionEnabled = true;
    private double holdSteadyDelay = 0.5;
    private FixedAspectRatioDetectionSettings detectionSettings = new FixedAspectRatioDetectionSettings();

    public boolean isRefocusBeforeCaptureEnabled() { return refocusEnabled; }
    public void setRefocusEnabled(boolean v) { refocusEnabled = v; }
    public boolean isPageDetectionEnabled() { return pageDetectionEnabled; }
    public void setPageDetectionEnabled(boolean v) { pageDetectionEnabled = v; }
    public double getHoldSteadyDelay() { return holdSteadyDelay; }
    public void setHoldSteadyDelay(double v) { holdSteadyDelay = v; }
    public FixedAspectRatioDetectionSettings getDetectionSettings() { return detectionSettings; }
    public void setDetectionSettings(FixedAspectRatioDetectionSettings s) { detectionSettings = s; }
}
