// Stand-in for the capture SDK (not that product): document capture over an ImageCaptureView.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class DocumentCaptureExperience extends GuidedCaptureExperience {
    private DocumentCaptureExperienceCriteriaHolder criteria = new DocumentCaptureExperienceCriteriaHolder();

    public DocumentCaptureExperience(ImageCaptureView view) { super(view, "Fill viewable area with document"); }

    public DocumentCaptureExperienceCriteriaHolder getCaptureCriteria() { return criteria; }
    public void setCaptureCriteria(DocumentCaptureExperienceCriteriaHolder c) { criteria = c; }
    public void setDocumentSampleImage(Bitmap image) { sampleImage = image; }
}
