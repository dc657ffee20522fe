/*
 * Reads an asset fully into a UTF-8 string; the JSON variant parses that string, so it throws the
 * string reader's IOException as well as JSONException.
 */
package com.quatetra.common.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Reads {@code assets/<name>} as UTF-8 text.
     */
    public static String readAssetAsString(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096-byte chunks until read returns -1, so assets larger than the buffer are
            // read whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static JSONObject readAssetAsJson(Context context, String name) throws IOException, JSONException {
        return new JSONObject(readAssetAsString(context, name));
    }
}
