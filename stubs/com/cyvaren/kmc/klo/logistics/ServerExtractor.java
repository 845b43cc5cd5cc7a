// Stands in for the capture SDK's server extractor (not that product): the extraction runs on the in-process ReplacementServer.
package com.cyvaren.kmc.klo.logistics;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.klo.logistics.data.Document;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call reaches the ReplacementServer for the serverUrl parameter; login stores the session id
 * that extractData then uses, and cancelExtraction stops it before the next image.
 */
public class ServerExtractor {
    public enum ServerType { SERVER_KTA, SERVER_RTTI }

    private final ServerType type;
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private volatile boolean cancelled;

    public ServerExtractor(ServerType type) { this.type = type; }

    public ServerType getServerType() { return type; }

    /** serverUrl, username, password, sessionId, and the project: processIdentityName (KTA) or projectName (RTTI). */
    public Map<String, String> getParameters() { return parameters; }

    private ReplacementServer server() throws Exception { return ReplacementServer.at(parameters.getOrDefault("serverUrl", "")); }

    public String login() throws Exception {
        String session = server().login(parameters.getOrDefault("username", ""), parameters.get("password"));
        parameters.put("sessionId", session);
        return session;
    }

    public List<Document> extractData(List<Image> images) throws Exception {
        cancelled = false;
        String project = parameters.get(type == ServerType.SERVER_KTA ? "processIdentityName" : "projectName");
        List<Document> documents = new ArrayList<>();
        for (Image image : images) {
            if (cancelled) throw new IllegalStateException("Extraction cancelled");
            documents.add(server().extract(parameters.get("sessionId"), project, image));
        }
        return documents;
    }

    public void cancelExtraction() { cancelled = true; }
}
