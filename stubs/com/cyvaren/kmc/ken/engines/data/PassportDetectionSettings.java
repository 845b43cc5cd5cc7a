// Stand-in for the capture SDK (not that product): passport detection settings, held as set.
package com.cyvaren.kmc.ken.engines.data;

public class PassportDetectionSettings extends DocumentDetectionSettings {
    private boolean useMRZPassportDetection = true;

    public boolean getUseMRZPassportDetection() { return useMRZPassportDetection; }
    public void setUseMRZPassportDetection(boolean v) { useMRZPassportDetection = v; }
}
