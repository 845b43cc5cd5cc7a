/*
 * Robolectric tests of the document, page, field, capture server and server extraction actions,
 * all sent through a Bridge. start empties the static stores of documents, pages, document types
 * and Logistics state, so ids and types from earlier tests do not carry over. server creates a
 * capture server, registers the device, logs in and fetches the AutoClaim document type, and
 * documents of that type can be created only after this. document then builds one complete
 * document with a page, an image and valid field values. The tests check the JSON payloads, the
 * exact error texts and what each failed call leaves unchanged.
 */
package com.cyvaren.hybrid.cordova.klo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kld.DocumentArray;
import com.cyvaren.hybrid.cordova.kld.DocumentTypeArray;
import com.cyvaren.hybrid.cordova.kld.PageArray;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.lorsafen.claimconnect.Bridge;
import com.lorsafen.claimconnect.Bridge.Reply;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {
    private static final String BAD = "Failed to complete Action - check parameters passed";
    /**
     * Counts instances; JUnit creates one instance per test method, so each test talks to its own
     * server URL (capture1, capture2, ...).
     */
    private static int servers;
    private Bridge bridge;
    private final String url = "http://127.0.0.1:9/capture" + (++servers);

    @Before
    public void start() throws Exception {
        // The stores are static and outlive a Bridge, so they are cleared before the new bridge
        // starts.
        Logistics.cleanUp();
        DocumentArray.cleanUp();
        PageArray.cleanUp();
        DocumentTypeArray.cleanUp();
        bridge = new Bridge(Bridge.launch());
    }

    /**
     * Parses the payload as a JSONObject, so actions that answer arrays, plain text or nothing go
     * through bridge.one directly.
     */
    private JSONObject ok(String action, Object... args) throws Exception { return new JSONObject(bridge.one("OK", action, args).payload); }

    private String error(String action, Object... args) throws Exception { return bridge.one("ERROR", action, args).payload; }

    private static JSONObject obj(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        return json;
    }

    private String image(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Unlike optString, getString throws if addImage returned no imageID.
        return ImageArray.getInstance().addImage(new Image(bitmap)).getString("imageID");
    }

    private void server() throws Exception {
        ok("kloCaptureServerCreate", obj("serverUrl", url, "serverTimeout", 30));
        // The device has to be registered before login succeeds.
        ok("kloCaptureServerRegisterDevice");
        // Login goes through bridge.one because its payload is not parsed as an object.
        bridge.one("OK", "kloCaptureServerLogin", obj("userName", "adjuster", "password", "claims-2026"));
        // Fetching the document type makes AutoClaim available for creating documents.
        ok("kloCaptureServerGetDocumentType", obj("documentTypeName", "AutoClaim"));
    }

    private String document() throws Exception {
        String id = ok("kloCreateDocumentWithDocumentType", obj("documentTypeName", "AutoClaim")).getString("documentID");
        String page = ok("kloCreatePageObject").getString("pageID");
        // A 40x30 image in one colour; its width shows up later in the held submission.
        ok("kloAddImageToPage", obj("pageID", page, "imageID", image(40, 30, 0xFF1E5AC8)));
        ok("kloAddPageToDocument", obj("documentID", id, "pageID", page));
        // Both values pass the type rules tested below: POL-12345 has 9 characters, within 8 to
        // 12, and 2500 lies within 1 to 50000.
        bridge.one("OK", "kloUpdateFields", obj("documentID", id, "fields", new JSONArray()
                .put(obj("name", "PolicyNumber", "value", "POL-12345")).put(obj("name", "ClaimAmount", "value", "2500"))));
        return id;
    }

    private static JSONObject field(JSONArray fields, String name) throws Exception {
        // Linear search by name; a missing name runs past the end and getJSONObject throws.
        int i = 0;
        while (!fields.getJSONObject(i).getString("name").equals(name)) i++;
        return fields.getJSONObject(i);
    }

    @Test
    public void documentsAndPagesAreHeldById() throws Exception {
        server();
        String id = document();
        JSONObject doc = ok("kloGetDocumentProperties", obj("documentID", id));
        assertEquals("AutoClaim", doc.getString("documentType"));
        // Branch is never set by document(), so NW-01 comes from the document type.
        assertEquals("NW-01", field(doc.getJSONArray("fields"), "Branch").getString("value"));
        String page = doc.getJSONArray("pages").getJSONObject(0).getString("pageID");
        String imageID = doc.getJSONArray("pages").getJSONObject(0).getJSONArray("images").getString(0);
        // Setting page properties answers the updated page.
        assertEquals("BACK", ok("kloSetPageProperties", obj("pageID", page, "side", "BACK")).getString("side"));
        assertEquals(0, ok("kloRemoveImageFromPage", obj("pageID", page, "imageID", imageID)).getJSONArray("images").length());
        // Removing the page from the document does not delete it; the page id is still listed
        // below.
        assertEquals(0, ok("kloRemovePageFromDocument", obj("documentID", id, "pageID", page)).getJSONArray("pages").length());
        ok("kloCreateDocumentWithDocumentTypeAndId", obj("documentTypeName", "AutoClaim", "documentID", "claim-1"));
        // Ids are listed in creation order, with the explicit id claim-1 after the generated one.
        assertEquals("[\"" + id + "\",\"claim-1\"]", bridge.one("OK", "kloGetDocumentIds").payload);
        assertEquals("[\"" + page + "\"]", bridge.one("OK", "kloGetPageIds").payload);
        // Deleting answers the ids that remain.
        assertEquals("[]", bridge.one("OK", "kloDeletePages", new JSONArray().put(page)).payload);
        assertEquals("[\"claim-1\"]", bridge.one("OK", "kloDeleteDocuments", new JSONArray().put(id)).payload);
        ok("kloCreatePageObject");
        assertEquals("[]", bridge.one("OK", "kloRemoveAllPages").payload);
        assertEquals("[]", bridge.one("OK", "kloRemoveAllDocuments").payload);
    }

    @Test
    public void fieldsAreValidatedAgainstTheirTypes() throws Exception {
        server();
        String id = ok("kloCreateDocumentWithDocumentType", obj("documentTypeName", "AutoClaim")).getString("documentID");
        String[][] cases = {{"PolicyNumber", "", "Value is required"}, {"PolicyNumber", "POL-1", "Value is shorter than 8"},
                {"PolicyNumber", "POL-123456789", "Value is longer than 12"}, {"ClaimAmount", "abc", "Value is not a number"},
                {"ClaimAmount", "0", "Value is below 1"}, {"ClaimAmount", "50001", "Value is above 50000"},
                {"DamageType", "Flood", "Value is not one of the options"}, {"DamageType", "Hail", ""}, {"Notes", "", ""},
                {"Branch", "SE-02", "Field is read only"}};
        for (String[] c : cases) {
            // Each update sends a single field and answers the document's full fields array with
            // validation results.
            JSONArray fields = new JSONArray(bridge.one("OK", "kloUpdateFields", obj("documentID", id, "fields",
                    new JSONArray().put(obj("name", c[0], "value", c[1])))).payload);
            assertEquals(c[0] + " " + c[1], c[2], field(fields, c[0]).getString("errorDescription"));
            // A field counts as valid exactly when its errorDescription is empty.
            assertEquals(c[2].isEmpty(), field(fields, c[0]).getBoolean("valid"));
        }
        // The read-only Branch still holds its type default after the rejected change.
        assertEquals("NW-01", field(ok("kloGetDocumentProperties", obj("documentID", id)).getJSONArray("fields"), "Branch").getString("value"));
        // An unknown field name fails the whole update.
        assertEquals("No Field found", error("kloUpdateFields", obj("documentID", id, "fields", new JSONArray()
                .put(obj("name", "DamageType", "value", "Fire")).put(obj("name", "Colour", "value", "red")))));
        // DamageType is still Hail from the cases loop, so Fire from the failed update was not
        // applied either.
        assertEquals("Hail", field(ok("kloGetDocumentProperties", obj("documentID", id)).getJSONArray("fields"), "DamageType").getString("value"));
    }

    @Test
    public void unknownIdsAndBadArgumentsAnswerErrors() throws Exception {
        // Without server() no document type is known, so creation fails.
        assertEquals("No Document Type found", error("kloCreateDocumentWithDocumentType", obj("documentTypeName", "AutoClaim")));
        server();
        String page = ok("kloCreatePageObject").getString("pageID");
        assertEquals("No Document found", error("kloGetDocumentProperties", obj("documentID", "nope")));
        assertEquals("No Image found", error("kloAddImageToPage", obj("pageID", page, "imageID", "nope")));
        // The image exists but was never added to this page.
        assertEquals("No Image found", error("kloRemoveImageFromPage", obj("pageID", page, "imageID", image(4, 4, 0))));
        // One unknown id fails the whole delete; the next check shows the known page survived.
        assertEquals("No Page found", error("kloDeletePages", new JSONArray().put(page).put("nope")));
        assertEquals("[\"" + page + "\"]", bridge.one("OK", "kloGetPageIds").payload);
        ok("kloCreateDocumentWithDocumentTypeAndId", obj("documentTypeName", "AutoClaim", "documentID", "claim-1"));
        // Creating a second document with an existing id is rejected as a bad parameter.
        assertEquals(BAD, error("kloCreateDocumentWithDocumentTypeAndId", obj("documentTypeName", "AutoClaim", "documentID", "claim-1")));
        assertEquals("No Page found", error("kloRemovePageFromDocument", obj("documentID", "claim-1", "pageID", page)));
        // A bare string instead of an object with documentID and fields is rejected.
        assertEquals(BAD, error("kloUpdateFields", "claim-1"));
    }

    @Test
    public void submittedDocumentIsHeldByTheServer() throws Exception {
        // keep marks the listener reply as staying open for later events.
        assertTrue(bridge.one("OK", "kloCaptureServeraddProgressListener").keep);
        server();
        String id = document();
        // The first reply is the kept progress event at 100 percent and the second is the submit
        // reply carrying submissionJobID.
        List<Reply> replies = bridge.call("kloCaptureServerSubmitDocument", obj("documentID", id));
        assertEquals("kloCaptureServeraddProgressListener OK keep {\"ProgressPercent\":100,\"eventType\":\"eventRaised\"}", replies.get(0).toString());
        String job = new JSONObject(replies.get(1).payload).getString("submissionJobID");
        JSONObject held = ok("kloCaptureServerGetProperties").getJSONArray("submissions").getJSONObject(0);
        assertEquals(job, held.getString("submissionJobID"));
        // The server holds the fields as a name to value map.
        assertEquals("POL-12345", held.getJSONObject("fields").getString("PolicyNumber"));
        assertEquals(40, held.getJSONArray("pages").getJSONObject(0).getJSONArray("images").getJSONObject(0).getInt("width"));
        // The image service answers the number of images sent, here 2.
        assertEquals("2", bridge.one("OK", "kloCaptureServerSendImageService", obj("imageIDs", new JSONArray().put(image(8, 8, 0)).put(image(9, 9, 0)))).payload);
        // A job can start only after images were sent; captureServerRefusesWhatItShould shows the
        // error otherwise.
        String started = ok("kloCaptureServerStartJobService", obj("documentTypeName", "AutoClaim")).getString("submissionJobID");
        assertEquals("cancelled", ok("kloCaptureServerCancelSubmission", obj("submissionJobID", started)).getString("status"));
        assertEquals("", bridge.one("OK", "kloCaptureServerremoveProgressListener").payload);
        // With the listener removed, submitting yields only the action's own reply.
        assertEquals(1, bridge.call("kloCaptureServerSubmitDocument", obj("documentID", id)).size());
    }

    @Test
    public void captureServerRefusesWhatItShould() throws Exception {
        assertEquals("No Capture Server found", error("kloCaptureServerLogin", obj("userName", "adjuster", "password", "claims-2026")));
        ok("kloCaptureServerCreate", obj("serverUrl", url));
        assertEquals("Device not registered", error("kloCaptureServerLogin", obj("userName", "adjuster", "password", "claims-2026")));
        ok("kloCaptureServerRegisterDevice");
        // A wrong password leaves the session logged out, as the next call shows.
        assertEquals("Wrong user name or password", error("kloCaptureServerLogin", obj("userName", "adjuster", "password", "x")));
        assertEquals("Not logged in", error("kloCaptureServerGetDocumentType", obj("documentTypeName", "AutoClaim")));
        // Anonymous login is enough to fetch document types.
        bridge.one("OK", "kloCaptureServerLoginAnonymously");
        assertEquals("No Document Type found", error("kloCaptureServerGetDocumentType", obj("documentTypeName", "Boat")));
        ok("kloCaptureServerGetDocumentType", obj("documentTypeName", "AutoClaim"));
        String id = ok("kloCreateDocumentWithDocumentType", obj("documentTypeName", "AutoClaim")).getString("documentID");
        // Submission validates the fields first; the empty required PolicyNumber is named in the
        // error, and nothing is stored.
        assertEquals("Invalid field PolicyNumber: Value is required", error("kloCaptureServerSubmitDocument", obj("documentID", id)));
        assertEquals(0, ok("kloCaptureServerGetProperties").getJSONArray("submissions").length());
        assertEquals("No images sent", error("kloCaptureServerStartJobService", obj("documentTypeName", "AutoClaim")));
        assertEquals("No Submission found", error("kloCaptureServerCancelSubmission", obj("submissionJobID", "job0")));
        bridge.one("OK", "kloCaptureServerLogout");
        assertEquals("Not logged in", error("kloCaptureServerSendImageService", obj("imageIDs", new JSONArray())));
        // Cleaning removes the capture server entirely, so later calls fail as if none had been
        // created.
        bridge.one("OK", "kloCaptureServerCleanCaptureServer");
        assertEquals("No Capture Server found", error("kloCaptureServerGetProperties"));
    }

    @Test
    public void extractionAnswersTheProjectFieldsFromEachImage() throws Exception {
        // Two images, 40x30 and 32x24, each in one colour.
        JSONArray images = new JSONArray().put(image(40, 30, 0xFF1E5AC8)).put(image(32, 24, 0xFFC82828));
        ok("kloServerExtractorCreate", obj("extractionType", "SERVER_KTA", "serverUrl", url, "processIdentityName", "ClaimIntake"));
        assertEquals("Not logged in", error("kloServerExtractorExtractData", obj("imageIDs", images)));
        // The extractor's login takes the key username, not userName as on the capture server.
        assertEquals("Wrong user name or password", error("kloServerExtractorLogin", obj("username", "reviewer", "password", "x")));
        ok("kloServerExtractorLogin", obj("username", "reviewer", "password", "review-2026"));
        // There is one result per image, in the order of imageIDs.
        JSONArray docs = ok("kloServerExtractorExtractData", obj("imageIDs", images)).getJSONArray("extractionResults");
        assertEquals("32", field(docs.getJSONObject(1).getJSONArray("fields"), "PhotoWidth").getString("value"));
        assertEquals("30", field(docs.getJSONObject(0).getJSONArray("fields"), "PhotoHeight").getString("value"));
        // Each extraction result is also stored as a document, so its id appears among the
        // document ids.
        assertTrue(bridge.one("OK", "kloGetDocumentIds").payload.contains(docs.getJSONObject(0).getString("documentID")));
        bridge.one("OK", "kloServerExtractorCancelExtraction");
        bridge.one("OK", "kloServerExtractorClean");
        assertEquals("No Server Extractor found", error("kloServerExtractorGetOptions"));

        // An unknown extractionType is rejected.
        assertEquals(BAD, error("kloServerExtractorCreate", obj("extractionType", "SERVER_X")));
        ok("kloServerExtractorCreate", obj("extractionType", "SERVER_RTTI", "serverUrl", url, "processIdentityName", "DamageTriage"));
        // Credentials can also come through options, after which login needs no arguments.
        bridge.one("OK", "kloServerExtractorSetOptions", obj("username", "reviewer", "password", "review-2026"));
        ok("kloServerExtractorLogin");
        // RTTI reads its project from projectName only.
        assertEquals("No Project found", error("kloServerExtractorExtractData", obj("imageIDs", images)));
        bridge.one("OK", "kloServerExtractorSetOptions", obj("projectName", "DamageTriage"));
        assertEquals("DamageTriage", ok("kloServerExtractorGetOptions").getString("projectName"));
        docs = ok("kloServerExtractorExtractData", obj("imageIDs", images)).getJSONArray("extractionResults");
        // MeanColor is the RGB part of the image colour 0xFFC82828 as hex, without alpha: #C82828.
        assertEquals("#C82828", field(docs.getJSONObject(1).getJSONArray("fields"), "MeanColor").getString("value"));
    }
}
