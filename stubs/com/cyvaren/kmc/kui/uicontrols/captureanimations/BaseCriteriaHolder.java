// Stand-in for the capture SDK (not that product): device-motion criteria shared by the holders.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException;

abstract class BaseCriteriaHolder {
    private boolean stabilityThresholdEnabled = true, pitchThresholdEnabled = true, rollThresholdEnabled = true;
    private boolean focusEnabled = true;
    private int stabilityThreshold = 95, pitchThreshold = 15, rollThreshold = 15;

    public boolean isStabilityThresholdEnabled() { return stabilityThresholdEnabled; }
    public void setStabilityThresholdEnabled(boolean v) { stabilityThresholdEnabled = v; }
    public boolean isPitchThresholdEnabled() { return pitchThresholdEnabled; }
    public void setPitchThresholdEnabled(boolean v) { pitchThresholdEnabled = v; }
    public boolean isRollThresholdEnabled() { return rollThresholdEnabled; }
    public void setRollThresholdEnabled(boolean v) { rollThresholdEnabled = v; }
    public boolean isFocusEnabled() { return focusEnabled; }
    public void setFocusEnabled(boolean v) { focusEnabled = v; }
    public int getStabilityThreshold() { return stabilityThreshold; }
    public int getPitchThreshold() { return pitchThreshold; }
    public int getRollThreshold() { return rollThreshold; }

    public void setStabilityThreshold(int v) {
        if (v < 0 || v > 100) throw new IllegalArgumentException("stabilityThreshold must be 0 to 100");
        stabilityThreshold = v;
    }

    public void setPitchThreshold(int v) {
        if (v < 0) throw new IllegalArgumentException("pitchThreshold must not be negative");
        pitchThreshold = v;
    }

    public void setRollThreshold(int v) {
        if (v < 0) throw new IllegalArgumentException("rollThreshold must not be negative");
        rollThreshold = v;
    }
}
