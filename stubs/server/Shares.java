// The stand-in back end: the one store of shares and comments (data/shares.json), whichever route
// publishes or lists them: the comment list (ChatPart, comments.example and partner.example /api/share/*),
// the goods shares (QueryPart, /hdsec/share/*) and the training comments (TrainPart: a task's comments,
// a reward comment, train.example /api/share/publish and portal.example /svc/share/publish).
// A row: id, customerId, sourceType, sourceId, sourceName, userId, userName, busName, headImg, content,
// starRating, isPublished, shareTime, shareImgs, likers, comments, and as the training screens name
// them fromUserId, fromUserName, toUserId, toUserName, commentTimeFmt.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Shares {

    private Shares() {
    }

    static JsonArray all(Data data) throws IOException {
        return data.file("shares").getAsJsonArray("shares");
    }

    private static String field(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The shares of a source (sourceType, sourceId; null: any) in a company (null: any), newest first. */
    static List<JsonObject> of(Data data, String customerId, String sourceType, String sourceId) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all(data)) {
            JsonObject s = e.getAsJsonObject();
            if ((customerId == null || customerId.equals(field(s, "customerId"))) && (sourceType == null || sourceType.equals(field(s, "sourceType")))
                    && (sourceId == null || sourceId.equals(field(s, "sourceId")))) {
                out.add(s);
            }
        }
        out.sort((a, b) -> field(b, "shareTime").compareTo(field(a, "shareTime")));
        return out;
    }

    static JsonObject find(Data data, String id) throws IOException {
        for (JsonElement e : all(data)) {
            if (field(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Stores what the request publishes (its content and pictures, imgLinks: upload keys, of sourceId or a task's taskId, by userId or fromUserId);
     * null when it has no content or no source.
     */
    static JsonObject publish(Data data, Request request) throws IOException {
        String content = request.param("content") == null ? "" : request.param("content").trim();
        String sourceId = blank(request.param("taskId")) ? request.param("sourceId") : request.param("taskId");
        if (content.isEmpty() || blank(sourceId)) {
            return null;
        }
        JsonArray all = all(data);
        JsonObject s = new JsonObject();
        for (String k : new String[]{"customerId", "sourceType", "sourceName", "userId", "userName", "busName", "starRating",
                "headImg", "isPublished", "toUserId", "toUserName"}) {
            s.addProperty(k, String.valueOf(request.param(k) == null ? "" : request.param(k)));
        }
        s.addProperty("sourceId", sourceId);
        // a task's comment (trainInterface addComment) is of the manufacturer task, sourceType 3
        s.addProperty("sourceType", blank(request.param("sourceType")) && !blank(request.param("taskId")) ? "3" : field(s, "sourceType"));
        s.addProperty("userId", blank(request.param("fromUserId")) ? field(s, "userId") : request.param("fromUserId"));
        s.addProperty("userName", blank(request.param("fromUserName")) ? field(s, "userName") : request.param("fromUserName"));
        s.addProperty("fromUserId", field(s, "userId"));
        s.addProperty("fromUserName", field(s, "userName"));
        s.addProperty("content", content);
        Date now = new Date();
        s.addProperty("shareTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        s.addProperty("commentTimeFmt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        JsonArray imgs = new JsonArray();
        for (String key : String.valueOf(request.param("imgLinks") == null ? "" : request.param("imgLinks")).split(",")) {
            if (!blank(key)) {
                JsonObject img = new JsonObject();
                img.addProperty("imgLink", key.trim());
                imgs.add(img);
            }
        }
        s.add("shareImgs", imgs);
        s.add("likers", new JsonArray());
        s.add("comments", new JsonArray());
        synchronized (all) {
            s.addProperty("id", "S" + (200 + all.size()));
            all.add(s);
        }
        return s;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
