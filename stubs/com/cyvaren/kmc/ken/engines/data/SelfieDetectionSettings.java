// Stand-in for the capture SDK (not that product): selfie detection settings, held as set.
package com.cyvaren.kmc.ken.engines.data;

public class SelfieDetectionSettings extends BaseDetectionSettings {
    private double minimumFaceSize = 0.3;
    private double faceAngleTolerance = 15.0;

    public SelfieDetectionSettings() { super(0.75); }

    public double getMinimumFaceSize() { return minimumFaceSize; }
    public void setMinimumFaceSize(double v) { minimumFaceSize = v; }
    public double getFaceAngleTolerance() { return faceAngleTolerance; }
    public void setFaceAngleTolerance(double v) { faceAngleTolerance = v; }
}
