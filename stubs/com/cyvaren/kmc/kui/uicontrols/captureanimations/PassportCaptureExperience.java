// Stand-in for the capture SDK (not that product): passport capture over an ImageCaptureView.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class PassportCaptureExperience extends GuidedCaptureExperience {
    private PassportCaptureExperienceCriteriaHolder criteria = new PassportCaptureExperienceCriteriaHolder();

    public PassportCaptureExperience(ImageCaptureView view) { super(view, "Fill viewable area with passport"); }

    public PassportCaptureExperienceCriteriaHolder getCaptureCriteria() { return criteria; }
    public void setCaptureCriteria(PassportCaptureExperienceCriteriaHolder c) { criteria = c; }
    public void setDocumentSampleImage(Bitmap image) { sampleImage = image; }
}
