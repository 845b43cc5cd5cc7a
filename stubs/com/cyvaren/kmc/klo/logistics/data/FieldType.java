// Stands in for the capture SDK's field type (not that product): one field's rules as a document type declares them.
package com.cyvaren.kmc.klo.logistics.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class FieldType {
    private final JSONObject rules;

    /** Made from the field's entry in the server's data file. */
    public FieldType(JSONObject rules) { this.rules = rules; }

    public String getName() { return rules.optString("name"); }
    public String getDataType() { return rules.optString("dataType", "STRING"); }
    public String getLabel() { return rules.optString("label"); }
    public String getMin() { return rules.optString("min"); }
    public String getMax() { return rules.optString("max"); }
    public boolean isRequired() { return rules.optBoolean("required"); }
    public boolean isForceMatch() { return rules.optBoolean("forceMatch"); }
    public boolean isReadOnly() { return rules.optBoolean("readOnly"); }
    public boolean isHidden() { return rules.optBoolean("hidden"); }
    public String getDefault() { return rules.optString("defaultValue"); }

    public String[] getOptions() {
        JSONArray options = rules.optJSONArray("options");
        String[] out = new String[options == null ? 0 : options.length()];
        for (int i = 0; i < out.length; i++) out[i] = options.optString(i);
        return out;
    }
}
