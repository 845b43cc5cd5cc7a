// Stands in for the capture server and its extraction server (not those products): a small in-process replacement,
// one per serverUrl, whose users, document types and extraction projects come from stubs/capture-server.json.
package com.cyvaren.kmc.klo.logistics;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.DocumentType;
import com.cyvaren.kmc.klo.logistics.data.Field;
import com.cyvaren.kmc.klo.logistics.data.FieldType;
import com.cyvaren.kmc.klo.logistics.data.Page;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each serverUrl gets one instance, created lazily under a class-wide lock, and every public
 * instance method is synchronized on that instance. One counter, next, numbers devices, sessions,
 * jobs and extracted documents alike, so each id gets a fresh number. Most calls first resolve the
 * session through user(), which throws for an unknown or logged-out session; startJob reaches it
 * through job(), after taking away the images sendImages stored under that session, so each batch
 * starts at most one job. Jobs begin as held, and only a held job can be cancelled. Extraction
 * averages the pixel channels once and fills the project's fields in declaration order.
 */
public class ReplacementServer {
    private static final Map<String, ReplacementServer> servers = new HashMap<>();
    private final JSONObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JSONArray> sentImages = new HashMap<>();
    private final Map<String, JSONObject> jobs = new LinkedHashMap<>();
    private int next;

    private ReplacementServer(JSONObject data) { this.data = data; }

    public static synchronized ReplacementServer at(String url) throws Exception {
        if (!servers.containsKey(url))
            servers.put(url, new ReplacementServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "capture-server.json")), "UTF-8"))));
        return servers.get(url);
    }

    public synchronized String registerDevice() { return "device" + (++next); }

    /** A session for a user of the data file with this password; a null user logs in anonymously. */
    public synchronized String login(String user, String password) {
        JSONArray users = data.optJSONArray("users");
        boolean known = user == null;
        for (int i = 0; !known && i < users.length(); i++)
            known = user.equals(users.optJSONObject(i).optString("userName")) && users.optJSONObject(i).optString("password").equals(password);
        if (!known) throw new IllegalStateException("Wrong user name or password");
        String session = "session" + (++next);
        sessions.put(session, user == null ? "anonymous" : user);
        return session;
    }

    public synchronized void logout(String session) { sessions.remove(session); }

    private String user(String session) {
        if (!sessions.containsKey(session)) throw new IllegalStateException("Not logged in");
        return sessions.get(session);
    }

    private static DocumentType type(String name, JSONArray fields) {
        DocumentType type = new DocumentType(name);
        for (int i = 0; i < fields.length(); i++) type.getFieldTypes().add(new FieldType(fields.optJSONObject(i)));
        return type;
    }

    public synchronized DocumentType getDocumentType(String session, String name) {
        user(session);
        JSONObject types = data.optJSONObject("documentTypes");
        if (!types.has(name)) throw new IllegalStateException("No Document Type found");
        return type(name, types.optJSONArray(name));
    }

    /** What the server keeps of a sent image: its size and its PNG byte count. */
    private static JSONObject received(Image image) throws Exception {
        Bitmap bitmap = image.getImageBitmap();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new JSONObject().put("width", bitmap.getWidth()).put("height", bitmap.getHeight()).put("bytes", png.size());
    }

    public synchronized int sendImages(String session, List<Image> images) throws Exception {
        user(session);
        if (!sentImages.containsKey(session)) sentImages.put(session, new JSONArray());
        for (Image image : images) sentImages.get(session).put(received(image));
        return sentImages.get(session).length();
    }

    private JSONObject job(String session) throws Exception {
        String id = "job" + (++next);
        JSONObject job = new JSONObject().put("submissionJobID", id).put("userName", user(session)).put("status", "held");
        jobs.put(id, job);
        return job;
    }

    /** Starts a job over the images sent in this session. */
    public synchronized String startJob(String session, String documentTypeName) throws Exception {
        JSONArray images = sentImages.remove(session);
        if (images == null) throw new IllegalStateException("No images sent");
        return job(session).put("documentType", documentTypeName).put("images", images).getString("submissionJobID");
    }

    public interface Progress { void onProgress(int percent); }

    /** Checks every field's value again, then receives the document page by page and holds it with its field values. */
    public synchronized String submit(String session, Document document, Progress progress) throws Exception {
        user(session);
        JSONObject fields = new JSONObject();
        for (Field field : document.getFields()) {
            if (!field.validate()) throw new IllegalStateException("Invalid field " + field.getFieldType().getName() + ": " + field.getErrorDescription());
            fields.put(field.getFieldType().getName(), field.getValue());
        }
        int total = 0, done = 0;
        for (Page page : document.getPages()) total += page.getImages().size();
        JSONArray pages = new JSONArray();
        for (Page page : document.getPages()) {
            JSONArray images = new JSONArray();
            for (Image image : page.getImages()) {
                images.put(received(image));
                progress.onProgress(++done * 100 / total);
            }
            pages.put(new JSONObject().put("pageID", page.getPageId()).put("images", images));
        }
        return job(session).put("documentID", document.getDocumentId()).put("documentType", document.getDocumentType().getTypeName())
                .put("fields", fields).put("pages", pages).getString("submissionJobID");
    }

    public synchronized JSONObject cancel(String session, String jobId) throws Exception {
        user(session);
        JSONObject job = jobs.get(jobId);
        if (job == null || !job.getString("status").equals("held")) throw new IllegalStateException("No Submission found");
        return job.put("status", "cancelled");
    }

    public synchronized JSONArray getJobs() { return new JSONArray(jobs.values()); }

    /** The extraction engine: one document per image, each field its project declares measured from the image. */
    public synchronized Document extract(String session, String project, Image image) throws Exception {
        user(session);
        JSONObject projects = data.optJSONObject("projects");
        if (project == null || !projects.has(project)) throw new IllegalStateException("No Project found");
        JSONArray declared = projects.optJSONArray(project);
        Document document = new Document(type(project, declared), "extracted" + (++next));
        Bitmap bitmap = image.getImageBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        for (int p : pixels) { r += Color.red(p); g += Color.green(p); b += Color.blue(p); }
        int n = pixels.length;
        for (int i = 0; i < declared.length(); i++) {
            String measure = declared.optJSONObject(i).optString("measure");
            String value = measure.equals("width") ? "" + w : measure.equals("height") ? "" + h
                    : measure.equals("brightness") ? "" + (r + g + b) / 3 / n
                    : String.format("#%02X%02X%02X", r / n, g / n, b / n);
            document.getFields().get(i).updateFieldProperties(value);
        }
        return document;
    }
}
