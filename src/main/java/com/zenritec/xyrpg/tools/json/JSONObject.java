package com.zenritec.xyrpg.tools.json;

/**
 * org.json's JSONObject with unchecked exceptions: a malformed text or a missing or mistyped key throws
 * IllegalArgumentException. Numbers read with getString come back as text, numeric strings read with getInt as
 * numbers.
 */
public class JSONObject {
    private final org.json.JSONObject mJson;

    public JSONObject() {
        mJson = new org.json.JSONObject();
    }

    public JSONObject(String source) {
        try {
            mJson = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public int getInt(String key) {
        try {
            return mJson.getInt(key);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getString(String key) {
        try {
            return mJson.getString(key);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean has(String key) {
        return mJson.has(key);
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
