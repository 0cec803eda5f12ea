/*
 * Passed to Logger.d, which calls get only when debug logging is on.
 */
package com.samsung.scsp.framework.core.identity.api;

import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;
import com.samsung.scsp.framework.core.api.Response;

import java.io.IOException;
import java.io.StringWriter;
import java.util.function.Supplier;

/**
 * Debug text of a response: its JSON with each level indented by the given number of spaces. Built
 * only when the log asks for it.
 */
class ResponseLog implements Supplier<String> {
    private final Response response;
    private final int indent;

    ResponseLog(Response response, int indent) {
        this.response = response;
        this.indent = indent;
    }

    @Override
    public String get() {
        StringWriter out = new StringWriter();
        try (JsonWriter writer = new JsonWriter(out)) {
            // Indent 2 turns {"a":1} into three lines: {, then "a": 1 indented two spaces, then }.
            // Indent 0 gives the compact form.
            writer.setIndent(" ".repeat(indent));
            Streams.write(response.toJson(), writer);
        } catch (IOException e) {
            // A write failure falls back to the compact JSON.
            return response.toString();
        }
        return out.toString();
    }
}
