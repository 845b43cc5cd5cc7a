// Stand-in for the capture SDK (not that product): selfie capture over an ImageCaptureView.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Color;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class SelfieCaptureExperience extends BaseCaptureExperience {
    private SelfieCaptureExperienceCriteriaHolder criteria = new SelfieCaptureExperienceCriteriaHolder();
    private int frameColor = Color.WHITE;
    private CaptureMessage blinkMessage = new CaptureMessage("Blink");

    public SelfieCaptureExperience(ImageCaptureView view) { super(view, "Center your face"); }

    public SelfieCaptureExperienceCriteriaHolder getCaptureCriteria() { return criteria; }
    public void setCaptureCriteria(SelfieCaptureExperienceCriteriaHolder c) { criteria = c; }
    public int getFrameColor() { return frameColor; }
    public void setFrameColor(int color) { frameColor = color; }
    public CaptureMessage getBlinkMessage() { return blinkMessage; }
    public void setBlinkMessage(CaptureMessage m) { blinkMessage = m; }
}
