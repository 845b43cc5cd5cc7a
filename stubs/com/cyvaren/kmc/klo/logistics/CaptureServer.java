// Stands in for the capture SDK's capture-server client (not that product): it talks to the in-process ReplacementServer.
package com.cyvaren.kmc.klo.logistics;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.DocumentType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptureServer {
    private String url;
    private int timeout;
    private String deviceId, session, userName = "";

    public CaptureServer(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public String getServerUrl() { return url; }
    public void setServerUrl(String url) { this.url = url; }
    public int getServerTimeout() { return timeout; }
    public void setServerTimeout(int timeout) { this.timeout = timeout; }
    public String getUserName() { return userName; }

    private ReplacementServer server() throws Exception { return ReplacementServer.at(url); }

    public String registerDevice() throws Exception {
        deviceId = server().registerDevice();
        return deviceId;
    }

    /** Needs a registered device; a null user logs in anonymously. */
    public void login(String user, String password) throws Exception {
        if (deviceId == null) throw new IllegalStateException("Device not registered");
        session = server().login(user, password);
        userName = user == null ? "anonymous" : user;
    }

    public void logout() throws Exception {
        server().logout(session);
        session = null;
        userName = "";
    }

    public DocumentType getDocumentType(String name) throws Exception { return server().getDocumentType(session, name); }
    public int sendImages(List<Image> images) throws Exception { return server().sendImages(session, images); }
    public String startJob(String documentTypeName) throws Exception { return server().startJob(session, documentTypeName); }

    public String submitDocument(Document document, ReplacementServer.Progress progress) throws Exception {
        return server().submit(session, document, progress);
    }

    public JSONObject cancelSubmission(String jobId) throws Exception { return server().cancel(session, jobId); }
    public JSONArray getSubmissions() throws Exception { return server().getJobs(); }
}
