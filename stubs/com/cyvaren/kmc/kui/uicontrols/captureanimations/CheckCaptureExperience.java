// Stand-in for the capture SDK (not that product): check capture over an ImageCaptureView.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class CheckCaptureExperience extends GuidedCaptureExperience {
    private CheckCaptureExperienceCriteriaHolder criteria = new CheckCaptureExperienceCriteriaHolder();

    public CheckCaptureExperience(ImageCaptureView view) { super(view, "Fill viewable area with check"); }

    public CheckCaptureExperienceCriteriaHolder getCaptureCriteria() { return criteria; }
    public void setCaptureCriteria(CheckCaptureExperienceCriteriaHolder c) { criteria = c; }
    public void setCheckSampleImage(Bitmap image) { sampleImage = image; }
}
