// The stand-in back end, uploads: the token the app asks before an upload, and the upload host that the
// Qiniu stand-in posts to (upload.example:8080/, multipart token, key, file). A stored file is served
// back at /{key}, and at /hdsec/{key}, where the app's pictures of a key point.
//   POST /app/qiniu/uptoken, /hdsec/qiniu/uptoken   a fresh upload token (plain text)
//   POST /                                          multipart upload with a token issued here -> {"key", "hash"}
//   GET  /{key}, /hdsec/{key}                       the stored file
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploadPart implements Part {

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        server.route("/app/qiniu/uptoken", this::token);
        server.route("/hdsec/qiniu/uptoken", this::token);
        server.route("/", this::upload);
    }

    Reply token(Request request) {
        String token = "up-" + UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return Reply.text(token);
    }

    /** The bytes of a stored upload, or null. */
    public byte[] file(String key) {
        return files.get(key);
    }

    Reply upload(Request request) throws IOException {
        String type = request.header("Content-Type");
        if (!"POST".equals(request.method) || type == null || !type.contains("boundary=")) {
            // the app shows an upload at the app server's /hdsec/{key} (CommonUtils.prependServerUrl)
            byte[] f = files.get(request.path.replaceFirst("^/(hdsec/)?", ""));
            return f == null ? Reply.notFound(request.path) : new Reply(200, "application/octet-stream", null, f);
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps one char per byte, so the file part comes back byte for byte
        String raw = new String(request.bytes, StandardCharsets.ISO_8859_1);
        String token = null;
        String key = null;
        byte[] file = null;
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (headers.contains("name=\"token\"")) {
                token = value;
            } else if (headers.contains("name=\"key\"")) {
                key = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            } else if (headers.contains("name=\"file\"")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        JsonObject reply = new JsonObject();
        if (token == null || !tokens.contains(token) || file == null) {
            reply.addProperty("error", token == null || !tokens.contains(token) ? "bad token" : "no file");
            return new Reply(401, "application/json; charset=utf-8", reply.toString());
        }
        String hash = hash(file);
        if (key == null) {
            key = hash;
        }
        files.put(key, file);
        reply.addProperty("key", key);
        reply.addProperty("hash", hash);
        return Reply.json(reply.toString());
    }

    private static String hash(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
