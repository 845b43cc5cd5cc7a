// Stand-in for the capture SDK's barcode reader (not that product): hands the decoding to ZXing.
package com.cyvaren.kmc.kui.uicontrols.barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarCodeReader {
    /** The barcodes of the given symbologies that ZXing finds in the frame. */
    public static List<BarCode> read(Bitmap frame, BarCode.Symbology[] symbologies, BarCode.SearchDirection[] directions,
                                     BarCode.DataFormat dataFormat) {
        List<BarCode> found = new ArrayList<>();
        List<BarcodeFormat> formats = new ArrayList<>();
        for (BarCode.Symbology s : symbologies) formats.addAll(Arrays.asList(s.formats));
        if (formats.isEmpty()) return found;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // ZXing reads rows both ways; a vertical direction makes it also try the frame turned.
        List<BarCode.SearchDirection> searched = Arrays.asList(directions);
        if (searched.contains(BarCode.SearchDirection.TOP_DOWN) || searched.contains(BarCode.SearchDirection.BOTTOM_UP))
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (NotFoundException e) {
            return found;
        }
        for (Result r : results) {
            BarCode.Symbology type = null;
            for (BarCode.Symbology s : symbologies)
                if (Arrays.asList(s.formats).contains(r.getBarcodeFormat())) type = s;
            Rect box = null;
            for (ResultPoint p : r.getResultPoints()) {
                if (p == null) continue;
                if (box == null) box = new Rect((int) p.getX(), (int) p.getY(), (int) p.getX(), (int) p.getY());
                else box.union((int) p.getX(), (int) p.getY());
            }
            String value = dataFormat == BarCode.DataFormat.BASE_64
                    ? Base64.getEncoder().encodeToString(r.getText().getBytes(StandardCharsets.UTF_8)) : r.getText();
            found.add(new BarCode(value, type, dataFormat, box));
        }
        // In reading order: top to bottom, then left to right.
        found.sort((a, b) -> a.getBoundingBox().top != b.getBoundingBox().top
                ? a.getBoundingBox().top - b.getBoundingBox().top : a.getBoundingBox().left - b.getBoundingBox().left);
        return found;
    }
}
