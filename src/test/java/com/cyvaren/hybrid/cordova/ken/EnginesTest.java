/*
 * Robolectric tests that drive the image processor, quick analysis, on-device extraction, and
 * server project and bundle cache actions through a Bridge. Each action is sent by name with
 * string or JSON arguments, and the test checks the status and payload of the replies. picture
 * builds a page bitmap and registers it in the shared ImageArray; the action then refers to it by
 * imageID. call collects every reply until the action's own reply has arrived. one, ok and err
 * expect exactly that single reply, and event picks a listener's JSON event out of the collected
 * lines. Listener events arrive as replies named after the listener's registration action.
 */
package com.cyvaren.hybrid.cordova.ken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.lorsafen.claimconnect.Bridge;
import com.lorsafen.claimconnect.Bridge.Reply;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnginesTest {
    /**
     * Exact error payloads the bridge returns for bad arguments and for calls made before a
     * project provider exists.
     */
    private static final String PARAMS = "Failed to complete Action - check parameters passed", NO_PROVIDER = "No Project Provider found";
    private Bridge bridge;

    @Before
    public void start() throws Exception {
        // Each test gets a new Bridge, so listeners registered in one test are not present in the
        // next.
        bridge = new Bridge(Bridge.launch());
    }

    /** A 200x150 page with text bars on grey (blurred when asked), or one colour; its imageID. */
    private String picture(boolean blurred, int pageColor, boolean solid) {
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // A solid page fills the whole bitmap with pageColor, leaving no grey margin around the
        // page; the quick analysis then reports missingBorders.
        c.drawColor(solid ? pageColor : Color.rgb(60, 60, 60));
        Paint p = new Paint();
        p.setColor(pageColor);
        // The page rectangle is 140x110 inside the 200x150 bitmap; auto crop plus a 90 degree turn
        // gives the 110x140 asserted later.
        c.drawRect(30, 20, 170, 130, p);
        p.setColor(Color.BLACK);
        // Text bars are drawn only on non-solid pages: 9 rows (y = 30 to 110) by 8 columns (x = 40
        // to 152), each bar 11x4 pixels.
        for (int y = 30; y < 120 && !solid; y += 10)
            for (int x = 40; x < 160; x += 16) c.drawRect(x, y, x + 11, y + 4, p);
        // Blur comes from shrinking to 20x15 and scaling back up, which smears the 4 pixel bars
        // beyond recognition.
        if (blurred) b = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(b, 20, 15, true), 200, 150, true);
        // addImage answers a JSON object; its imageID is the handle every bridge action uses, and
        // optString yields an empty string if it is missing.
        return ImageArray.getInstance().addImage(new Image(b)).optString("imageID");
    }

    private static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        // Arguments alternate key and value, so an odd count throws on the missing last value.
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** Every reply ("action status payload"), waiting for the action's own. */
    private List<String> call(String action, Object... args) throws Exception {
        List<Reply> replies = bridge.call(action, args);
        // Replies from the first call may be only listener events; pumping up to 30 more times
        // keeps them all and stops once a reply for this action appears.
        for (int i = 0; i < 30 && replies.stream().noneMatch(r -> r.action.equals(action)); i++) replies.addAll(bridge.pump());
        List<String> lines = new ArrayList<>();
        // An empty payload leaves a trailing space, e.g. "kenProcessImage OK ".
        for (Reply r : replies) lines.add(r.action + " " + r.status + " " + r.payload);
        return lines;
    }

    /** The payload of the one reply, checked for action and status. */
    private String one(String status, String action, Object... args) throws Exception {
        List<String> lines = call(action, args);
        // Exactly one reply is required, so this helper suits only actions that raise no listener
        // events.
        assertEquals(lines.toString(), 1, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith(action + " " + status + " "));
        // Strips "action status " from the line; for "kenGetProcessedImageFilePath OK
        // target/engines.png" the result is the path.
        return lines.get(0).substring(action.length() + status.length() + 2);
    }

    private String ok(String action, Object... args) throws Exception {
        return one("OK", action, args);
    }

    private String err(String action, Object... args) throws Exception {
        return one("ERROR", action, args);
    }

    /** Quick analysis feedback for [imageID], or with settings for {"imageID", "settings"}. */
    private String feedback(Object image) throws Exception {
        // A plain imageID string selects the plain analysis; a JSON object with imageID and
        // settings selects the variant that takes settings.
        String action = image instanceof String ? "kenImageProcessorDoQuickAnalysis" : "kenImageProcessorDoQuickAnalysisWithSettings";
        // The feedback arrives only through the AnalysisComplete listener event, so that listener
        // must be registered beforehand.
        return event(call(action, image), "ImageProcessorAddAnalysisComplete").getString("QuickAnalysisFeedback");
    }

    private JSONObject event(List<String> lines, String listener) throws Exception {
        // Listener events have the form "ken<listener>Listener OK {json}". If none is present, the
        // error lists all lines.
        for (String l : lines) if (l.startsWith("ken" + listener + "Listener OK {")) return new JSONObject(l.substring(l.indexOf('{')));
        throw new AssertionError(lines.toString());
    }

    @Test
    public void processesAndAnalysesImages() throws Exception {
        // Both pictures share the same page colour and differ only in blur, so only the blurry
        // flag should differ.
        String sharp = picture(false, Color.rgb(230, 230, 220), false), blurred = picture(true, Color.rgb(230, 230, 220), false);
        ok("kenImageProcessorSetOptions", json("ImageProcessorConfiguration",
                json("cropType", "AUTO", "rotateType", "DEGREES_90", "outputColorDepth", "GRAYSCALE", "outputDPI", 300)));
        // Each registration answers an eventRegistered payload before any event is raised.
        for (String listener : new String[] {"ProcessProgress", "ImageOutEvent", "AnalysisComplete"})
            assertEquals("{\"eventType\":\"eventRegistered\"}", ok("kenImageProcessorAdd" + listener + "Listener"));
        // A path relative to the working directory; the processor writes the output image there.
        String path = "target/engines.png";
        ok("kenSpecifyProcessedImageFilePath", path);
        assertEquals(path, ok("kenGetProcessedImageFilePath"));

        // With all three listeners registered, processing raises progress and image-out events
        // before its own reply.
        List<String> lines = call("kenProcessImage", sharp);
        // The first four lines are progress events at 25, 50, 75 and 100 percent.
        for (int i = 0; i < 4; i++) assertTrue(lines.get(i).contains("\"ProgressPercent\":" + 25 * (i + 1)));
        // The fifth line is the image-out event and the sixth is the action's own empty OK.
        assertTrue(lines.get(4).startsWith("kenImageProcessorAddImageOut"));
        assertEquals("kenProcessImage OK ", lines.get(5));
        JSONObject out = event(lines, "ImageProcessorAddImageOutEvent");
        assertEquals(sharp, out.getString("srcID"));
        // The processed image is a new entry in ImageArray, reached through the imageID in the
        // event, while srcID points back to the input.
        Image processed = ImageArray.getInstance().getImage(out.getString("imageID"));
        Bitmap b = processed.getImageBitmap();
        assertEquals("110x140", b.getWidth() + "x" + b.getHeight()); // the page, turned
        assertEquals(300, processed.getImageDPI());
        byte[] file = Files.readAllBytes(Paths.get(path));
        // Decoding the written file gives the same pixel as the in-memory result, so the file
        // holds the processed image.
        assertEquals(b.getPixel(50, 70), BitmapFactory.decodeByteArray(file, 0, file.length).getPixel(50, 70));

        assertTrue(feedback(sharp).startsWith("{\"blurry\":false,"));
        assertTrue(feedback(blurred).startsWith("{\"blurry\":true,"));
    }

    @Test
    public void processorRulesAndErrors() throws Exception {
        // Options are read back, changed in place and set again, so every field not touched here
        // keeps its current value.
        JSONObject options = new JSONObject(ok("kenImageProcessorGetOptions"));
        options.getJSONObject("ImageProcessorConfiguration").put("outputColorDepth", "BITONAL").put("targetFrameCropType", "ON")
                .getJSONObject("DocumentDimensions").put("longEdge", 2).put("shortEdge", 1);
        ok("kenImageProcessorSetOptions", options);
        // A successful set round-trips exactly through GetOptions.
        assertEquals(options.toString(), ok("kenImageProcessorGetOptions"));
        // These two option sets are both rejected; the check that follows shows a rejected set
        // leaves the earlier options untouched.
        assertEquals(PARAMS, err("kenImageProcessorSetOptions", json("ImageProcessorConfiguration", json("outputDPI", 200, "deskewType", "AUTO"))));
        assertEquals(PARAMS, err("kenImageProcessorSetOptions", json("ImageProcessorConfiguration", json("outputDPI", -1))));
        assertEquals(options.toString(), ok("kenImageProcessorGetOptions"));

        String id = picture(false, Color.rgb(200, 200, 200), false);
        ok("kenImageProcessorAddImageOutEventListener");
        // Only the image-out listener is registered here, so event finds its line among the
        // replies.
        JSONObject out = event(call("kenProcessImage", id), "ImageProcessorAddImageOutEvent");
        Bitmap b = ImageArray.getInstance().getImage(out.getString("imageID")).getImageBitmap();
        // With target frame cropping on, the output has the 2:1 ratio of the DocumentDimensions
        // set above: 200x100.
        assertEquals("200x100", b.getWidth() + "x" + b.getHeight());
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++) assertTrue((b.getPixel(x, y) & 0xFFFFFF) % 0xFFFFFF == 0);
        // Removing a listener answers an empty payload, and later processing raises no image-out
        // event.
        assertEquals("", ok("kenImageProcessorRemoveImageOutEventListener"));
        assertEquals("[kenProcessImage OK ]", call("kenProcessImage", id).toString());
        assertEquals("No Image found", err("kenProcessImage", "nope"));
        assertEquals("No Image found", err("kenImageProcessorDoQuickAnalysis", "nope"));

        ok("kenImageProcessorAddAnalysisCompleteListener");
        // A solid white page with no margin trips every check except underSaturated.
        String white = picture(false, Color.WHITE, true), all = "{\"blurry\":true,\"glareDetected\":true,\"missingBorders\":true,\"overSaturated\":true,\"underSaturated\":false}";
        assertEquals(all, feedback(white));
        // Turning off the blur, glare and saturation checks clears those flags, while
        // missingBorders is still reported.
        JSONObject off = json("enableBlurDetection", false, "enableGlareDetection", false, "enableSaturationDetection", false);
        assertEquals("{\"blurry\":false,\"glareDetected\":false,\"missingBorders\":true,\"overSaturated\":false,\"underSaturated\":false}",
                feedback(json("imageID", white, "settings", off)));
        // A solid black page flips the saturation result to underSaturated.
        assertTrue(feedback(picture(false, Color.BLACK, true)).contains("\"underSaturated\":true"));
    }

    @Test
    public void extractsTheVariantFieldsThroughAProvider() throws Exception {
        JSONObject request = json("frontImageId", picture(false, Color.WHITE, false), "variantName", "ClaimForm");
        // Extraction, project name lookup and provider selection all fail until a project provider
        // exists.
        assertEquals(NO_PROVIDER, err("kenODEExtractData", request));
        assertEquals(NO_PROVIDER, err("kenODEGetProjectName"));
        assertEquals(NO_PROVIDER, err("kenODESetProvider", json("provider", "LOCAL", "projectName", "ClaimForms")));
        ok("kenLocalProjectProvider");
        // CACHE is rejected as a provider type, while LOCAL is accepted once the local provider
        // exists.
        assertEquals(PARAMS, err("kenODESetProvider", json("provider", "CACHE", "projectName", "ClaimForms")));
        ok("kenODESetProvider", json("provider", "LOCAL", "projectName", "ClaimForms"));
        assertEquals("ClaimForms", ok("kenODEGetProjectName"));
        ok("kenODEAddOnDeviceExtractionListener");
        List<String> lines = call("kenODEExtractData", request);
        // The extraction event comes first and the action's own reply second.
        assertEquals("kenODEExtractData OK ", lines.get(1));
        String results = event(lines, "ODEAddOnDeviceExtraction").getString("extractionResults");
        // The extracted fields carry the 200x150 size of the source picture, followed by a
        // brightness field.
        assertTrue(results, results.matches(".*PageWidth\",\"fieldValue\":\"200.*PageHeight\",\"fieldValue\":\"150.*PageBrightness.*"));
        assertEquals("No Image found", err("kenODEExtractData", json("frontImageId", "nope", "variantName", "ClaimForm")));
        // put changes request itself; an unknown variant answers a single error reply and raises
        // no event.
        assertEquals("[kenODEExtractData ERROR No Variant found]", call("kenODEExtractData", request.put("variantName", "Nope")).toString());
    }

    @Test
    public void serverProviderAndBundleCache() throws Exception {
        JSONObject claimForms = json("projectName", "ClaimForms");
        // Project lookup fails until a server project provider has been created.
        assertEquals(NO_PROVIDER, err("kenServerProjectProviderGetProject", claimForms));
        // A serverUrl that is not a URL is rejected as a bad parameter.
        assertEquals(PARAMS, err("kenServerProjectProvider", json("serverUrl", "no url")));
        ok("kenServerProjectProvider", json("serverUrl", "http://127.0.0.1:8632/projects"));
        ok("kenServerProjectProviderSetRequestTimeOut", 5000);
        // A cache provider must exist before the server provider can be told to use it.
        assertEquals("No Bundle Cache Provider found", err("kenServerProjectProviderUseCacheProvider"));
        ok("kenBundleCacheProvider");
        ok("kenServerProjectProviderUseCacheProvider");
        assertEquals("1.2", new JSONObject(ok("kenServerProjectProviderGetHighestVersion", claimForms)).getString("highestVersion"));
        // Version 1.0 of the project is kept as old and reused as a cache entry further down.
        JSONObject old = new JSONObject(ok("kenServerProjectProviderGetProject", json("projectName", "ClaimForms", "version", "1.0")));
        assertEquals("No Project found", err("kenServerProjectProviderGetProject", json("projectName", "Nope")));
        assertEquals("No Variant found", err("kenServerProjectProviderGetVariant", json("projectName", "ClaimForms", "variantName", "Nope")));
        // The project has two variants on the server.
        assertEquals(2, new JSONArray(ok("kenServerProjectProviderLoadAllVariantsForProject", claimForms)).length());
        // the cache kept what the server answered, and keeps what it is given
        assertEquals("{\"projectName\":\"ClaimForms\",\"latestVersion\":\"1.2\"}", ok("kenBundleCacheProviderGetLatestVersionForProject", claimForms));
        JSONObject variant = new JSONObject(ok("kenBundleCacheProviderGetVariant", json("projectName", "ClaimForms", "variantName", "ClaimForm", "version", "1.0")));
        // The fetched 1.0 variant is cached again, now labelled version 2.0.
        ok("kenBundleCacheProviderCacheVariant", variant.put("version", "2.0"));
        // After that, the cached ClaimForms project lists a single variant.
        assertEquals(1, new JSONObject(ok("kenBundleCacheProviderGetProject", claimForms)).getJSONArray("variants").length());
        // put renames old in place, so the comparison below uses the renamed object.
        ok("kenBundleCacheProviderCacheProject", old.put("projectName", "Other"));
        assertEquals(old.toString(), ok("kenBundleCacheProviderGetProject", json("projectName", "Other")));
        // A project object holding only a name is rejected by the cache.
        assertEquals(PARAMS, err("kenBundleCacheProviderCacheProject", claimForms));
    }
}
