// Stand-in for the capture SDK (not that product): look and feel and guidance messages shared by the
// document, passport and check experiences.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

abstract class GuidedCaptureExperience extends BaseCaptureExperience {
    private boolean animationTutor;
    private int guidanceFrameColor = Color.WHITE;
    Bitmap sampleImage;
    private CaptureMessage centerMessage = new CaptureMessage("Center");
    private CaptureMessage zoomInMessage = new CaptureMessage("Move Closer");
    private CaptureMessage zoomOutMessage = new CaptureMessage("Move Back");
    private CaptureMessage rotateMessage = new CaptureMessage("Rotate Device");
    private CaptureMessage holdParallelMessage = new CaptureMessage("Hold Device Level");
    private CaptureMessage tutorialDismissMessage = new CaptureMessage("Tap to dismiss");

    GuidedCaptureExperience(ImageCaptureView view, String instruction) { super(view, instruction); }

    public boolean isAnimationTutorEnable() { return animationTutor; }
    public void enableAnimationTutor(boolean enable) { animationTutor = enable; }
    public int getGuidanceFrameColor() { return guidanceFrameColor; }
    public void setGuidanceFrameColor(int color) { guidanceFrameColor = color; }
    public CaptureMessage getCenterMessage() { return centerMessage; }
    public void setCenterMessage(CaptureMessage m) { centerMessage = m; }
    public CaptureMessage getZoomInMessage() { return zoomInMessage; }
    public void setZoomInMessage(CaptureMessage m) { zoomInMessage = m; }
    public CaptureMessage getZoomOutMessage() { return zoomOutMessage; }
    public void setZoomOutMessage(CaptureMessage m) { zoomOutMessage = m; }
    public CaptureMessage getRotateMessage() { return rotateMessage; }
    public void setRotateMessage(CaptureMessage m) { rotateMessage = m; }
    public CaptureMessage getHoldParallelMessage() { return holdParallelMessage; }
    public void setHoldParallelMessage(CaptureMessage m) { holdParallelMessage = m; }
    public CaptureMessage getTutorialDismissMessage() { return tutorialDismissMessage; }
    public void setTutorialDismissMessage(CaptureMessage m) { tutorialDismissMessage = m; }
}
