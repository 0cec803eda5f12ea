/*
 * Parsed once in the constructor as UTF-8; a body that isn't a JSON object throws there, before
 * any getter runs.
 */
package com.samsung.scsp.framework.core.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A server answer: a JSON object; rcode and rmsg carry the server's result on failure.
 */
public class Response {
    private final JsonObject json;

    public Response(ByteArrayOutputStream os) {
        this.json = JsonParser.parseString(new String(os.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonObject toJson() {
        return json;
    }

    public int getRcode() {
        // A missing rcode makes get return null, and this throws NullPointerException.
        return json.get("rcode").getAsInt();
    }

    public <T> T create(Class<T> type) {
        // Maps JSON members to fields by name or by SerializedName, as with ContentInfo's file.
        return new Gson().fromJson(json, type);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
