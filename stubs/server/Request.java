// The stand-in back end: one received request (method, path, query, headers, body), with its
// form fields or JSON body parsed.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final String body;
    /** The body as sent (an upload's file bytes). */
    public byte[] bytes = new byte[0];

    private Request(String method, String path, String rawQuery, String body, String contentType) {
        this.method = method;
        // the app writes some paths with a doubled slash (/hdsec//checkIn/...): same route
        this.path = path.replaceAll("/{2,}", "/");
        this.query = parseForm(rawQuery);
        this.body = body;
        this.form = contentType != null && contentType.contains("json") ? new LinkedHashMap<>() : parseForm(body);
    }

    static Request from(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), buf.toString(StandardCharsets.UTF_8.name()), contentType);
        r.bytes = buf.toByteArray();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        return r;
    }

    /** A request one part hands on to another's handler: a POST of these form fields to the path. */
    static Request form(String path, Map<String, String> fields) {
        Request r = new Request("POST", path, null, "", null);
        r.form.putAll(fields);
        return r;
    }

    /** A form field, else a query parameter, else a top-level JSON field; null when absent. */
    public String param(String name) {
        if (form.containsKey(name)) {
            return form.get(name);
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        JsonObject json = json();
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The body as a JSON object, or null when it is not one. */
    public JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The path segment after prefix (e.g. the {phone} of .../_queryAccountStatus/{phone}). */
    public String pathAfter(String prefix) {
        int i = path.indexOf(prefix);
        if (i < 0) {
            return "";
        }
        String rest = path.substring(i + prefix.length());
        return rest.startsWith("/") ? rest.substring(1) : rest;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty() || text.trim().startsWith("{") || text.trim().startsWith("[")) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // not form data
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return method + " " + path;
    }
}
