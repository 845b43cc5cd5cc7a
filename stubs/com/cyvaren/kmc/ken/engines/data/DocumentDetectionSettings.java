// Stand-in for the capture SDK (not that product): document detection settings, held as set.
package com.cyvaren.kmc.ken.engines.data;

public class DocumentDetectionSettings extends BaseDetectionSettings {
    public enum DocumentEdgeDetection { GPU_BASED, ISG }

    private double minFillFraction = 0.65;
    private double maxFillFraction = 1.1;
    private double maxSkewAngle = 10.0;
    private double toleranceFraction = 0.15;
    private double shortEdgeThreshold = 0.85;
    private double longEdgeThreshold = 0.85;
    private DocumentEdgeDetection edgeDetection = DocumentEdgeDetection.GPU_BASED;

    public DocumentDetectionSettings() { super(0.0); }

    public double getMinFillFraction() { return minFillFraction; }
    public void setMinFillFraction(double v) { minFillFraction = v; }
    public double getMaxFillFraction() { return maxFillFraction; }
    public void setMaxFillFraction(double v) { maxFillFraction = v; }
    public double getMaxSkewAngle() { return maxSkewAngle; }
    public void setMaxSkewAngle(double v) { maxSkewAngle = v; }
    public double getToleranceFraction() { return toleranceFraction; }
    public void setToleranceFraction(double v) { toleranceFraction = v; }
    public double getShortEdgeThreshold() { return shortEdgeThreshold; }
    public void setShortEdgeThreshold(double v) { shortEdgeThreshold = v; }
    public double getLongEdgeThreshold() { return longEdgeThreshold; }
    public void setLongEdgeThreshold(double v) { longEdgeThreshold = v; }
    public DocumentEdgeDetection getEdgeDetection() { return edgeDetection; }
    public void setEdgeDetection(DocumentEdgeDetection v) { edgeDetection = v; }
}
