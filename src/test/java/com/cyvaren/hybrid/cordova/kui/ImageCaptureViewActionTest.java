/*
 * Tests the camera view actions end to end through the Bridge. Setup writes an 80x40 PNG, red on
 * the left half and blue on the right, and puts its path in the system property picture before the
 * activity launches. The first test adds a view, sets options and a resolution, takes a picture
 * with listeners and checks the stored pixels, then removes the view. The second checks the error
 * replies for missing views and bad arguments, and that a refused set changes nothing.
 */
package com.cyvaren.hybrid.cordova.kui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.lorsafen.claimconnect.Bridge;
import com.lorsafen.claimconnect.Bridge.Reply;

import org.json.JSONArray;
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
public class ImageCaptureViewActionTest {
    /**
     * The payload expected for every rejected argument.
     */
    private static final String PARAMS = "Failed to complete Action - check parameters passed";
    private Bridge bridge;

    @Before
    public void start() throws Exception {
        // The camera's picture: left half red, right half blue, 80x40.
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Columns 40 to 79 are blue, which is the right half.
        for (int x = 40; x < 80; x++) for (int y = 0; y < 40; y++) picture.setPixel(x, y, Color.BLUE);
        File file = File.createTempFile("picture", ".png");
        // PNG is lossless, so the quality value has no effect and the pixel colours survive
        // exactly.
        try (FileOutputStream out = new FileOutputStream(file)) { picture.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // Set before the Bridge is built, so the path is already in place while the activity
        // starts.
        System.setProperty("picture", file.getPath());
        bridge = new Bridge(Bridge.launch());
    }

    @After
    public void stop() {
        // System properties outlive a test in the same JVM, so the path is removed after each one.
        System.clearProperty("picture");
    }

    private void addView() throws Exception {
        // The replies are ignored; this is used only where a view must exist first.
        bridge.call("kuiAddCameraView", new JSONObject("{layout:{x:0,y:0,width:320,height:240,visibility:true}}"));
    }

    @Test
    public void cameraViewTakesPicturesIntoTheImageStore() throws Exception {
        // Registered before the view exists, so that creating the view raises the
        // CAMERA_VIEW_CREATED event inside the next call.
        bridge.one("OK", "kuiAddCameraInitializationListener");
        // call is used here, not one, because two replies arrive: the add's own OK first, then the
        // initialization event.
        List<Reply> added = bridge.call("kuiAddCameraView", new JSONObject("{layout:{x:10,y:20,width:320,height:240,visibility:true}}"));
        String id = new JSONObject(added.get(0).payload).getString("ImageCaptureControlID");
        assertEquals("kuiAddCameraInitializationListener OK keep {\"status\":\"CAMERA_VIEW_CREATED\",\"eventType\":\"eventRaised\"}", added.get(1).toString());
        assertEquals(id, new JSONObject(bridge.one("OK", "kuiGetImageCaptureControlID").payload).getString("ImageCaptureControlID"));
        // The view's top is the layout's y of 20.
        assertEquals(20, ImageCaptureViewAction.getImageCaptureView(id).getTop());
        assertNull(ImageCaptureViewAction.getImageCaptureView("other"));

        bridge.one("OK", "kuiSetImageCaptureOptions", new JSONObject().put("FlashMode", "TORCH").put("stabilityDelay", 50));
        JSONObject options = new JSONObject(bridge.one("OK", "kuiGetImageCaptureOptions").payload);
        assertEquals("TORCH", options.getString("FlashMode"));
        assertEquals(50, options.getInt("stabilityDelay"));
        // levelPitch was not part of the set, so it keeps its default of 10.
        assertEquals(10, options.getInt("levelPitch"));

        JSONArray resolutions = new JSONArray(bridge.one("OK", "kuiGetAllowableResolutions").payload);
        // The second allowed resolution is 40x20, exactly half of the 80x40 picture.
        assertEquals("{\"width\":40,\"height\":20}", resolutions.get(1).toString());
        bridge.one("OK", "kuiSetImageResolution", resolutions.get(1));
        bridge.one("OK", "kuiAddImageCapturedListener");
        bridge.one("OK", "kuiAddLevelnessListener");
        // Three replies arrive in order: the levelness event, the captured event, then the call's
        // own OK, which closes its callback.
        List<Reply> replies = bridge.call("kuiForceTakePicture");
        assertEquals("kuiAddLevelnessListener OK keep {\"pitch\":0,\"roll\":0,\"eventType\":\"eventRaised\"}", replies.get(0).toString());
        JSONObject captured = new JSONObject(replies.get(1).payload);
        assertEquals("kuiAddImageCapturedListener", replies.get(1).action);
        assertEquals(40, captured.getInt("width"));
        Bitmap bitmap = ImageArray.getInstance().getImage(captured.getString("imageID")).getImageBitmap();
        // At the chosen width of 40 the colour boundary falls at x=20. So (5,10) is red, and
        // (35,10), which came from x=70 in the original, is blue.
        assertEquals(Color.RED, bitmap.getPixel(5, 10));
        assertEquals(Color.BLUE, bitmap.getPixel(35, 10));
        assertEquals("kuiForceTakePicture OK done ", replies.get(2).toString());

        // Without the image-captured listener nothing is stored.
        bridge.one("OK", "kuiRemoveImageCapturedListener");
        bridge.one("OK", "kuiRemoveLevelnessListener");
        bridge.one("OK", "kuiForceTakePictureFocusAgain");
        // Only the first picture was stored, because the listener was removed before the second
        // one.
        assertEquals("1", bridge.one("OK", "kedGetTotalImages").payload);
        bridge.one("OK", "kuiRemoveCameraView");
        assertNull(ImageCaptureViewAction.getImageCaptureView(id));
    }

    @Test
    public void cameraActionsRefuseBadArgumentsAndAMissingView() throws Exception {
        // No view has been added yet.
        assertEquals("No Image Capture View found", bridge.one("ERROR", "kuiForceTakePicture").payload);
        // A payload without a layout object is refused.
        assertEquals(PARAMS, bridge.one("ERROR", "kuiAddCameraView", new JSONObject().put("x", 0)).payload);
        addView();
        // A bad option sets none of the others.
        assertEquals(PARAMS, bridge.one("ERROR", "kuiSetImageCaptureOptions", new JSONObject().put("stabilityDelay", 5).put("FlashMode", "BLINK")).payload);
        assertEquals(95, new JSONObject(bridge.one("OK", "kuiGetImageCaptureOptions").payload).getInt("stabilityDelay"));
        // 79x40 is not one of the allowable resolutions.
        assertEquals(PARAMS, bridge.one("ERROR", "kuiSetImageResolution", new JSONObject("{width:79,height:40}")).payload);
        assertEquals(PARAMS, bridge.one("ERROR", "kuiSetCameraType", "SIDE").payload);
        JSONObject area = new JSONObject("{x:0,y:0,width:10,height:10}");
        assertEquals(1, new JSONObject(bridge.one("OK", "kuiGetMaxFocusAreas").payload).getInt("maxFocusAreas"));
        // The maximum is one focus area, so a list of two is refused.
        assertEquals(PARAMS, bridge.one("ERROR", "kuiSetFocusAreas", new JSONArray().put(area).put(area)).payload);
        bridge.one("OK", "kuiRemoveCameraView");
        // After removal, every view action reports that no view exists, including a second
        // removal.
        assertEquals("No Image Capture View found", bridge.one("ERROR", "kuiGetImageCaptureOptions").payload);
        assertEquals("No Image Capture View found", bridge.one("ERROR", "kuiRemoveCameraView").payload);
    }

}
