// Stand-in for the capture SDK's barcode capture view (not that product): reads the camera stand-in's
// frame with the barcode reader stand-in and tells its listeners what it found.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyvaren.kmc.kui.uicontrols.barcode.BarCode;
import com.cyvaren.kmc.kui.uicontrols.barcode.BarCodeReader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Each readBarcode call passes the current symbology, direction and format settings to
 * BarCodeReader along with the camera frame. The listener sets are copy-on-write, so a listener
 * may remove itself while being notified, and adding the same one twice has no effect.
 */
public class BarCodeCaptureView extends FrameLayout {
    public interface BarCodeFoundListener { void onBarCodeFound(List<BarCode> barcodes); }
    public interface InitializationFailedListener { void onInitializationFailed(String reason); }

    private final CopyOnWriteArraySet<BarCodeFoundListener> foundListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<InitializationFailedListener> failedListeners = new CopyOnWriteArraySet<>();
    private BarCode.Symbology[] symbologies = BarCode.Symbology.values();
    private BarCode.SearchDirection[] searchDirection = {BarCode.SearchDirection.LEFT_RIGHT, BarCode.SearchDirection.RIGHT_LEFT};
    private BarCode.DataFormat dataFormat = BarCode.DataFormat.ASCII;
    private boolean guidingLine = true;

    public BarCodeCaptureView(Context context) { super(context); }

    public void addBarCodeFoundListener(BarCodeFoundListener l) { foundListeners.add(l); }
    public void removeBarCodeFoundListener(BarCodeFoundListener l) { foundListeners.remove(l); }
    public void addInitializationFailedListener(InitializationFailedListener l) { failedListeners.add(l); }
    public void removeInitializationFailedListener(InitializationFailedListener l) { failedListeners.remove(l); }

    public BarCode.Symbology[] getSymbologies() { return symbologies; }
    public void setSymbologies(BarCode.Symbology[] s) { symbologies = s; }
    public BarCode.SearchDirection[] getSearchDirection() { return searchDirection; }
    public void setSearchDirection(BarCode.SearchDirection[] d) { searchDirection = d; }
    public BarCode.DataFormat getDataFormat() { return dataFormat; }
    public void setDataFormat(BarCode.DataFormat f) { dataFormat = f; }
    public boolean isGuidingLine() { return guidingLine; }
    public void setGuidingLine(boolean show) { guidingLine = show; }

    /** Reads one camera frame; a view with no area has no camera preview to start. */
    public void readBarcode() {
        if (getWidth() == 0 || getHeight() == 0) {
            for (InitializationFailedListener l : failedListeners) l.onInitializationFailed("The view has no area for the camera preview");
            return;
        }
        List<BarCode> found = BarCodeReader.read(ImageCaptureView.frame(), symbologies, searchDirection, dataFormat);
        for (BarCodeFoundListener l : foundListeners) l.onBarCodeFound(found);
    }
}
