// The stand-in back end, query part: goods quick-query, store groups and the receipt check-off.
// Its ERP tables and named SQL actions are data/query.sql and data/query.actions.json; the rest of its
// data (report permissions, users) is data/query.json; its goods shares are server.Shares' (data/shares.json).
//   POST {/hdsec,/app,/service}/singleItem/getuserrole       {roleId, userId, sourceId}: granted, else refused (or
//        handed on to the part that registered the path before)
//   POST {/hdsec,/app,/service}/message/listBusiGroup        the user's store groups, with their store counts
//   POST {/hdsec,/app,/service}/message/listConnBusiGroup    the stores of a group (groupId) among busnos
//   POST {/hdsec,/app,/service}/message/addBusiGroup         {customerId, userId, groupName, busiList (JSON)}
//   POST {/hdsec,/app,/service}/message/updateBusiGroup      {id, groupName, busiList}
//   POST {/hdsec,/app,/service}/message/deleteBusiGroup      {id}
//   POST /hdsec/share/listTypeSharesUnique                  the company's shares of a source type, newest first
//   POST /hdsec/share/publish                               stores a share (of a ware, or from the comment screen)
//   POST /hdsec/share/countSourceShareDatas                 how many shares a ware has
//   POST /hdsec/comments/findCommentsList                   the experience comments on a ware, with their likes
//   POST /hdsec/comments/commentsAdd                        a comment, a reply, or a like (contentType like)
//   POST /honey-medical/v1/mobileUser/getToken             a user token for the headers' companyId and loginId
//   GET  /sd-h5/                                            the mobile order audit page (a plain stand-in page)
//   POST /svc/hooksheet/openStatus                          Home's /hdsec/hooksheet/openStatus, as the older index asks it
//   SQL  hookSheet_onlySave, hookSheet_saveAndAudit         {custom_pay_list}: a receipt saved (status 0), or saved
//        and audited (status 1: each line's money is settled on its sale line); a payno given replaces that receipt
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QueryPart implements Part {

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private Data data;
    private Sql sql;

    @Override
    public void register(StubServer server) {
        data = server.data();
        sql = server.sql();
        for (String base : new String[]{"/hdsec", "/app", "/service"}) {
            StubServer.Handler other = server.handler(base + "/singleItem/getuserrole");
            server.route(base + "/singleItem/getuserrole", request -> userRole(request, other));
            server.route(base + "/message/listBusiGroup", this::listGroups);
            server.route(base + "/message/listConnBusiGroup", this::groupStores);
            server.route(base + "/message/addBusiGroup", this::addGroup);
            server.route(base + "/message/updateBusiGroup", this::updateGroup);
            server.route(base + "/message/deleteBusiGroup", this::deleteGroup);
        }
        server.route("/hdsec/share/listTypeSharesUnique", this::shares);
        server.route("/hdsec/share/publish", this::publish);
        server.route("/hdsec/share/countSourceShareDatas", this::shareCount);
        // the older index asks main.example's /svc for the check-off status that Home answers under /hdsec
        StubServer.Handler openStatus = server.handler("/hdsec/hooksheet/openStatus");
        if (openStatus != null) {
            server.route("/svc/hooksheet/openStatus", openStatus);
        }
        server.route("/hdsec/comments/findCommentsList", this::comments);
        server.route("/hdsec/comments/commentsAdd", this::addComment);
        server.route("/honey-medical/v1/mobileUser/getToken", this::userToken);
        server.route("/sd-h5/", request -> new Reply(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>移动审单</title></head><body><h3>移动审单</h3>"
                        + "<p id=\"who\"></p><script>var q = new URLSearchParams(location.hash.split('?')[1] || '');"
                        + "document.getElementById('who').textContent = '用户 ' + q.get('userId') + '（' + q.get('companyId') + '）';"
                        + "</script></body></html>"));
        sql.action("hookSheet_onlySave", request -> saveReceipts(request, false));
        sql.action("hookSheet_saveAndAudit", request -> saveReceipts(request, true));
    }

    /** The comments on a resource (a ware), oldest first, with their likes counted and whether the asking user liked each. */
    Reply comments(Request request) throws IOException {
        JsonArray list = new JsonArray();
        String user = orEmpty(request.param("fromUserid"));
        JsonObject users = file().getAsJsonObject("users");
        for (JsonElement e : file().getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("customerId").getAsString().equals(request.param("customerId"))
                    && c.get("resourceType").getAsString().equals(request.param("resourceType"))
                    && c.get("resourceId").getAsString().equals(request.param("resourceId"))) {
                JsonObject item = new JsonObject();
                for (String k : new String[]{"id", "fromUserid", "fromUsername", "toUserid", "toUsername", "content", "replyTime"}) {
                    item.add(k, c.get(k));
                }
                JsonArray likers = c.getAsJsonArray("likers");
                item.addProperty("likeCounts", String.valueOf(likers.size()));
                item.addProperty("has_liked", likers.contains(new com.google.gson.JsonPrimitive(user)) ? "1" : "0");
                String from = c.get("fromUserid").getAsString();
                item.addProperty("avatar_path", users.has(from) ? users.getAsJsonObject(from).get("headImg").getAsString() : "");
                list.add(item);
            }
        }
        JsonObject o = envelope(true, null);
        o.add("data", list);
        o.addProperty("count", String.valueOf(list.size()));
        return Reply.json(o.toString());
    }

    /** A comment or a reply (contentType text), or a like of the comment resource_parent_id (contentType like). */
    Reply addComment(Request request) throws IOException {
        JsonArray all = file().getAsJsonArray("comments");
        String user = orEmpty(request.param("fromUserid"));
        if ("like".equals(request.param("contentType"))) {
            for (JsonElement e : all) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("id").getAsString().equals(request.param("resource_parent_id"))
                        && !c.getAsJsonArray("likers").contains(new com.google.gson.JsonPrimitive(user))) {
                    c.getAsJsonArray("likers").add(user);
                }
            }
        } else {
            String content = orEmpty(request.param("content")).trim();
            if (content.isEmpty()) {
                return Reply.json(envelope(false, "内容不能为空").toString());
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(all.size() + 1));
            for (String k : new String[]{"customerId", "resourceType", "resourceId", "fromUserid", "fromUsername", "toUserid", "toUsername"}) {
                c.addProperty(k, orEmpty(request.param(k)));
            }
            c.addProperty("content", content);
            c.addProperty("parentId", orEmpty(request.param("resource_parent_id")));
            c.addProperty("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.add("likers", new JsonArray());
            all.add(c);
        }
        JsonObject o = envelope(true, null);
        JsonArray data = new JsonArray();
        JsonObject points = new JsonObject();
        points.addProperty("addPoints", "");
        data.add(points);
        o.add("data", data);
        return Reply.json(o.toString());
    }

    /** A user token for the user the headers name (companyId, loginId): the same one for the run. */
    Reply userToken(Request request) {
        String user = request.header("companyId") + ":" + request.header("loginId");
        if (request.header("loginId") == null || request.header("loginId").isEmpty()) {
            return Reply.json(envelope(false, "未登录").toString());
        }
        JsonObject ok = envelope(true, null);
        ok.addProperty("data", tokens.computeIfAbsent(user, u -> UUID.randomUUID().toString().replace("-", "")));
        return Reply.json(ok.toString());
    }

    private JsonObject file() throws IOException {
        return data.file("query");
    }

    private static JsonObject envelope(boolean ok, String errors) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        o.addProperty("status", ok ? "200" : "500");
        if (errors != null) {
            o.addProperty("errors", errors);
        }
        return o;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Granted when the role (roleId) or the user holds the report's sourceId; else another part's answer, if any. */
    Reply userRole(Request request, StubServer.Handler other) throws Exception {
        JsonObject roles = file().getAsJsonObject("roles");
        String sourceId = orEmpty(request.param("sourceId"));
        for (String holder : new String[]{request.param("roleId"), request.param("userId")}) {
            if (holder != null && roles.has(holder)) {
                for (JsonElement e : roles.getAsJsonArray(holder)) {
                    if (e.getAsString().equals(sourceId)) {
                        JsonObject ok = envelope(true, null);
                        ok.addProperty("data", sourceId);
                        return Reply.json(ok.toString());
                    }
                }
            }
        }
        return other != null ? other.handle(request) : Reply.json(envelope(false, "没有权限").toString());
    }

    private static JsonObject rows(List<List<String>> rows, String... names) {
        JsonObject o = envelope(true, null);
        JsonArray list = new JsonArray();
        for (List<String> row : rows) {
            JsonObject item = new JsonObject();
            for (int i = 0; i < names.length; i++) {
                item.addProperty(names[i], row.get(i));
            }
            list.add(item);
        }
        o.add("data", list);
        o.addProperty("count", String.valueOf(rows.size()));
        return o;
    }

    Reply listGroups(Request request) throws Exception {
        List<List<String>> groups = sql.query("select cast(g.id as varchar), g.groupname, coalesce(g.grouptype, '1'), "
                + "cast((select count(*) from q_busi_group_store s where s.groupid = g.id) as varchar) from q_busi_group g "
                + "where g.customerid = ? and g.userid = ? order by g.id", orEmpty(request.param("customerId")), orEmpty(request.param("userId")));
        return Reply.json(rows(groups, "id", "groupName", "groupType", "busiCount").toString());
    }

    /** The group's stores that are among busnos (the user's stores), or all of them when busnos is not sent. */
    Reply groupStores(Request request) throws Exception {
        List<String> busnos = request.param("busnos") == null ? null : Arrays.asList(request.param("busnos").split(","));
        List<List<String>> stores = new ArrayList<>();
        for (List<String> row : sql.query("select cast(g.id as varchar), s.busno, s.busname, g.groupname from q_busi_group g "
                + "join q_busi_group_store s on s.groupid = g.id where cast(g.id as varchar) = ? order by s.busno", orEmpty(request.param("groupId")))) {
            if (busnos == null || busnos.contains(row.get(1))) {
                stores.add(row);
            }
        }
        return Reply.json(rows(stores, "groupId", "busno", "busname", "groupName").toString());
    }

    private void putStores(String groupId, String busiList) throws Exception {
        sql.update("delete from q_busi_group_store where cast(groupid as varchar) = ?", groupId);
        for (JsonElement e : JsonParser.parseString(busiList == null ? "[]" : busiList).getAsJsonArray()) {
            JsonObject store = e.getAsJsonObject();
            sql.update("insert into q_busi_group_store values (?, ?, ?)", Integer.parseInt(groupId),
                    store.get("busno").getAsString(), store.has("name") ? store.get("name").getAsString() : "");
        }
    }

    Reply addGroup(Request request) throws Exception {
        String name = orEmpty(request.param("groupName")).trim();
        if (name.isEmpty()) {
            return Reply.json(envelope(false, "分组名称不能为空").toString());
        }
        sql.update("insert into q_busi_group (customerid, userid, groupname, grouptype) values (?, ?, ?, '0')",
                orEmpty(request.param("customerId")), orEmpty(request.param("userId")), name);
        String id = sql.query("select cast(max(id) as varchar) from q_busi_group").get(0).get(0);
        putStores(id, request.param("busiList"));
        JsonObject ok = envelope(true, null);
        ok.addProperty("data", id);
        return Reply.json(ok.toString());
    }

    Reply updateGroup(Request request) throws Exception {
        String id = orEmpty(request.param("id"));
        if (sql.update("update q_busi_group set groupname = ? where cast(id as varchar) = ?", orEmpty(request.param("groupName")), id) == 0) {
            return Reply.json(envelope(false, "分组不存在").toString());
        }
        putStores(id, request.param("busiList"));
        return Reply.json(envelope(true, null).toString());
    }

    Reply deleteGroup(Request request) throws Exception {
        String id = orEmpty(request.param("id"));
        sql.update("delete from q_busi_group_store where cast(groupid as varchar) = ?", id);
        boolean gone = sql.update("delete from q_busi_group where cast(id as varchar) = ?", id) > 0;
        return Reply.json(envelope(gone, gone ? null : "分组不存在").toString());
    }

    private JsonObject shareItem(JsonObject share) throws IOException {
        JsonObject item = share.deepCopy();
        JsonObject users = file().getAsJsonObject("users");
        JsonObject user = users.has(share.get("userId").getAsString()) ? users.getAsJsonObject(share.get("userId").getAsString()) : new JsonObject();
        // a share published elsewhere carries its user's name and picture
        if (!share.has("userName") || share.get("userName").getAsString().isEmpty()) {
            item.addProperty("userName", user.has("userName") ? user.get("userName").getAsString() : "");
            item.addProperty("headImg", user.has("headImg") ? user.get("headImg").getAsString() : "");
        }
        item.addProperty("shareTimeFmt", share.get("shareTime").getAsString().substring(0, 16));
        return item;
    }

    private List<JsonObject> sharesOf(String customerId, String sourceType, String sourceId) throws IOException {
        return Shares.of(data, customerId, sourceType, sourceId);
    }

    /** The newest share of each source (ware), newest first. */
    Reply shares(Request request) throws IOException {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject s : sharesOf(orEmpty(request.param("customerId")), orEmpty(request.param("sourceType")), null)) {
            if (!seen.contains(s.get("sourceId").getAsString())) {
                seen.add(s.get("sourceId").getAsString());
                list.add(shareItem(s));
            }
        }
        JsonObject o = envelope(true, null);
        o.add("data", list);
        o.addProperty("count", String.valueOf(list.size()));
        return Reply.json(o.toString());
    }

    Reply publish(Request request) throws Exception {
        JsonObject s = Shares.publish(data, request);
        if (s == null) {
            return Reply.json(envelope(false, "分享内容不能为空").toString());
        }
        if (s.get("userName").getAsString().isEmpty()) {
            // the publish screen sends the user's id only: the author is named as the ERP holds the user
            List<List<String>> user = sql.query("select u.username from erp_login_user u join erp_company c on c.compid = u.compid "
                    + "where c.customerid = ? and u.userid = ?", s.get("customerId").getAsString(), s.get("userId").getAsString());
            s.addProperty("userName", user.isEmpty() ? "" : user.get(0).get(0));
            s.addProperty("fromUserName", s.get("userName").getAsString());
        }
        JsonObject ok = envelope(true, null);
        ok.addProperty("data", s.get("id").getAsString());
        return Reply.json(ok.toString());
    }

    Reply shareCount(Request request) throws IOException {
        JsonObject counts = new JsonObject();
        counts.addProperty("isLiked", false);
        counts.addProperty("isCollect", false);
        counts.addProperty("likes", 0);
        counts.addProperty("shares", String.valueOf(sharesOf(orEmpty(request.param("customerId")),
                orEmpty(request.param("sourceType")), orEmpty(request.param("sourceId"))).size()));
        JsonObject o = envelope(true, null);
        o.add("data", counts);
        return Reply.json(o.toString());
    }

    /**
     * Each entry of custom_pay_list is one line: lineid, payno, customid, subid, paytype, billtype, billno, wareid,
     * wareid, qty, price, makeno, ownerid, money, userid, remark, billno, date, depid. The header comes from the
     * first line. Answers [[payno]].
     */
    List<List<String>> saveReceipts(Request request, boolean audit) throws Exception {
        JsonArray lines = JsonParser.parseString(request.param("custom_pay_list")).getAsJsonArray();
        if (lines.size() == 0) {
            throw new IllegalArgumentException("no lines");
        }
        String[] head = lines.get(0).getAsString().split(",", -1);
        String payno = head[1];
        synchronized (sql) {
            if (payno.isEmpty()) {
                payno = "SK" + sql.query("select cast(count(*) + 1001 as varchar) from hook_doc").get(0).get(0);
            } else {
                if (sql.query("select payno from hook_doc where payno = ? and status = 0", payno).isEmpty()) {
                    throw new IllegalStateException("receipt " + payno + " is not open for changes");
                }
                sql.update("delete from hook_doc_line where payno = ?", payno);
                sql.update("delete from hook_doc where payno = ?", payno);
            }
            sql.update("insert into hook_doc values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", payno, head[2], head[3], head[17], head[14],
                    head[18], head[15], head[4], head[12], audit ? 1 : 0);
            for (JsonElement e : lines) {
                String[] f = e.getAsString().split(",", -1);
                sql.update("insert into hook_doc_line values (?, ?, ?, ?)", payno, f[0], new java.math.BigDecimal(f[13]), f[15]);
                if (audit) {
                    sql.update("update hook_sale_line set settled = settled + ? where lineid = ?", new java.math.BigDecimal(f[13]), f[0]);
                }
            }
        }
        return new ArrayList<>(Collections.singletonList(Collections.singletonList(payno)));
    }
}
