// Stand-in for the capture SDK (not that product): fixed-aspect-ratio detection settings, held as set.
package com.cyvaren.kmc.ken.engines.data;

public class FixedAspectRatioDetectionSettings extends BaseDetectionSettings {
    public FixedAspectRatioDetectionSettings() { super(1.586); }
}
