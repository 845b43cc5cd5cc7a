/*
 * Drives the image actions through the Bridge on a 4x2 green PNG held as Base64. One test follows
 * an image through Base64, JPEG, blob, file and property round trips, and through removal. The
 * other checks the error payloads for unknown ids, bad arguments and images lacking a file or
 * bitmap.
 */
package com.cyvaren.hybrid.cordova.ked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.lorsafen.claimconnect.Bridge;
import com.lorsafen.claimconnect.Bridge.Reply;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageArrayTest {
    /**
     * Generic message sent for caught argument errors; the first test does not use it.
     */
    private static final String PARAMS = "Failed to complete Action - check parameters passed";
    private Bridge bridge;
    private String png;

    @Before
    public void start() throws Exception {
        bridge = new Bridge(Bridge.launch());
        // A 4x2 image keeps the width and height checks easy to read: 4 and 2.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP leaves out line breaks, so the round trip below can compare the string exactly.
        png = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private JSONObject image(String id) throws Exception {
        return new JSONObject().put("imageID", id);
    }

    @Test
    public void imagesGoThroughBase64FilesAndBlobs() throws Exception {
        JSONObject stored = new JSONObject(bridge.one("OK", "kedGetImageFromBase64", png).payload);
        // The first stored image gets id Image1, with dpi 0 and an empty filePath, since no file
        // backs it.
        assertEquals("{\"imageID\":\"Image1\",\"mimeType\":\"MIMETYPE_PNG\",\"dpi\":0,\"filePath\":\"\",\"width\":4,\"height\":2}", stored.toString());
        // With no mimeType given, the image comes back as the same PNG Base64 it was built from.
        assertEquals(png, bridge.one("OK", "kedGetImageToBase64", image("Image1")).payload);
        byte[] jpeg = Base64.decode(bridge.one("OK", "kedGetImageToBase64", image("Image1").put("mimeType", "MIMETYPE_JPEG").put("jpegQuality", 50)).payload, Base64.DEFAULT);
        // Only the leading byte of the JPEG output at quality 50 is checked.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        JSONArray blob = new JSONArray(bridge.one("OK", "kedGetImageAsBlob", image("Image1")).payload);
        // Compares the first four blob bytes with fixed values.
        assertEquals("[137,80,78,71]", new JSONArray().put(blob.get(0)).put(blob.get(1)).put(blob.get(2)).put(blob.get(3)).toString());

        File file = File.createTempFile("image", ".jpg");
        JSONObject written = new JSONObject(bridge.one("OK", "kedImageWriteToFile", image("Image1").put("filePath", file.getPath()).put("mimeType", "MIMETYPE_JPEG")).payload);
        assertEquals("MIMETYPE_JPEG", written.getString("mimeType"));
        byte[] bytes = Files.readAllBytes(file.toPath());
        int pixel = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(1, 1);
        // JPEG is lossy, so the pixel is checked against near-green ranges, not an exact colour.
        assertTrue(Color.green(pixel) > 250 && Color.red(pixel) < 5);
        bridge.one("OK", "kedClearimageBitMap", "Image1");
        // After the bitmap is cleared, the properties report width 0.
        assertEquals(0, new JSONObject(bridge.one("OK", "kedGetImageProperties", "Image1").payload).getInt("width"));
        // Reading back from the written file restores the width of 4.
        assertEquals(4, new JSONObject(bridge.one("OK", "kedImageReadFromFile", "Image1").payload).getInt("width"));
        // Loading by path creates a new image, so the next id is Image2.
        assertEquals("Image2", new JSONObject(bridge.one("OK", "kedGetImageFromFilePath", file.getPath()).payload).getString("imageID"));

        bridge.one("OK", "kedSetImageProperties", image("Image2").put("dpi", 300).put("filePath", ""));
        // Image2 keeps the JPEG type taken from its file, together with the new dpi of 300.
        assertEquals("{\"imageID\":\"Image2\",\"mimeType\":\"MIMETYPE_JPEG\",\"dpi\":300,\"filePath\":\"\",\"width\":4,\"height\":2}",
                bridge.one("OK", "kedGetImageProperties", "Image2").payload);
        // Deleting Image1's file removes the temp file but keeps the entry, so both ids are still
        // listed.
        bridge.one("OK", "kedDeleteFileFromDisk", "Image1");
        assertFalse(file.exists());
        assertEquals("[\"Image1\",\"Image2\"]", bridge.one("OK", "kedGetImageIds").payload);
        bridge.one("OK", "kedRemoveImages", new JSONArray().put("Image1"));
        // Removing Image1 leaves one image, which RemoveAllImages then clears.
        assertEquals("1", bridge.one("OK", "kedGetTotalImages").payload);
        bridge.one("OK", "kedRemoveAllImages");
        assertEquals("[]", bridge.one("OK", "kedGetImageIds").payload);
    }

    @Test
    public void unknownIdsAndBadArgumentsAnswerErrors() throws Exception {
        bridge.one("OK", "kedGetImageFromBase64", png);
        assertEquals("No image found", bridge.one("ERROR", "kedGetImageProperties", "Image9").payload);
        // An unknown id among those to remove removes none.
        assertEquals("No image found", bridge.one("ERROR", "kedRemoveImages", new JSONArray().put("Image1").put("Image9")).payload);
        // The count stays at 1, which shows the failed removal changed nothing.
        assertEquals("1", bridge.one("OK", "kedGetTotalImages").payload);
        // Base64 that does not decode to an image gets the generic parameter error.
        assertEquals(PARAMS, bridge.one("ERROR", "kedGetImageFromBase64", "bm95FVLstPazzHUbYI==").payload);
        assertEquals(PARAMS, bridge.one("ERROR", "kedGetImageToBase64", image("Image1").put("mimeType", "MIMETYPE_TIFF")).payload);
        // Quality 101 is above the accepted range and is refused.
        assertEquals(PARAMS, bridge.one("ERROR", "kedGetImageToBase64", image("Image1").put("mimeType", "MIMETYPE_JPEG").put("jpegQuality", 101)).payload);
        // Writing with no filePath is refused.
        assertEquals(PARAMS, bridge.one("ERROR", "kedImageWriteToFile", image("Image1")).payload);
        assertEquals(PARAMS, bridge.one("ERROR", "kedGetImageFromFilePath", "/no/such/file.png").payload);
        // Image1 was built from Base64, so it has no file to delete or read.
        assertEquals("No image file found", bridge.one("ERROR", "kedDeleteFileFromDisk", "Image1").payload);
        assertEquals("No image file found", bridge.one("ERROR", "kedImageReadFromFile", "Image1").payload);
        bridge.one("OK", "kedClearimageBitMap", "Image1");
        // Once the bitmap is cleared, asking for a blob fails with its own message.
        assertEquals("No image bitmap found", bridge.one("ERROR", "kedGetImageAsBlob", image("Image1")).payload);
        // An unknown mimeType name in the properties is refused.
        assertEquals(PARAMS, bridge.one("ERROR", "kedSetImageProperties", image("Image1").put("mimeType", "GIF")).payload);
    }
}
