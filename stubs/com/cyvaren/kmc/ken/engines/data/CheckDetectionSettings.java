// Stand-in for the capture SDK (not that product): check detection settings, held as set.
package com.cyvaren.kmc.ken.engines.data;

public class CheckDetectionSettings extends BaseDetectionSettings {
    private CheckSide side = CheckSide.FRONT;
    private double minFillFraction = 0.65;
    private double maxFillFraction = 1.1;
    private double maxSkewAngle = 10.0;
    private double toleranceFraction = 0.15;

    public CheckDetectionSettings() { super(2.18); }

    public CheckSide getSide() { return side; }
    public void setSide(CheckSide side) { this.side = side; }
    public double getMinFillFraction() { return minFillFraction; }
    public void setMinFillFraction(double v) { minFillFraction = v; }
    public double getMaxFillFraction() { return maxFillFraction; }
    public void setMaxFillFraction(double v) { maxFillFraction = v; }
    public double getMaxSkewAngle() { return maxSkewAngle; }
    public void setMaxSkewAngle(double v) { maxSkewAngle = v; }
    public double getToleranceFraction() { return toleranceFraction; }
    public void setToleranceFraction(double v) { toleranceFraction = v; }
}
