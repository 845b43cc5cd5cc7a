/*
 * Tests the image review and edit view through the Bridge. Images are put straight into ImageArray
 * by captured(), then chosen by imageID. The view's state is read by casting the first child of
 * WebViewUtil.rootView, so the review control must be the only or first child there. BAD and
 * layout are imported from BarCodeViewTest. After each test the activity is driven through its
 * teardown.
 */
package com.cyvaren.hybrid.cordova.kui;

import static com.cyvaren.hybrid.cordova.kui.BarCodeViewTest.BAD;
import static com.cyvaren.hybrid.cordova.kui.BarCodeViewTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.WebViewUtil;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.ImgReviewEditCntrl;
import com.lorsafen.claimconnect.Bridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageReviewEditControlTest {
    private Bridge bridge;

    @Before
    public void start() throws Exception {
        bridge = new Bridge(Bridge.launch());
    }

    @After
    public void stop() {
        // Walks the activity through pause, stop and destroy after each test.
        bridge.controller.pause().stop().destroy();
    }

    private String one(String status, String action, Object... args) throws Exception {
        return bridge.one(status, action, args).payload;
    }

    private static String captured() throws Exception {
        // Stores a blank 64x48 image and returns the imageID from the JSON that addImage gives
        // back.
        return ImageArray.getInstance().addImage(new Image(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))).getString("imageID");
    }

    private static JSONObject id(String imageID) throws Exception {
        return new JSONObject().put("imageID", imageID);
    }

    private String highlights() {
        // Throws ClassCastException if the root's first child is not the review control.
        return Arrays.deepToString(((ImgReviewEditCntrl) WebViewUtil.rootView.getChildAt(0)).getHighlights().toArray());
    }

    @Test
    public void reviewViewShowsImagesAndHighlights() throws Exception {
        one("OK", "kuiAddImageReviewView", layout(320, 240));
        String first = captured(), second = captured();
        one("OK", "kuiSetImage", id(first));
        assertEquals(id(first).toString(), one("OK", "kuiGetImage"));
        one("OK", "kuiSetImage", id(second));
        assertEquals(id(second).toString(), one("OK", "kuiGetImage"));
        ImgReviewEditCntrl view = (ImgReviewEditCntrl) WebViewUtil.rootView.getChildAt(0);
        // The view holds the very Image object from the store, not a copy.
        assertSame(ImageArray.getInstance().getImage(second), view.getImage());

        JSONObject options = new JSONObject("{\"cornerColor\":\"#00FF00\",\"lineColor\":\"#FF0000\",\"lineStyle\":\"DASHED\"}");
        one("OK", "kuiSetImageReviewEditOptions", options);
        // The options read back as the identical string, key order included.
        assertEquals(options.toString(), one("OK", "kuiGetImageReviewEditOptions"));

        one("OK", "kuiShowHighlights", new JSONArray("[{\"x\":10,\"y\":20,\"width\":30,\"height\":5},"
                + "{\"TopLeft\":{\"x\":1,\"y\":2},\"TopRight\":{\"x\":9,\"y\":3},\"BottomRight\":{\"x\":8,\"y\":7},\"BottomLeft\":{\"x\":0,\"y\":6}}]"));
        // A rectangle becomes four corners with x+width=40 and y+height=25. A quad keeps its
        // TopLeft, TopRight, BottomRight, BottomLeft order.
        assertEquals("[[Point(10, 20), Point(40, 20), Point(40, 25), Point(10, 25)], [Point(1, 2), Point(9, 3), Point(8, 7), Point(0, 6)]]", highlights());
        one("OK", "kuiClearHighlights");
        assertEquals("[]", highlights());

        one("OK", "kuiClearImage");
        assertNull(view.getImage());
        assertEquals("No Image found", one("ERROR", "kuiGetImage"));
        one("OK", "kuiRemoveImageReviewView");
        // Removing the view leaves the root view with no children.
        assertEquals(0, WebViewUtil.rootView.getChildCount());
    }

    @Test
    public void noViewUnknownImageAndBadArguments() throws Exception {
        assertEquals("No Image Review Edit Control found", one("ERROR", "kuiSetImage", id("1")));
        // A bare string where the layout object belongs is refused.
        assertEquals(BAD, one("ERROR", "kuiAddImageReviewView", "layout"));
        one("OK", "kuiAddImageReviewView", layout(320, 240));
        assertEquals("No Image found", one("ERROR", "kuiSetImage", id("none")));

        String before = one("OK", "kuiGetImageReviewEditOptions");
        // WAVY is not an accepted lineStyle, so the whole set is refused, and the valid
        // cornerColor is not applied either.
        assertEquals(BAD, one("ERROR", "kuiSetImageReviewEditOptions", new JSONObject("{\"cornerColor\":\"#00FF00\",\"lineStyle\":\"WAVY\"}")));
        assertEquals(before, one("OK", "kuiGetImageReviewEditOptions"));

        // The second highlight lacks its size, so none are shown, not even the valid first one.
        assertEquals(BAD, one("ERROR", "kuiShowHighlights", new JSONArray("[{\"x\":1,\"y\":2,\"width\":3,\"height\":4},{\"x\":1}]")));
        assertEquals("[]", highlights());
    }
}
