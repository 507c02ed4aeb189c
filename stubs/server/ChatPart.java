// The stand-in back end, chat and messages part: the message centre's business messages, answered from
// data/chat.json (changes last for the run), and company notices, from the notices' one store (message_notice).
//   GET  .../honey-medical/v1/bizMessage/getHomeInformation   one row per message type: latest, unread count
//   POST .../honey-medical/v1/bizMessage/listMessage           {msgCode, toUserId}, ?page&size -> one page, newest first
//   PUT  .../honey-medical/v1/bizMessage/updateReadStatus      ?fid -> read
//   PUT  .../honey-medical/v1/bizMessage/updateDeleteStatus    ?fid -> deleted (leaves every list)
//   PUT  .../honey-medical/v1/bizMessage/setMyMessageAllRead   all of the user's messages read
//   GET  .../honey-medical/v1/bizMessage/countMyUnread         unread count
//   (the medical user is the request's companyId and loginId headers)
//   GET  /app/companyMessage/getHomeInfo                       ?customerId&userId -> latest notice and unread count
//   POST /app/companyMessage/listMessagePage                   {customerId, userId, pageNum, pageSize} -> one page
//   POST /app/companyMessage/setAsRead                         {customerId, messageId, userId}
//   POST /app/companyMessage/setAllMineAsRead                  {customerId, userId}
//   GET  /app/companyMessage/getMessageDetail                  ?id -> the notice
//   GET  /app/companyMessage/countMyUnread                     ?customerId&userId
//   POST /app/messageNotice/deleteMessageBatch                 ?messageIds(comma-separated)&userId
//   GET  /app/messageNotice/showDetailMessage                  ?messageId&customerId&userId -> the user's notice as a page
//   POST {/app,/hdsec}/message/listMessage    {customerId, userId}: the user's company notices (older notification
//        centre: id, content, type, createTime, hasRead)
//   POST {/app,/hdsec}/message/deleteMessage  {id, userId}: the notice leaves the user's lists
//   POST {/app,/hdsec}/message/addMessage     {customerId, createrId, content, userIdListStr}: a new notice to those users
//   POST /api/share/getStarRatingCount  {customerId, sourceType, sourceId} -> [all, 1 star .. 5 stars], allcount
//   POST /api/share/listShare           {..., starRating?, pagenum/pagesize or currentPage/showCount} -> a page, newest first
//   POST /api/share/publish             {content, starRating, userId, userName, busName, sourceName, ...} -> stored
//   POST /api/share/comment             {shareId, observerId, observerName, targetId, targetName, content} -> the comment
//   POST /api/share/liked               {shareId, userId, customerId} -> "1" liked, "2" like taken back
//   (the same paths serve comments.example and partner.example; the shares are server.Shares', data/shares.json,
//   the one store the goods shares and the training comments are kept in too)
//   POST .../mer-manager/1.0/csd-record/user  {merCode, currentPage, pageSize} -> the merchant's customers, one page
//   GET  .../mer-manager/1.0/csd-user          ?userId -> the customer's chat account (id, name, avatarPath)
//   POST .../mer-manager/1.0/csd-user/info     {mercode, userIds} -> the first customer's profile
//   GET  .../mer-manager/1.0/order-info/userCount/{memberId}/{merCode} -> number of orders, average paid
//   POST .../mer-manager/1.0/order-info/list   {memberId, merCode, currentPage, pageSize} -> the orders, newest first
//   POST .../mer-manager/1.0/commodity/list    {merCode, name?, currentPage, pageSize} -> the products, one page
//   POST .../middle-push/v1/historyMessage/getHistoryMessage {merCode, userId, currentPage, pageSize} -> the chat
//        messages from and to that customer, newest first (ISO UTC timeStamp)
//   POST .../middle-push/v1/rongcloud/route    RongCloud's message route (form: fromUserId, toUserId, objectName,
//        content, msgTimestamp, msgUID), posted by the IM stand-in for each sent message -> kept in the history
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChatPart implements Part {

    private Data data;
    private Sql sql;

    @Override
    public void register(StubServer server) {
        data = server.data();
        sql = server.sql();
        for (String base : new String[]{"/honey-medical/v1/bizMessage/", "/businesses-gateway/honey-medical/v1/bizMessage/"}) {
            server.route(base + "getHomeInformation", this::bizHome);
            server.route(base + "listMessage", this::bizList);
            server.route(base + "updateReadStatus", r -> bizSet(r, "hasRead"));
            server.route(base + "updateDeleteStatus", r -> bizSet(r, "hasDelete"));
            server.route(base + "setMyMessageAllRead", this::bizAllRead);
            server.route(base + "countMyUnread", this::bizUnread);
        }
        server.route("/app/companyMessage/getHomeInfo", this::noticeHome);
        server.route("/app/companyMessage/listMessagePage", this::noticeList);
        server.route("/app/companyMessage/setAsRead", this::noticeRead);
        server.route("/app/companyMessage/setAllMineAsRead", this::noticeAllRead);
        server.route("/app/companyMessage/getMessageDetail", this::noticeDetail);
        server.route("/app/companyMessage/countMyUnread", this::noticeUnread);
        server.route("/app/messageNotice/deleteMessageBatch", this::noticeDelete);
        server.route("/app/messageNotice/showDetailMessage", this::noticePage);
        for (String base : new String[]{"/app/message/", "/hdsec/message/"}) {
            server.route(base + "listMessage", this::oldList);
            server.route(base + "deleteMessage", this::oldDelete);
            server.route(base + "addMessage", this::oldAdd);
        }
        server.route("/businesses-gateway/mer-manager/1.0/csd-record/user", this::customers);
        server.route("/businesses-gateway/mer-manager/1.0/csd-user", this::chatUser);
        server.route("/businesses-gateway/mer-manager/1.0/csd-user/info", this::customerInfo);
        server.route("/businesses-gateway/mer-manager/1.0/order-info/userCount/", this::orderCount);
        server.route("/businesses-gateway/mer-manager/1.0/order-info/list", this::orders);
        server.route("/businesses-gateway/mer-manager/1.0/commodity/list", this::commodities);
        server.route("/businesses-gateway/middle-push/v1/historyMessage/getHistoryMessage", this::chatHistory);
        server.route("/businesses-gateway/middle-push/v1/rongcloud/route", this::chatRoute);
        server.route("/api/share/getStarRatingCount", this::shareRatings);
        server.route("/api/share/listShare", this::shareList);
        server.route("/api/share/publish", this::sharePublish);
        server.route("/api/share/comment", this::shareComment);
        server.route("/api/share/liked", this::shareLiked);
    }

    private JsonObject file() throws IOException {
        return data.file("chat");
    }

    static JsonObject ok(JsonElement d) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        reply.addProperty("errors", "");
        reply.add("data", d);
        return reply;
    }

    static JsonObject fail(String status, String errors) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("status", status);
        reply.addProperty("errors", errors);
        return reply;
    }

    private static int number(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- business messages (medical)

    /** The undeleted business messages of the request's user (headers companyId, loginId), newest first. */
    private List<JsonObject> bizOf(Request request) throws IOException {
        String company = request.header("companyId");
        int user = number(request.header("loginId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : file().getAsJsonArray("bizMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("companyId").getAsString().equals(company) && m.get("toUserId").getAsInt() == user
                    && m.get("hasDelete").getAsInt() == 0) {
                out.add(m);
            }
        }
        out.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        return out;
    }

    Reply bizHome(Request request) throws IOException {
        JsonObject types = file().getAsJsonObject("msgTypes");
        JsonArray rows = new JsonArray();
        for (String code : types.keySet()) {
            JsonObject latest = null;
            int unread = 0;
            for (JsonObject m : bizOf(request)) {
                if (m.get("msgCode").getAsString().equals(code)) {
                    latest = latest == null ? m : latest;
                    unread += m.get("hasRead").getAsInt() == 0 ? 1 : 0;
                }
            }
            if (latest != null) {
                JsonObject row = new JsonObject();
                row.addProperty("createTime", latest.get("createTime").getAsString());
                row.addProperty("msgCode", Integer.parseInt(code));
                row.addProperty("msgContent", latest.get("title").getAsString());
                row.addProperty("msgTypeName", types.get(code).getAsString());
                row.addProperty("toUserId", latest.get("toUserId").getAsInt());
                row.addProperty("unReadCount", unread);
                rows.add(row);
            }
        }
        JsonObject reply = ok(rows);
        reply.addProperty("count", String.valueOf(rows.size()));
        return Reply.json(reply.toString());
    }

    Reply bizList(Request request) throws IOException {
        int code = number(request.param("msgCode"));
        int toUser = number(request.param("toUserId"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : bizOf(request)) {
            if (m.get("msgCode").getAsInt() == code && m.get("toUserId").getAsInt() == toUser) {
                all.add(m);
            }
        }
        int page = Math.max(1, number(request.param("page")));
        int size = Math.max(1, number(request.param("size")));
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            records.add(all.get(i).deepCopy());
        }
        JsonObject d = new JsonObject();
        d.addProperty("current", page);
        d.addProperty("pages", (all.size() + size - 1) / size);
        d.add("records", records);
        d.addProperty("searchCount", true);
        d.addProperty("size", size);
        d.addProperty("total", all.size());
        JsonObject reply = ok(d);
        reply.addProperty("count", String.valueOf(all.size()));
        return Reply.json(reply.toString());
    }

    /** Sets hasRead or hasDelete of the user's own message fid. */
    Reply bizSet(Request request, String flag) throws IOException {
        int fid = number(request.param("fid"));
        for (JsonObject m : bizOf(request)) {
            if (m.get("fid").getAsInt() == fid) {
                m.addProperty(flag, 1);
                return Reply.json(ok(new JsonPrimitive(String.valueOf(fid))).toString());
            }
        }
        return Reply.json(fail("404", "消息不存在").toString());
    }

    Reply bizAllRead(Request request) throws IOException {
        for (JsonObject m : bizOf(request)) {
            m.addProperty("hasRead", 1);
        }
        return Reply.json(ok(new JsonPrimitive("")).toString());
    }

    Reply bizUnread(Request request) throws IOException {
        int unread = 0;
        for (JsonObject m : bizOf(request)) {
            unread += m.get("hasRead").getAsInt() == 0 ? 1 : 0;
        }
        return Reply.json(ok(new JsonPrimitive(String.valueOf(unread))).toString());
    }

    // ---- company notices: the one store of notices, message_notice (what 企业通知 publishes, ContactsPart), the
    // published ones the app sent (not the back office's, which have their own centre)

    private static final String NOTICE = "select cast(n.id as varchar), n.customerid, n.headline, n.content, "
            + "formatdatetime(n.createtime, 'yyyy-MM-dd HH:mm:ss.SSS'), n.createrid, coalesce(c.username, ''), n.type, %s "
            + "from message_notice n left join c_user c on c.userid = n.createrid %s";
    private static final String[] NOTICE_KEYS = {"id", "customerId", "headLine", "content", "createTime", "createrId", "createrName", "type"};

    private static JsonObject notice(List<String> row, String userId) {
        JsonObject v = new JsonObject();
        for (int i = 0; i < NOTICE_KEYS.length; i++) {
            v.addProperty(NOTICE_KEYS[i], row.get(i));
        }
        v.addProperty("userId", userId);
        v.addProperty("hasRead", row.get(NOTICE_KEYS.length));
        return v;
    }

    /** The published notices of the company (null: any) sent to the user and not deleted by them, newest first, as they see them. */
    private List<JsonObject> noticesOf(String customerId, String userId) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (List<String> row : sql.query(String.format(NOTICE, "u.hasread", "join message_notice_user u on u.messageid = n.id "
                + "where n.customerid = coalesce(?, n.customerid) and u.userid = ? and u.deleted = '0' and n.frombackstage = '0' and (n.status = '0' or n.status = '3' "
                + "and n.pushtime <= formatdatetime(current_timestamp, 'yyyy-MM-dd HH:mm:ss')) order by n.createtime desc, n.id desc"),
                customerId, userId)) {
            out.add(notice(row, userId));
        }
        return out;
    }

    private int unread(String customerId, String userId) throws Exception {
        int n = 0;
        for (JsonObject m : noticesOf(customerId, userId)) {
            n += "1".equals(m.get("hasRead").getAsString()) ? 0 : 1;
        }
        return n;
    }

    Reply noticeHome(Request request) throws Exception {
        String customerId = request.param("customerId");
        String userId = request.param("userId");
        List<JsonObject> mine = noticesOf(customerId, userId);
        JsonObject d = new JsonObject();
        if (!mine.isEmpty()) {
            d.add("message", mine.get(0));
        }
        d.addProperty("unRead", unread(customerId, userId));
        return Reply.json(ok(d).toString());
    }

    Reply noticeList(Request request) throws Exception {
        String userId = request.param("userId");
        List<JsonObject> mine = noticesOf(request.param("customerId"), userId);
        int page = Math.max(1, number(request.param("pageNum")));
        int size = Math.max(1, number(request.param("pageSize")));
        int pages = (mine.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            list.add(mine.get(i));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("pageNum", page);
        d.addProperty("pageSize", size);
        d.addProperty("size", list.size());
        d.addProperty("pages", pages);
        d.addProperty("total", mine.size());
        d.addProperty("isFirstPage", page == 1);
        d.addProperty("isLastPage", page >= pages);
        d.addProperty("hasNextPage", page < pages);
        d.addProperty("hasPreviousPage", page > 1);
        JsonObject reply = ok(d);
        reply.addProperty("count", list.size());
        reply.addProperty("allcount", mine.size());
        return Reply.json(reply.toString());
    }

    /** Sets the column (hasread, deleted) of the user's rows of the notices in ids (all of the company's: null); false if none is theirs. */
    private boolean mark(String customerId, String userId, List<String> ids, String column) throws Exception {
        int n = 0;
        for (JsonObject m : noticesOf(customerId, userId)) {
            if (ids == null || ids.contains(m.get("id").getAsString())) {
                n += sql.update("update message_notice_user set " + column + " = '1' where messageid = ? and userid = ?",
                        Integer.parseInt(m.get("id").getAsString()), userId);
            }
        }
        return n > 0;
    }

    Reply noticeRead(Request request) throws Exception {
        boolean done = mark(request.param("customerId"), request.param("userId"),
                Arrays.asList(String.valueOf(request.param("messageId"))), "hasread");
        return Reply.json((done ? ok(new JsonPrimitive("")) : fail("404", "消息不存在")).toString());
    }

    Reply noticeAllRead(Request request) throws Exception {
        mark(request.param("customerId"), request.param("userId"), null, "hasread");
        return Reply.json(ok(new JsonPrimitive("")).toString());
    }

    Reply noticeDelete(Request request) throws Exception {
        String ids = request.param("messageIds");
        boolean done = ids != null && mark(null, request.param("userId"), Arrays.asList(ids.split(",")), "deleted");
        return Reply.json((done ? ok(new JsonPrimitive("")) : fail("404", "消息不存在")).toString());
    }

    Reply noticeDetail(Request request) throws Exception {
        List<List<String>> rows = sql.query(String.format(NOTICE, "'0'", "where cast(n.id as varchar) = ?"), String.valueOf(request.param("id")));
        if (rows.isEmpty()) {
            return Reply.json(fail("404", "消息不存在").toString());
        }
        JsonObject v = notice(rows.get(0), null);
        v.remove("userId");
        v.remove("hasRead");
        JsonObject reply = ok(v);
        reply.addProperty("count", 1);
        return Reply.json(reply.toString());
    }

    /** 消息详情: the user's notice as a page: its headline, sender, time and text. */
    Reply noticePage(Request request) throws Exception {
        for (JsonObject m : noticesOf(request.param("customerId"), String.valueOf(request.param("userId")))) {
            if (m.get("id").getAsString().equals(request.param("messageId"))) {
                String title = m.get("headLine").getAsString();
                return new Reply(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h3>" + title + "</h3><p>" + m.get("createrName").getAsString() + " "
                        + m.get("createTime").getAsString().substring(0, 16) + "</p><p>" + m.get("content").getAsString() + "</p></body></html>");
            }
        }
        return Reply.notFound(request.path);
    }

    Reply noticeUnread(Request request) throws Exception {
        return Reply.json(ok(new JsonPrimitive(String.valueOf(unread(request.param("customerId"), request.param("userId"))))).toString());
    }

    // ---- the older notification centre, over the same company notices

    Reply oldList(Request request) throws Exception {
        String userId = request.param("userId");
        JsonArray rows = new JsonArray();
        for (JsonObject v : noticesOf(request.param("customerId"), userId)) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "content", "type", "hasRead"}) {
                row.add(k, v.get(k));
            }
            row.addProperty("createTime", v.get("createTime").getAsString().substring(0, 16));
            rows.add(row);
        }
        JsonObject reply = ok(rows);
        reply.addProperty("count", String.valueOf(rows.size()));
        return Reply.json(reply.toString());
    }

    Reply oldDelete(Request request) throws Exception {
        boolean done = mark(null, request.param("userId"), Arrays.asList(String.valueOf(request.param("id"))), "deleted");
        return Reply.json((done ? ok(new JsonPrimitive("")) : fail("404", "消息不存在")).toString());
    }

    Reply oldAdd(Request request) throws Exception {
        String content = field(request, "content").trim();
        List<String> users = new ArrayList<>();
        String list = field(request, "userIdListStr");
        for (JsonElement u : list.isEmpty() ? new JsonArray() : com.google.gson.JsonParser.parseString(list).getAsJsonArray()) {
            users.add(u.getAsString());
        }
        if (content.isEmpty() || users.isEmpty()) {
            return Reply.json(fail("400", "消息内容和接收人不能为空").toString());
        }
        sql.update("insert into message_notice (customerid, createrid, headline, content, templatetype, status, type) "
                + "values (?, ?, ?, ?, '1000', '0', '1')", field(request, "customerId"), field(request, "createrId"),
                content.length() > 12 ? content.substring(0, 12) : content, content);
        String id = sql.query("select cast(max(id) as varchar) from message_notice").get(0).get(0);
        for (String u : users) {
            sql.update("insert into message_notice_user (messageid, userid, username) values (?, ?, coalesce("
                    + "(select max(username) from c_user where userid = ?), ''))", Integer.parseInt(id), u, u);
        }
        return Reply.json(ok(new JsonPrimitive(id)).toString());
    }

    // ---- comments and shares

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String field(Request request, String name) {
        String v = request.param(name);
        return v == null ? "" : v;
    }

    /** The shares of the request's source in its company, newest first. */
    private List<JsonObject> sharesOf(Request request) throws IOException {
        return Shares.of(data, field(request, "customerId"), field(request, "sourceType"), field(request, "sourceId"));
    }

    private JsonObject share(String id) throws IOException {
        return Shares.find(data, id);
    }

    Reply shareRatings(Request request) throws IOException {
        int[] counts = new int[6];
        for (JsonObject s : sharesOf(request)) {
            counts[0]++;
            int star = number(s.get("starRating").getAsString());
            if (star >= 1 && star <= 5) {
                counts[star]++;
            }
        }
        JsonArray d = new JsonArray();
        for (int c : counts) {
            d.add(String.valueOf(c));
        }
        JsonObject reply = ok(d);
        reply.addProperty("allcount", counts[0]);
        reply.addProperty("count", counts[0]);
        return Reply.json(reply.toString());
    }

    Reply shareList(Request request) throws IOException {
        String star = request.param("starRating");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : sharesOf(request)) {
            if (star == null || star.equals(s.get("starRating").getAsString())) {
                found.add(s);
            }
        }
        boolean partner = request.param("currentPage") != null;
        int page = Math.max(1, number(request.param(partner ? "currentPage" : "pagenum")));
        int size = Math.max(1, number(request.param(partner ? "showCount" : "pagesize")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject item = found.get(i).deepCopy();
            item.addProperty("shareTimeFmt", item.get("shareTime").getAsString().substring(5, 16));
            list.add(item);
        }
        JsonObject reply = ok(list);
        reply.addProperty("count", String.valueOf(list.size()));
        reply.addProperty("allcount", String.valueOf(found.size()));
        return Reply.json(reply.toString());
    }

    Reply sharePublish(Request request) throws IOException {
        JsonObject s = Shares.publish(data, request);
        if (s == null) {
            return Reply.json(fail("400", "分享内容不能为空").toString());
        }
        JsonObject reply = ok(new JsonPrimitive(s.get("id").getAsString()));
        reply.addProperty("count", "1");
        return Reply.json(reply.toString());
    }

    Reply shareComment(Request request) throws IOException {
        JsonObject s = share(field(request, "shareId"));
        String content = field(request, "content").trim();
        if (s == null || content.isEmpty()) {
            return Reply.json(fail("400", "评论失败").toString());
        }
        JsonArray comments = s.getAsJsonArray("comments");
        JsonObject c = new JsonObject();
        c.addProperty("id", s.get("id").getAsString() + "-R" + (comments.size() + 1));
        c.addProperty("shareId", s.get("id").getAsString());
        for (String k : new String[]{"observerId", "observerName", "targetId", "targetName", "headImg"}) {
            c.addProperty(k, field(request, k));
        }
        c.addProperty("content", content);
        c.addProperty("publishTime", now());
        c.addProperty("publishTimeFmt", c.get("publishTime").getAsString().substring(5, 16));
        comments.add(c);
        return Reply.json(ok(c).toString());
    }

    /** Likes the share for the user, or takes a given like back. */
    Reply shareLiked(Request request) throws IOException {
        JsonObject s = share(field(request, "shareId"));
        String user = field(request, "userId");
        if (s == null || user.isEmpty()) {
            return Reply.json(fail("400", "点赞失败").toString());
        }
        JsonArray likers = s.getAsJsonArray("likers");
        for (int i = 0; i < likers.size(); i++) {
            if (likers.get(i).getAsJsonObject().get("userId").getAsString().equals(user)) {
                likers.remove(i);
                return Reply.json(ok(new JsonPrimitive("2")).toString());
            }
        }
        JsonObject like = new JsonObject();
        like.addProperty("id", s.get("id").getAsString() + "-L" + user);
        like.addProperty("userId", user);
        like.addProperty("shareId", s.get("id").getAsString());
        like.addProperty("customerId", field(request, "customerId"));
        likers.add(like);
        return Reply.json(ok(new JsonPrimitive("1")).toString());
    }

    // ---- the customer list

    Reply customers(Request request) throws IOException {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : file().getAsJsonArray("customers")) {
            if (e.getAsJsonObject().get("merCode").getAsString().equals(field(request, "merCode"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        return merchantReply(page(mine, request).get("data"));
    }

    // ---- customer-service chat (mer-manager, middle-push)

    private static Reply merchantReply(JsonElement d) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "10000");
        reply.addProperty("msg", "操作成功");
        reply.add("data", d);
        reply.addProperty("timestamp", System.currentTimeMillis());
        return Reply.json(reply.toString());
    }

    private JsonObject customer(String userId) throws IOException {
        for (JsonElement e : file().getAsJsonArray("customers")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page (from 1) of rows with the page fields of the merchant lists. */
    private static JsonObject page(List<JsonObject> rows, Request request) {
        int page = Math.max(1, number(request.param("currentPage")));
        int size = Math.max(1, number(request.param("pageSize")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("currentPage", page);
        d.addProperty("pageSize", size);
        d.addProperty("totalCount", rows.size());
        d.addProperty("totalPage", (rows.size() + size - 1) / size);
        d.add("data", list);
        return d;
    }

    Reply chatUser(Request request) throws IOException {
        JsonObject c = customer(field(request, "userId"));
        if (c == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "20001");
            reply.addProperty("msg", "用户不存在");
            return Reply.json(reply.toString());
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", c.get("userId").getAsString());
        d.addProperty("name", c.get("nickName").getAsString().isEmpty() ? c.get("memberName").getAsString() : c.get("nickName").getAsString());
        d.addProperty("avatarPath", c.get("headImgUrl").getAsString());
        d.addProperty("createTime", c.get("createTime").getAsString());
        d.addProperty("msgToken", "");
        return merchantReply(d);
    }

    Reply customerInfo(Request request) throws IOException {
        JsonObject body = request.json();
        JsonArray ids = body == null || !body.has("userIds") ? new JsonArray() : body.getAsJsonArray("userIds");
        JsonObject c = ids.size() == 0 ? null : customer(ids.get(0).getAsString());
        if (c == null || !c.get("merCode").getAsString().equals(field(request, "mercode"))) {
            return merchantReply(null);
        }
        return merchantReply(c);
    }

    /** The member's orders at the merchant, newest first. */
    private List<JsonObject> ordersOf(String memberId, String merCode) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : file().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("memberId").getAsString().equals(memberId) && o.get("merCode").getAsString().equals(merCode)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> b.get("orderTime").getAsString().compareTo(a.get("orderTime").getAsString()));
        return out;
    }

    Reply orderCount(Request request) throws IOException {
        String[] ids = request.pathAfter("/order-info/userCount").split("/");
        List<JsonObject> orders = ids.length < 2 ? new ArrayList<>() : ordersOf(ids[0], ids[1]);
        double paid = 0;
        for (JsonObject o : orders) {
            paid += o.get("actuallyPaid").getAsDouble();
        }
        JsonObject d = new JsonObject();
        d.addProperty("buyNum", String.valueOf(orders.size()));
        d.addProperty("buyAvg", orders.isEmpty() ? "0" : String.format(java.util.Locale.ROOT, "%.2f", paid / orders.size()));
        return merchantReply(d);
    }

    Reply orders(Request request) throws IOException {
        return merchantReply(page(ordersOf(field(request, "memberId"), field(request, "merCode")), request));
    }

    Reply commodities(Request request) throws IOException {
        String name = field(request, "name");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : file().getAsJsonArray("commodities")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("merCode").getAsString().equals(field(request, "merCode")) && c.get("name").getAsString().contains(name)) {
                rows.add(c);
            }
        }
        return merchantReply(page(rows, request));
    }

    Reply chatHistory(Request request) throws IOException {
        String user = field(request, "userId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : file().getAsJsonArray("chatMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("merCode").getAsString().equals(field(request, "merCode"))
                    && (m.get("fromUserId").getAsString().equals(user) || m.get("toUserId").getAsString().equals(user))) {
                rows.add(m);
            }
        }
        rows.sort((a, b) -> b.get("timeStamp").getAsString().compareTo(a.get("timeStamp").getAsString()));
        JsonObject p = page(rows, request);
        JsonObject reply = ok(p.get("data"));
        reply.addProperty("count", String.valueOf(rows.size()));
        return Reply.json(reply.toString());
    }

    /**
     * A routed message: its content is the message's JSON (text, or imageUri, or the commodity JSON) with the
     * sender's extra (merCode, the customer's userId, nickName, userLogo).
     */
    Reply chatRoute(Request request) throws IOException {
        String type = field(request, "objectName");
        JsonObject content = com.google.gson.JsonParser.parseString(field(request, "content")).getAsJsonObject();
        JsonObject extra = new JsonObject();
        if (content.has("extra") && !content.get("extra").isJsonNull()) {
            extra = com.google.gson.JsonParser.parseString(content.get("extra").getAsString()).getAsJsonObject();
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgUid", field(request, "msgUID"));
        m.addProperty("fromUserId", field(request, "fromUserId"));
        m.addProperty("toUserId", field(request, "toUserId"));
        m.addProperty("messageType", type);
        m.addProperty("coversionType", "PRIVATE");
        m.addProperty("platform", 0);
        String key = "RC:ImgMsg".equals(type) ? "imageUri" : "content";
        m.addProperty("content", content.has(key) ? content.get(key).getAsString() : "");
        for (String k : new String[]{"merCode", "userId", "nickName", "userLogo"}) {
            m.addProperty(k, extra.has(k) ? extra.get(k).getAsString() : "");
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        m.addProperty("timeStamp", iso.format(new Date(Long.parseLong(field(request, "msgTimestamp")))));
        synchronized (this) {
            file().getAsJsonArray("chatMessages").add(m);
        }
        return Reply.text("ok");
    }
}
