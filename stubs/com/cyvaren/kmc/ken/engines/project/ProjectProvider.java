// Stand-in for the capture SDK's project providers (not that product). A project is JSON:
// {"projectName", "version", "variants": [{"variantName", "fields": [{"name", "measure", "side"}]}]}.
package com.cyvaren.kmc.ken.engines.project;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public abstract class ProjectProvider {
    protected BundleCacheProvider cache;

    /** Every version of the project this provider holds (empty when it has none). */
    protected abstract JSONArray load(String projectName) throws IOException, JSONException;

    /** What this provider loads is then kept in the cache, and read from it when loading fails. */
    public void useCacheProvider(BundleCacheProvider cache) { this.cache = cache; }

    /** The project in this version, or its highest version when version is null; null when there is none. */
    public JSONObject getProject(String projectName, String version) throws IOException, JSONException {
        JSONArray all;
        try {
            all = load(projectName);
        } catch (IOException e) {
            if (cache == null) throw e;
            all = cache.load(projectName);
        }
        JSONObject found = null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (version == null ? found == null || compare(p.getString("version"), found.getString("version")) > 0
                    : version.equals(p.getString("version"))) found = p;
        }
        if (found != null && cache != null) cache.cacheProject(found);
        return found;
    }

    /** {"projectName", "version", "variantName", "fields"} of the variant, or null. */
    public JSONObject getVariant(String projectName, String variantName, String version) throws IOException, JSONException {
        JSONObject project = getProject(projectName, version);
        JSONArray variants = project == null ? new JSONArray() : project.getJSONArray("variants");
        for (int i = 0; i < variants.length(); i++) {
            JSONObject v = variants.getJSONObject(i);
            if (v.getString("variantName").equals(variantName))
                return new JSONObject(v.toString()).put("projectName", projectName).put("version", project.getString("version"));
        }
        return null;
    }

    public String getHighestVersion(String projectName) throws IOException, JSONException {
        JSONObject project = getProject(projectName, null);
        return project == null ? null : project.getString("version");
    }

    /** Compares dotted version numbers part by part. */
    public static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
