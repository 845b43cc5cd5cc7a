// Stand-in for the capture SDK's local project provider (not that product): reads projects/<name>.json from the app's assets.
package com.cyvaren.kmc.ken.engines.project;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LocalProjectProvider extends ProjectProvider {
    private final Context context;

    public LocalProjectProvider(Context context) { this.context = context; }

    @Override
    protected JSONArray load(String projectName) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open("projects/" + projectName + ".json")) {
            return new JSONArray().put(new JSONObject(new String(in.readAllBytes(), "UTF-8")));
        } catch (FileNotFoundException e) {
            return new JSONArray();
        }
    }
}
