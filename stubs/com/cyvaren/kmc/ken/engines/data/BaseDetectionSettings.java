// Stand-in for the capture SDK (not that product): the target frame every detection setting has.
package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Point;

abstract class BaseDetectionSettings {
    private Point centerPoint;
    private double targetFrameAspectRatio;
    private double targetFramePaddingPercent = 8.0;

    BaseDetectionSettings(double aspectRatio) { targetFrameAspectRatio = aspectRatio; }

    public Point getCenterPoint() { return centerPoint; }
    public void setCenterPoint(Point centerPoint) { this.centerPoint = centerPoint; }
    public double getTargetFrameAspectRatio() { return targetFrameAspectRatio; }
    public void setTargetFrameAspectRatio(double ratio) { targetFrameAspectRatio = ratio; }
    public double getTargetFramePaddingPercent() { return targetFramePaddingPercent; }
    public void setTargetFramePaddingPercent(double percent) { targetFramePaddingPercent = percent; }
}
