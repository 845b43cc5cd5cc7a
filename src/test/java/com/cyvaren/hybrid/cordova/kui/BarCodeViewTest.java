/*
 * Robolectric tests of the barcode view actions, sent through a Bridge. One test puts the path of
 * a generated PNG with a QR code and a Code 128 barcode in the picture system property before
 * adding the view, and the decoded barcodes match that picture. read starts one read and waits for
 * the listener event that follows its reply. stop clears the property and shuts down the
 * controller after each test.
 */
package com.cyvaren.hybrid.cordova.kui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.hybrid.cordova.kut.WebViewUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lorsafen.claimconnect.Bridge;
import com.lorsafen.claimconnect.Bridge.Reply;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarCodeViewTest {
    static final String BAD = "Failed to complete Action - check parameters passed";
    private Bridge bridge;

    @Before
    public void start() throws Exception {
        bridge = new Bridge(Bridge.launch());
    }

    @After
    public void stop() {
        // The property would otherwise leak into later tests, where no picture is expected.
        System.clearProperty("picture");
        // Steps the controller through pause, stop and destroy in lifecycle order.
        bridge.controller.pause().stop().destroy();
    }

    private String one(String status, String action, Object... args) throws Exception {
        return bridge.one(status, action, args).payload;
    }

    static JSONObject layout(int width, int height) throws Exception {
        return new JSONObject().put("layout", new JSONObject().put("x", 0).put("y", 0).put("width", width).put("height", height));
    }

    private JSONObject read(String eventAction) throws Exception {
        List<Reply> replies = bridge.call("kuiBCReadBarcode");
        // Pumps up to 20 times until the read reply and one event are both present.
        for (int i = 0; i < 20 && replies.size() < 2; i++) replies.addAll(bridge.pump());
        // A read answers a finished reply with an empty payload before the event arrives.
        assertEquals(replies.toString(), "kuiBCReadBarcode OK done ", replies.get(0).toString());
        assertTrue(replies.get(1).keep && replies.get(1).action.equals(eventAction));
        return new JSONObject(replies.get(1).payload);
    }

    private static String boxless(JSONObject event) throws Exception {
        // Drops each flat boundingBox object, since coordinates may vary; the lazy match ends at
        // the box's own closing brace.
        return event.getString("barcodes").replaceAll(",\"boundingBox\":\\{.*?\\}", "");
    }

    private static String picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        BitMatrix qr = new MultiFormatWriter().encode("CLM-4711", BarcodeFormat.QR_CODE, 200, 200);
        BitMatrix code128 = new MultiFormatWriter().encode("POLICY-0815", BarcodeFormat.CODE_128, 300, 100);
        // One loop covers both codes: the 200x200 QR is placed at (40,40) and the 300x100 Code 128
        // at (300,330), both inside 640x480.
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 300; x++) {
                if (x < 200 && qr.get(x, y)) bitmap.setPixel(40 + x, 40 + y, Color.BLACK);
                if (y < 100 && code128.get(x, y)) bitmap.setPixel(300 + x, 330 + y, Color.BLACK);
            }
        File file = File.createTempFile("barcodes", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return file.getPath();
    }

    @Test
    public void barcodeViewReadsTheBarcodesInTheCameraFrame() throws Exception {
        System.setProperty("picture", picture());
        one("OK", "kuiBCAddView", layout(640, 480));
        assertEquals("{\"eventType\":\"eventRegistered\"}", one("OK", "kuiBCAddEventListener"));

        JSONObject event = read("kuiBCAddEventListener");
        // Both codes are reported, QR first, as ASCII values.
        assertEquals("[{\"value\":\"CLM-4711\",\"type\":\"QR\",\"dataFormat\":\"ASCII\"},{\"value\":\"POLICY-0815\",\"type\":\"CODE128\",\"dataFormat\":\"ASCII\"}]", boxless(event));
        JSONObject box = event.getJSONArray("barcodes").getJSONObject(0).getJSONObject("boundingBox");
        // The QR box lies within its drawn area, whose right edge is 40 + 200 = 240.
        assertTrue(box.toString(), box.getInt("x") >= 40 && box.getInt("y") >= 40 && box.getInt("x") + box.getInt("width") <= 240);

        JSONObject options = new JSONObject("{\"symbologies\":[\"QR\"],\"searchDirection\":[\"TOP_DOWN\"],\"dataFormat\":\"BASE_64\",\"guidingLine\":false}");
        one("OK", "kuiBCSetOptions", options);
        assertEquals(options.toString(), one("OK", "kuiBCGetOptions"));
        // With these options only the QR code is reported, and its value comes back
        // Base64-encoded.
        assertEquals("[{\"value\":\"Q0xNLTQ3MTE=\",\"type\":\"QR\",\"dataFormat\":\"BASE_64\"}]", boxless(read("kuiBCAddEventListener")));

        one("OK", "kuiBCRemoveEventListener");
        one("OK", "kuiBCReadBarcode");
        // Without a listener the read still answers, but pumping yields no event.
        assertEquals("[]", bridge.pump().toString());
        one("OK", "kuiBCRemoveView");
        assertEquals(0, WebViewUtil.rootView.getChildCount());
    }

    @Test
    public void noBarcodeNoViewNoAreaAndBadArguments() throws Exception {
        assertEquals("No Barcode View found", one("ERROR", "kuiBCAddEventListener"));
        // A view needs a layout object.
        assertEquals(BAD, one("ERROR", "kuiBCAddView", new JSONObject()));
        one("OK", "kuiBCAddView", layout(640, 480));
        one("OK", "kuiBCAddEventListener");
        // With no picture set, a read reports an empty barcodes array.
        assertEquals("[]", read("kuiBCAddEventListener").getString("barcodes"));

        String before = one("OK", "kuiBCGetOptions");
        // One invalid symbology rejects the whole set, and the options stay as they were.
        assertEquals(BAD, one("ERROR", "kuiBCSetOptions", new JSONObject("{\"dataFormat\":\"BASE_64\",\"symbologies\":[\"QR\",\"NONE\"]}")));
        assertEquals(before, one("OK", "kuiBCGetOptions"));

        one("OK", "kuiBCAddInitializationFailedListener");
        // A zero-width view raises the initialization failed event with a reason.
        one("OK", "kuiBCAddView", layout(0, 480));
        assertTrue(read("kuiBCAddInitializationFailedListener").has("BarcodeInitializationFailedReason"));
    }
}
