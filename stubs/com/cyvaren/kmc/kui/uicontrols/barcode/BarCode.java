// Stand-in for the capture SDK (not that product): one barcode read from a frame.
package com.cyvaren.kmc.kui.uicontrols.barcode;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;

public class BarCode {
    public enum Symbology {
        QR(BarcodeFormat.QR_CODE), CODE128(BarcodeFormat.CODE_128), CODE39(BarcodeFormat.CODE_39),
        CODE93(BarcodeFormat.CODE_93), CODE25(BarcodeFormat.ITF), CODABAR(BarcodeFormat.CODABAR),
        EAN(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8), UPC(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E),
        PDF417(BarcodeFormat.PDF_417), DATAMATRIX(BarcodeFormat.DATA_MATRIX), AZTEC(BarcodeFormat.AZTEC);

        final BarcodeFormat[] formats;

        Symbology(BarcodeFormat... formats) { this.formats = formats; }
    }

    public enum DataFormat { ASCII, BASE_64 }

    public enum SearchDirection { LEFT_RIGHT, RIGHT_LEFT, TOP_DOWN, BOTTOM_UP }

    private final String value;
    private final Symbology type;
    private final DataFormat dataFormat;
    private final Rect boundingBox;

    public BarCode(String value, Symbology type, DataFormat dataFormat, Rect boundingBox) {
        this.value = value;
        this.type = type;
        this.dataFormat = dataFormat;
        this.boundingBox = boundingBox;
    }

    public String getValue() { return value; }
    public Symbology getType() { return type; }
    public DataFormat getDataFormat() { return dataFormat; }
    public Rect getBoundingBox() { return boundingBox; }
}
