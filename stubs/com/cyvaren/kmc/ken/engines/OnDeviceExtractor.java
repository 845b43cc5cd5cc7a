// Stand-in for the capture SDK's on-device extraction engine (not that product): answers each field the variant declares
// with what it measures on the front or back picture ("measure": width, height, meanLuminance or meanColor).
package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OnDeviceExtractor {
    public static class DataField {
        public String name, value;
        public double confidence;
        public Rect location;
    }

    private volatile boolean cancelled;

    public void cancelExtraction() { cancelled = true; }

    /** The variant's fields, or null when cancelled; a field of a side without a picture has an empty value. */
    public List<DataField> extractFields(JSONObject variant, Image front, Image back) throws JSONException {
        cancelled = false;
        List<DataField> fields = new ArrayList<>();
        JSONArray declared = variant.getJSONArray("fields");
        for (int i = 0; i < declared.length() && !cancelled; i++) {
            JSONObject d = declared.getJSONObject(i);
            Image image = "back".equals(d.optString("side")) ? back : front;
            Bitmap b = image == null ? null : image.getImageBitmap();
            DataField f = new DataField();
            f.name = d.getString("name");
            f.value = b == null ? "" : measure(d.getString("measure"), b);
            f.confidence = b == null ? 0 : 1;
            f.location = b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight());
            fields.add(f);
        }
        return cancelled ? null : fields;
    }

    private static String measure(String measure, Bitmap b) {
        if (measure.equals("width")) return String.valueOf(b.getWidth());
        if (measure.equals("height")) return String.valueOf(b.getHeight());
        int[] px = ImageProcessor.pixels(b);
        if (measure.equals("meanLuminance")) return String.valueOf(Math.round(ImageProcessor.mean(ImageProcessor.luminance(px))));
        if (!measure.equals("meanColor")) return "";
        long r = 0, g = 0, bl = 0;
        for (int p : px) { r += p >> 16 & 255; g += p >> 8 & 255; bl += p & 255; }
        return String.format("#%02X%02X%02X", r / px.length, g / px.length, bl / px.length);
    }
}
