/*
 * Exercises five capture experiences, each named by a prefix in ALL, by sending plugin actions
 * through a Bridge that plays the web page. Before each test a camera view is added, and its
 * control ID is kept in camera; every bind refers back to that ID. The experience helper binds
 * with options and reads them back. It then registers a listener, takes one picture, destroys the
 * experience and checks that a later TakePicture fails. The one helper looks for the reply to the
 * call's own action among everything a call returns. The pictures helper counts the listener
 * events and checks that each image is held by ImageArray.
 */
package com.cyvaren.hybrid.cordova.kui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.lorsafen.claimconnect.Bridge;
import com.lorsafen.claimconnect.Bridge.Reply;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureExperiencesTest {
    /**
     * Every action name is a prefix followed by a suffix, as in kuiDC plus GetOptions.
     * missingGroupsKeepTheirValues pairs this array with its own groups array by index, so the
     * order here must match that array.
     */
    private static final String[] ALL = {"kuiDC", "kuiCHE", "kuiPC", "kuiSC", "kuiFCE"};
    /**
     * The exact payload expected whenever the arguments are rejected.
     */
    private static final String BAD = "Failed to complete Action - check parameters passed";
    private Bridge bridge;
    private String camera;

    @Before
    public void start() throws Exception {
        bridge = new Bridge(Bridge.launch());
        JSONObject layout = new JSONObject("{x:0,y:0,width:320,height:240,visibility:true}");
        // org.json accepts unquoted keys, so the layout text parses as is. The OK payload of
        // kuiAddCameraView must carry ImageCaptureControlID, or getString throws and every test
        // fails in setup.
        camera = new JSONObject(one("OK", "kuiAddCameraView", new JSONObject().put("layout", layout)).payload).getString("ImageCaptureControlID");
    }

    /** The reply to the call's own action, checked for its status. */
    private Reply one(String status, String action, Object... args) throws Exception {
        // A call can also bring events for other callbacks, such as listener events, so only the
        // first reply whose action matches is checked; the rest are ignored.
        List<Reply> replies = bridge.call(action, args);
        for (Reply r : replies) {
            if (r.action.equals(action)) {
                assertEquals(action + " " + replies, status, r.status);
                return r;
            }
        }
        // fail throws, so the null return is never reached.
        fail(action + " got no reply: " + replies);
        return null;
    }

    /** The pictures raised to the listener among these replies; each one is held by ImageArray. */
    private int pictures(List<Reply> replies, String p) throws Exception {
        int n = 0;
        for (Reply r : replies) {
            // Registration replies carry eventRegistered, not eventRaised, so only real picture
            // events are counted here.
            if (r.action.equals(p + "AddImageCapturedListener") && r.payload.contains("eventRaised")) {
                // Each event must keep its callback open so the listener can hear further
                // pictures.
                assertTrue(r.keep);
                assertNotNull(ImageArray.getInstance().getImage(new JSONObject(r.payload).getString("imageID")));
                n++;
            }
        }
        return n;
    }

    /** Binds with these options, reads them back, takes a picture and destroys: then it is gone. */
    private JSONObject experience(String p, String options) throws Exception {
        // The options ride inside the bind payload next to the control ID. If the ID is left out,
        // the bind fails with BAD, as errors checks.
        JSONObject bind = new JSONObject().put("ImageCaptureControlID", camera).put("CaptureExperienceOptions", new JSONObject(options));
        one("OK", p + "BindCaptureControlWithOptions", bind);
        // The options are read before Destroy and returned, so each test can check the value it
        // set, and also defaults it did not set.
        JSONObject got = new JSONObject(one("OK", p + "GetOptions").payload);
        assertTrue(one("OK", p + "AddImageCapturedListener").payload.contains("eventRegistered"));
        assertEquals(1, pictures(bridge.call(p + "TakePicture"), p));
        one("OK", p + "Destroy");
        // The message names the experience in its middle, so only its start and end are compared
        // across the five prefixes.
        String gone = one("ERROR", p + "TakePicture").payload;
        assertTrue(gone, gone.startsWith("No ") && gone.endsWith("Capture Experience class found"));
        return got;
    }

    @Test
    public void documentCapture() throws Exception {
        JSONObject got = experience("kuiDC", "{LookAndFeel:{outerViewFinderColor:'#336699'}}");
        assertEquals("#336699", got.getJSONObject("LookAndFeel").getString("outerViewFinderColor"));
    }

    @Test
    public void checkCapture() throws Exception {
        JSONObject got = experience("kuiCHE", "{LookAndFeel:{guidanceFrameColor:'#00FF00'}}");
        assertEquals("#00FF00", got.getJSONObject("LookAndFeel").getString("guidanceFrameColor"));
    }

    @Test
    public void passportCapture() throws Exception {
        JSONObject got = experience("kuiPC", "{CaptureCriteria:{PassportDetectionSettings:{useMRZPassportDetection:false}}}");
        JSONObject criteria = got.getJSONObject("CaptureCriteria");
        assertEquals(false, criteria.getJSONObject("PassportDetectionSettings").getBoolean("useMRZPassportDetection"));
        // Only the passport detection group was given, so stabilityThreshold still reads its
        // default of 95.
        assertEquals(95, criteria.getInt("stabilityThreshold"));
    }

    @Test
    public void selfieCapture() throws Exception {
        JSONObject got = experience("kuiSC", "{LookAndFeel:{guidanceFrameColor:'#FF0000'}}");
        assertEquals("#FF0000", got.getJSONObject("LookAndFeel").getString("guidanceFrameColor"));
    }

    @Test
    public void fixedAspectRatioCapture() throws Exception {
        JSONObject got = experience("kuiFCE", "{LookAndFeel:{guidanceFrameThickness:7}}");
        assertEquals(7, got.getJSONObject("LookAndFeel").getInt("guidanceFrameThickness"));
    }

    /** Every experience reads back what it was set, shape and values alike. */
    @Test
    public void optionsRoundTrip() throws Exception {
        for (String p : ALL) {
            // The plain bind takes the control ID as a bare string argument, not inside an object.
            one("OK", p + "BindCaptureControl", camera);
            JSONObject options = new JSONObject(one("OK", p + "GetOptions").payload);
            // getJSONObject throws if UserInstructionMessage is absent, so every experience's
            // options must contain that group.
            options.getJSONObject("UserInstructionMessage").put("backgroundColor", "#112233").put("message", "Hold it");
            one("OK", p + "SetOptions", options);
            // The check compares strings, so the read-back must keep the same keys, key order and
            // number forms as the object that was sent.
            assertEquals(p, options.toString(), one("OK", p + "GetOptions").payload);
        }
    }

    /** A message without font or size, criteria without their detection groups: the rest is set, the missing keep their values. */
    @Test
    public void missingGroupsKeepTheirValues() throws Exception {
        // Indexed together with ALL: kuiDC uses DocumentDetectionSettings, and so on through
        // kuiFCE, which uses FarDetectionSettings.
        String[] groups = {"DocumentDetectionSettings", "CheckDetectionSettings", "PassportDetectionSettings", "SelfieDetectionSettings", "FarDetectionSettings"};
        for (int i = 0; i < ALL.length; i++) {
            one("OK", ALL[i] + "BindCaptureControl", camera);
            String before = one("OK", ALL[i] + "GetOptions").payload;
            // Each of the three cuts starts from a fresh copy of before. Because drop recurses,
            // cutting DetectionSettings also removes it inside every nested group.
            for (String cut : new String[] {"centerPoint", "DetectionSettings", groups[i]}) {
                JSONObject options = new JSONObject(before);
                drop(options.getJSONObject("UserInstructionMessage"), "fontAndroid");
                drop(options.getJSONObject("UserInstructionMessage"), "size");
                drop(options.getJSONObject("CaptureCriteria"), cut);
                one("OK", ALL[i] + "SetOptions", options);
                // SetOptions with groups missing must leave them as they were, so the read-back
                // equals the untouched options.
                assertEquals(ALL[i] + " without " + cut, before, one("OK", ALL[i] + "GetOptions").payload);
            }
        }
    }

    /**
     * Removes key from this object and from every JSONObject nested at any depth; values inside
     * arrays are not visited. For example, cutting DetectionSettings from
     * {A:{DetectionSettings:{}},DetectionSettings:1} leaves {A:{}}.
     */
    private static void drop(JSONObject object, String key) {
        object.remove(key);
        // Only nested objects are changed while this object's keys are iterated, so the iteration
        // itself is not disturbed.
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            JSONObject inner = object.optJSONObject(keys.next());
            if (inner != null) drop(inner, key);
        }
    }

    /** Continual capture goes on until stopped; a removed listener hears nothing more. */
    @Test
    public void continualCaptureStops() throws Exception {
        // kuiSC is left out of the continual-capture run.
        for (String p : new String[] {"kuiDC", "kuiCHE", "kuiPC", "kuiFCE"}) {
            one("OK", p + "BindCaptureControl", camera);
            one("OK", p + "AddImageCapturedListener");
            // Starting continual capture raises one picture within the call's own pump.
            assertEquals(p, 1, pictures(bridge.call(p + "TakePictureContinually"), p));
            // Advances the main looper's clock by a second, running the delayed tasks that were
            // posted; the pump that follows collects their events.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(p, 2, pictures(bridge.pump(), p));
            one("OK", p + "StopCapture");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After StopCapture, another second passes with no picture raised.
            assertEquals(p, 0, pictures(bridge.pump(), p));
            one("OK", p + "RemoveImageCapturedListener");
            // With the listener removed, a picture may still be taken, but no event reaches the
            // page.
            assertEquals(p, 0, pictures(bridge.call(p + "TakePicture"), p));
        }
    }

    @Test
    public void errors() throws Exception {
        for (String p : ALL) {
            // An unknown control ID gets its own message, rather than BAD.
            assertTrue(one("ERROR", p + "BindCaptureControl", "nope").payload.endsWith("Invalid Capture Control ID"));
            JSONObject unknown = new JSONObject().put("ImageCaptureControlID", "nope");
            assertTrue(one("ERROR", p + "BindCaptureControlWithOptions", unknown).payload.endsWith("Invalid Capture Control ID"));
            // A bind payload with no control ID at all gets the generic BAD message.
            assertEquals(BAD, one("ERROR", p + "BindCaptureControlWithOptions", new JSONObject()).payload);
            one("OK", p + "BindCaptureControl", camera);
            // kuiSC is given a bad colour string; the other four are given a threshold of 150
            // together with empty detection settings. Each must be refused with BAD.
            String bad = p.equals("kuiSC") ? "{LookAndFeel:{outerViewFinderColor:'greenish'}}"
                    : "{CaptureCriteria:{stabilityThreshold:150,FarDetectionSettings:{DetectionSettings:{}}}}";
            assertEquals(p, BAD, one("ERROR", p + "SetOptions", new JSONObject(bad)).payload);
        }
    }
}
