// Stand-in for the capture SDK (not that product): fixed-aspect-ratio capture over an ImageCaptureView.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class FixedAspectRatioCaptureExperience extends BaseCaptureExperience {
    private FixedAspectRatioExperienceCriteriaHolder criteria = new FixedAspectRatioExperienceCriteriaHolder();
    private boolean animationTutor;
    private int guidanceFrameColor = Color.WHITE;
    private int guidanceFrameThickness = 4;
    private Bitmap sampleImage;
    private CaptureMessage holdParallelMessage = new CaptureMessage("Hold Device Level");
    private CaptureMessage tutorialDismissMessage = new CaptureMessage("Tap to dismiss");

    public FixedAspectRatioCaptureExperience(ImageCaptureView view) { super(view, "Fill viewable area with document"); }

    public FixedAspectRatioExperienceCriteriaHolder getCaptureCriteria() { return criteria; }
    public void setCaptureCriteria(FixedAspectRatioExperienceCriteriaHolder c) { criteria = c; }
    public boolean isAnimationTutorEnable() { return animationTutor; }
    public void enableAnimationTutor(boolean enable) { animationTutor = enable; }
    public int getGuidanceFrameColor() { return guidanceFrameColor; }
    public void setGuidanceFrameColor(int color) { guidanceFrameColor = color; }
    public int getGuidanceFrameThickness() { return guidanceFrameThickness; }
    public void setGuidanceFrameThickness(int thickness) { guidanceFrameThickness = thickness; }
    public void setDocumentSampleImage(Bitmap image) { sampleImage = image; }
    public CaptureMessage getHoldParallelMessage() { return holdParallelMessage; }
    public void setHoldParallelMessage(CaptureMessage m) { holdParallelMessage = m; }
    public CaptureMessage getTutorialDismissMessage() { return tutorialDismissMessage; }
    public void setTutorialDismissMessage(CaptureMessage m) { tutorialDismissMessage = m; }
}
