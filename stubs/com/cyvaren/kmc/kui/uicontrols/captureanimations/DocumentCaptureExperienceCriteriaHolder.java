// Stand-in for the capture SDK (not that product): document capture criteria, held as set.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

public class DocumentCaptureExperienceCriteriaHolder extends BaseCriteriaHolder {
    private DocumentDetectionSettings detectionSettings = new DocumentDetectionSettings();

    public DocumentDetectionSettings getDetectionSettings() { return detectionSettings; }
    public void setDetectionSettings(DocumentDetectionSettings s) { detectionSettings = s; }
}
