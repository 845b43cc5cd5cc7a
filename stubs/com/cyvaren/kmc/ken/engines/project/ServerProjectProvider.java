// Stand-in for the capture SDK's server project provider (not that product): GETs <serverUrl>/<projectName> from the
// project server, which answers every version of the project it holds as a JSON array (404 when it holds none).
package com.cyvaren.kmc.ken.engines.project;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServerProjectProvider extends ProjectProvider {
    private final String serverUrl;
    private int requestTimeOut = 30000;
    private volatile HttpURLConnection running;

    public ServerProjectProvider(String serverUrl) throws IOException {
        this.serverUrl = serverUrl.replaceAll("/+$", "");
        ProjectServer.serve(new URL(serverUrl));
    }

    public void setRequestTimeOut(int milliseconds) { requestTimeOut = milliseconds; }

    @Override
    protected JSONArray load(String projectName) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/" + URLEncoder.encode(projectName, "UTF-8")).openConnection();
        c.setConnectTimeout(requestTimeOut);
        c.setReadTimeout(requestTimeOut);
        running = c;
        try {
            if (c.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) return new JSONArray();
            try (InputStream in = c.getInputStream()) {
                return new JSONArray(new String(in.readAllBytes(), "UTF-8"));
            }
        } finally {
            running = null;
            c.disconnect();
        }
    }

    /** Loads the project's highest version with all its variants (kept in the cache when one is used). */
    public JSONArray loadAllVariantsForProject(String projectName) throws IOException, JSONException {
        org.json.JSONObject project = getProject(projectName, null);
        return project == null ? null : project.getJSONArray("variants");
    }

    /** Breaks off a running load, which then fails. */
    public void cancelLoadAllVariants() {
        HttpURLConnection c = running;
        if (c != null) c.disconnect();
    }
}
