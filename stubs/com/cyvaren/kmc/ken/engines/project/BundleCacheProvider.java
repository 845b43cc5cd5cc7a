// Stand-in for the capture SDK's bundle cache (not that product): keeps in memory the projects and variants it is given.
package com.cyvaren.kmc.ken.engines.project;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleCacheProvider extends ProjectProvider {
    private final JSONArray projects = new JSONArray();

    @Override
    protected synchronized JSONArray load(String projectName) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < projects.length(); i++)
            if (projects.getJSONObject(i).getString("projectName").equals(projectName)) found.put(projects.getJSONObject(i));
        return found;
    }

    /** Keeps a copy of the project, replacing the one of the same name and version. */
    public synchronized void cacheProject(JSONObject project) throws JSONException {
        entry(project.getString("projectName"), project.getString("version")).put("variants", new JSONArray(project.getJSONArray("variants").toString()));
    }

    /** Keeps a variant as answered by getVariant, within its project and version. */
    public synchronized void cacheVariant(JSONObject variant) throws JSONException {
        JSONArray variants = entry(variant.getString("projectName"), variant.getString("version")).getJSONArray("variants");
        JSONObject kept = new JSONObject().put("variantName", variant.getString("variantName"))
                .put("fields", new JSONArray(variant.getJSONArray("fields").toString()));
        for (int i = 0; i < variants.length(); i++)
            if (variants.getJSONObject(i).getString("variantName").equals(variant.getString("variantName"))) {
                variants.put(i, kept);
                return;
            }
        variants.put(kept);
    }

    public String getLatestVersionForProject(String projectName) throws java.io.IOException, JSONException {
        return getHighestVersion(projectName);
    }

    private JSONObject entry(String projectName, String version) throws JSONException {
        for (int i = 0; i < projects.length(); i++) {
            JSONObject p = projects.getJSONObject(i);
            if (p.getString("projectName").equals(projectName) && p.getString("version").equals(version)) return p;
        }
        JSONObject p = new JSONObject().put("projectName", projectName).put("version", version).put("variants", new JSONArray());
        projects.put(p);
        return p;
    }
}
