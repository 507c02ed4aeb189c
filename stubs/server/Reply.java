// The stand-in back end: one answer (status, content type, body).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class Reply {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final int status;
    public final String contentType;
    public final String body;
    /** A binary body (a served file), sent in place of body when set. */
    public final byte[] raw;

    public Reply(int status, String contentType, String body) {
        this(status, contentType, body, null);
    }

    public Reply(int status, String contentType, String body, byte[] raw) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? "" : body;
        this.raw = raw;
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", value instanceof String ? (String) value : GSON.toJson(value));
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text);
    }

    public static Reply notFound(String path) {
        return new Reply(404, "text/plain; charset=utf-8", "no endpoint for " + path);
    }

    public static Reply error(Exception e) {
        return new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
    }
}
