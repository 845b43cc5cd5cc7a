// Stands in for the project server (not that product): a small HTTP server on 127.0.0.1 answering GET /<projectName>
// with every version of the project in server-projects.json (next to this file), 404 when it holds none.
package com.cyvaren.kmc.ken.engines.project;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ProjectServer {
    private static final Map<Integer, HttpServer> servers = new HashMap<>();

    /** Starts the server on the port of a 127.0.0.1 or localhost URL, once per port; other URLs are left alone. */
    public static synchronized void serve(URL url) throws IOException {
        if (!url.getHost().equals("127.0.0.1") && !url.getHost().equals("localhost") || servers.containsKey(url.getPort())) return;
        JSONArray data;
        try {
            data = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/com/cyvaren/kmc/ken/engines/project/server-projects.json")), "UTF-8"));
        } catch (Exception e) {
            throw new IOException(e);
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        } catch (BindException e) {
            return; // served already, as by an earlier start in this JVM
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
            JSONArray found = new JSONArray();
            for (int i = 0; i < data.length(); i++)
                if (data.optJSONObject(i).optString("projectName").equals(name)) found.put(data.opt(i));
            byte[] body = found.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(found.length() == 0 ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        servers.put(url.getPort(), server);
    }
}
