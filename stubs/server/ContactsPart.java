// The stand-in back end, contacts part: the staff directory's sync and the mobile address book
// (favourites, custom groups), answered from the c_user / c_org_busi / c_user_org and mobile_book_*
// tables of data/contacts.sql; the named SQL actions are in data/contacts.actions.json.
//   POST /hdsec/api/contactGetPersons/{H1|H2}          the staff rows (action contactGetPersons), photo path last
//   POST /hdsec/mobileuser/findmobileusericonlist      [[userid, imgpath]] of the staff with a photo
//   POST /hdsec/mobileuser/findmobileuserlist          {data [{customerId, userId, imgPath, stamp}]}: the photos changed
//                                                      after stamp (the photo's appstamp), or userId's
// The older address list's SOAP statements read c_user, c_org_busi, c_user_org, dbo.c_org_tran and call
// dbo.f_st2zjm (initials below).
//   POST /hdsec/app/mobilebook/detail                  {favoritVal "1"/"0", mobileNo} of favoriterId for userId
//   POST /hdsec/app/mobilebook/favorit                 favoritVal "1" adds favoriterId to userId's favourites, "0" removes
//   POST /hdsec/app/mobilebook/listFavoriter           the user ids userId keeps as favourites
//   POST /hdsec/app/mobilebook/listAllGroups           userId's custom groups (groupType "0")
//   POST /hdsec/app/mobilebook/saveGroup               groupName, and groupId to rename (else a new group)
//   POST /hdsec/app/mobilebook/deleteGroup             groupId
//   POST /hdsec/app/mobilebook/listGroupUsers          groupId -> its members' ids
//   POST /hdsec/app/mobilebook/saveGroupUsers          groupId, groupUserIds "id,id,..." (the whole member list)
// Enterprise notices (tables message_notice, message_notice_user):
//   POST /hdsec/messageNotice/submitMessage            a new notice, or id's changes; status 0 published, 1 draft,
//                                                      3 scheduled at pushTime; userStr [{userId, userName, userPhone}];
//                                                      a meeting notice (templateType 1001) published: its check-in
//                                                      meeting (SignPart's addCheckInMeeting), until the end of its day
//   POST /hdsec/messageNotice/queryMessageUserListApp  messageId -> its recipients (messageUsers) and readers
//   POST /hdsec/messageNotice/queryMessageListApp      createrId's notices with recipient and unread counts (history)
//   POST /hdsec/messageNotice/queryMessageCenterApp    the published notices sent to userId (fromBackstage "1": the ERP's)
//   POST /hdsec/messageNotice/readMessageApp           messageId read by userId
//   POST /hdsec/messageNotice/deleteMessageApp         id
//   POST /hdsec/userrole/getuserreportrole             reportId 227 (may publish notices): granted to the users
//                                                      user_report_role names; other reports go to the part before
//   POST /hdsec/messageNotice/sendNote                 note as SMS to userPhones [{userId, userName, userPhone}] (kept in message_note)
// Internal mail (tables c_mail, c_mail_receiver), named SQL actions computed here:
//   contactGetMail    receiver's mails of type 1 (unread) / 2 (read), title like keyword, page pageindex of pagesize:
//                     [_, sender, time, priority, title, content, attachment count, recipients, mailno, unread,
//                     read, deleted, all, star, attachments "a|b"]; no mail: one row of the counts, sender empty
//   contactDelMail    mailnolist (JSON array) of userId's mails deleted
//   contactSendMail   userId sends title, content, priority to recipients "id,id"
//   GET  /app/api/contactH2MailAttachment?mailno&filename     the attachment file (table c_mail_attachment)
//   POST /app/api/contactH1MailAttachment  mailno, filename -> {url "mail/<mailno>/<filename>"} on the file server,
//   GET  /service/mail/<mailno>/<filename>                    which serves the file
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContactsPart implements Part {

    private Sql sql;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        sql = server.sql();
        this.server = server;
        sql.action("contactGetMail", this::mails);
        sql.action("contactDelMail", r -> {
            int n = 0;
            for (com.google.gson.JsonElement no : com.google.gson.JsonParser.parseString(r.param("mailnolist")).getAsJsonArray()) {
                n += sql.update("update c_mail_receiver set status = 2 where mailno = ? and receiver = ?", no.getAsString(), r.param("userId"));
            }
            return java.util.Collections.singletonList(java.util.Collections.singletonList(String.valueOf(n)));
        });
        sql.action("contactSendMail", this::sendMail);
        server.route("/app/api/contactH2MailAttachment", r -> attachment(r.param("mailno"), r.param("filename")));
        server.route("/app/api/contactH1MailAttachment", r -> attachment(r.param("mailno"), r.param("filename")).status != 200
                ? failed("no such attachment") : Reply.json("{\"result\":true,\"url\":" + new com.google.gson.Gson().toJson(
                "mail/" + r.param("mailno") + "/" + r.param("filename")) + "}"));
        server.route("/service/mail/", r -> {
            String[] part = r.pathAfter("/service/mail/").split("/", 2);
            return attachment(part[0], part.length > 1 ? part[1] : "");
        });
        server.route("/hdsec/api/contactGetPersons/", r -> Reply.json(sql.run("contactGetPersons", r)));
        server.route("/hdsec/mobileuser/findmobileusericonlist",
                r -> Reply.json(sql.query("select rtrim(userid), imgpath from c_user where status = 1 and imgpath <> ''")));
        server.route("/hdsec/mobileuser/findmobileuserlist", this::photos);
        server.route("/hdsec/app/mobilebook/detail", this::detail);
        server.route("/hdsec/app/mobilebook/favorit", this::favorit);
        server.route("/hdsec/app/mobilebook/listFavoriter", r -> ok(column(sql.query(
                "select favoriterid from mobile_book_favorite where customerid = ? and userid = ? order by favoriterid",
                r.param("customerId"), r.param("userId")))));
        server.route("/hdsec/app/mobilebook/listAllGroups", this::listAllGroups);
        server.route("/hdsec/app/mobilebook/saveGroup", this::saveGroup);
        server.route("/hdsec/app/mobilebook/deleteGroup", this::deleteGroup);
        server.route("/hdsec/app/mobilebook/listGroupUsers", r -> ok(column(sql.query(
                "select userid from mobile_book_group_user where groupid = ? order by userid", r.param("groupId")))));
        server.route("/hdsec/app/mobilebook/saveGroupUsers", this::saveGroupUsers);
        server.route("/hdsec/messageNotice/submitMessage", this::submitMessage);
        server.route("/hdsec/messageNotice/queryMessageUserListApp", this::messageUsers);
        server.route("/hdsec/messageNotice/queryMessageListApp", this::messageList);
        server.route("/hdsec/messageNotice/queryMessageCenterApp", this::messageCenter);
        server.route("/hdsec/messageNotice/readMessageApp", r -> ok(sql.update("update message_notice_user set hasread = '1',"
                + " readtime = current_timestamp where messageid = ? and userid = ?", r.param("messageId"), r.param("userId"))));
        server.route("/hdsec/messageNotice/sendNote", this::sendNote);
        StubServer.Handler otherReports = server.handler("/hdsec/userrole/getuserreportrole");
        server.route("/hdsec/userrole/getuserreportrole", r -> !"227".equals(r.param("reportId")) && otherReports != null ? otherReports.handle(r)
                : sql.query("select 1 from user_report_role where customerid = ? and userid = ? and reportid = ?",
                r.param("customerId"), r.param("userId"), r.param("reportId")).isEmpty() ? failed("没有权限") : ok(""));
        server.route("/hdsec/messageNotice/deleteMessageApp", r -> {
            sql.update("delete from message_notice_user where messageid = ?", r.param("id"));
            return sql.update("delete from message_notice where id = ?", r.param("id")) > 0 ? ok("") : failed("no such notice");
        });
    }

    private Reply photos(Request r) throws Exception {
        String userId = r.param("userId");
        String stamp = isEmpty(r.param("stamp")) ? "0" : r.param("stamp");
        List<JsonObject> photos = new ArrayList<>();
        for (List<String> row : isEmpty(userId)
                ? sql.query("select rtrim(userid), imgpath, appstamp from c_user where imgpath <> '' and appstamp > ? order by userid", Long.parseLong(stamp))
                : sql.query("select rtrim(userid), imgpath, appstamp from c_user where imgpath <> '' and userid = ?", userId)) {
            JsonObject photo = new JsonObject();
            photo.addProperty("customerId", r.param("customerId"));
            photo.addProperty("userId", row.get(0));
            photo.addProperty("imgPath", row.get(1));
            photo.addProperty("stamp", row.get(2));
            photos.add(photo);
        }
        return ok(photos);
    }

    /** The ERP's dbo.f_st2zjm: the initials of a name's pinyin (upper case), other characters as they are. */
    public static String initials(String name) {
        StringBuilder out = new StringBuilder();
        for (char c : (name == null ? "" : name).toCharArray()) {
            String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
            out.append(pinyin != null && pinyin.length > 0 ? Character.toUpperCase(pinyin[0].charAt(0)) : c);
        }
        return out.toString();
    }

    static Reply ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        reply.add("data", new com.google.gson.Gson().toJsonTree(data));
        return Reply.json(reply.toString());
    }

    static Reply failed(String errors) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("status", "401");
        reply.addProperty("errors", errors);
        return Reply.json(reply.toString());
    }

    static List<String> column(List<List<String>> rows) {
        List<String> list = new ArrayList<>();
        for (List<String> row : rows) {
            list.add(row.get(0));
        }
        return list;
    }

    Reply detail(Request r) throws Exception {
        List<List<String>> user = sql.query("select mobileno from c_user where userid = ?", r.param("favoriterId"));
        if (user.isEmpty()) {
            return failed("no such user");
        }
        boolean favourite = !sql.query("select 1 from mobile_book_favorite where customerid = ? and userid = ? and favoriterid = ?",
                r.param("customerId"), r.param("userId"), r.param("favoriterId")).isEmpty();
        JsonObject data = new JsonObject();
        data.addProperty("favoritVal", favourite ? "1" : "0");
        data.addProperty("mobileNo", user.get(0).get(0));
        return ok(data);
    }

    Reply favorit(Request r) throws Exception {
        String customer = r.param("customerId");
        String user = r.param("userId");
        String favoriter = r.param("favoriterId");
        if (favoriter == null || sql.query("select 1 from c_user where userid = ?", favoriter).isEmpty()) {
            return failed("no such user");
        }
        sql.update("delete from mobile_book_favorite where customerid = ? and userid = ? and favoriterid = ?", customer, user, favoriter);
        if ("1".equals(r.param("favoritVal"))) {
            sql.update("insert into mobile_book_favorite values (?, ?, ?)", customer, user, favoriter);
        }
        return ok("");
    }

    Reply listAllGroups(Request r) throws Exception {
        JsonArray groups = new JsonArray();
        for (List<String> row : sql.query("select id, groupname, customerid, userid, createtime from mobile_book_group"
                + " where customerid = ? and userid = ? order by id", r.param("customerId"), r.param("userId"))) {
            JsonObject g = new JsonObject();
            g.addProperty("groupType", "0");
            g.addProperty("id", row.get(0));
            g.addProperty("groupName", row.get(1));
            g.addProperty("customerId", row.get(2));
            g.addProperty("userId", row.get(3));
            g.addProperty("createTime", row.get(4));
            JsonArray ids = new JsonArray();
            for (String id : column(sql.query("select userid from mobile_book_group_user where groupid = ? order by userid", row.get(0)))) {
                ids.add(id);
            }
            g.add("useridList", ids);
            groups.add(g);
        }
        return ok(groups);
    }

    Reply saveGroup(Request r) throws Exception {
        String name = r.param("groupName");
        if (name == null || name.trim().isEmpty()) {
            return failed("groupName is empty");
        }
        String id = r.param("groupId");
        if (id != null && !id.isEmpty()) {
            return sql.update("update mobile_book_group set groupname = ? where id = ?", name, id) > 0 ? ok("") : failed("no such group");
        }
        sql.update("insert into mobile_book_group (customerid, userid, groupname) values (?, ?, ?)",
                r.param("customerId"), r.param("userId"), name);
        return ok("");
    }

    Reply deleteGroup(Request r) throws Exception {
        String id = r.param("groupId");
        sql.update("delete from mobile_book_group_user where groupid = ?", id);
        return sql.update("delete from mobile_book_group where id = ?", id) > 0 ? ok("") : failed("no such group");
    }

    Reply saveGroupUsers(Request r) throws Exception {
        String id = r.param("groupId");
        if (sql.query("select 1 from mobile_book_group where id = ?", id).isEmpty()) {
            return failed("no such group");
        }
        sql.update("delete from mobile_book_group_user where groupid = ?", id);
        String ids = r.param("groupUserIds");
        for (String user : ids == null ? new String[0] : ids.split(",")) {
            if (!user.trim().isEmpty()) {
                sql.update("insert into mobile_book_group_user values (?, ?)", id, user.trim());
            }
        }
        return ok("");
    }

    private static final String[] NOTICE_FIELDS = {"headLine", "content", "templateType", "status", "type", "noticeTime",
            "startTime", "endTime", "address", "signAddress", "lat", "lng", "compereName", "pushTime"};
    /** A notice's state as its readers see it: a scheduled one is published once its time has come. */
    private static final String NOTICE_STATUS = "case when status = '3' and pushtime <= formatdatetime(current_timestamp, 'yyyy-MM-dd HH:mm:ss') then '0' else status end";

    Reply submitMessage(Request r) throws Exception {
        String status = r.param("status");
        if (!"1".equals(status) && (isEmpty(r.param("headLine")) || isEmpty(r.param("content")) || isEmpty(r.param("userStr")))) {
            return failed("headLine, content and userStr are required");
        }
        String id = r.param("id");
        boolean wasPublished = !isEmpty(id) && !sql.query("select 1 from message_notice where id = ? and status = '0'", id).isEmpty();
        if ("1001".equals(r.param("templateType")) && "0".equals(status) && !wasPublished) {
            Reply meeting = checkInMeeting(r);
            if (meeting.status != 200 || !meeting.body.contains("\"result\":true")) {
                return meeting;
            }
        }
        Object[] values = new Object[NOTICE_FIELDS.length + 1];
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < NOTICE_FIELDS.length; i++) {
            values[i] = r.param(NOTICE_FIELDS[i]);
            columns.append(i == 0 ? "" : ", ").append(NOTICE_FIELDS[i].toLowerCase()).append(" = ?");
        }
        if (isEmpty(id)) {
            sql.update("insert into message_notice (customerid, createrid) values (?, ?)", r.param("customerId"), r.param("createrId"));
            id = sql.query("select max(id) from message_notice").get(0).get(0);
        }
        values[NOTICE_FIELDS.length] = id;
        if (sql.update("update message_notice set " + columns + " where id = ?", values) == 0) {
            return failed("no such notice");
        }
        if (r.param("userStr") != null) {
            sql.update("delete from message_notice_user where messageid = ?", id);
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(r.param("userStr")).getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                sql.update("insert into message_notice_user (messageid, userid, username, userphone) values (?, ?, ?, ?)", id,
                        text(u, "userId"), text(u, "userName"), text(u, "userPhone"));
            }
        }
        return ok(id);
    }

    /** The check-in meeting a published meeting notice (template 1001) calls: its start, on its day, at its place. */
    private Reply checkInMeeting(Request r) throws Exception {
        java.util.Map<String, String> m = new java.util.LinkedHashMap<>();
        m.put("customerId", r.param("customerId"));
        m.put("createrId", r.param("createrId"));
        m.put("topic", r.param("headLine"));
        String start = String.valueOf(r.param("noticeTime"));
        m.put("startTime", start);
        m.put("endTime", start.length() >= 10 ? start.substring(0, 10) + " 23:59:59" : "");
        m.put("address", isEmpty(r.param("signAddress")) ? r.param("address") : r.param("signAddress"));
        m.put("latitude", r.param("lat"));
        m.put("longitude", r.param("lng"));
        m.put("userListStr", r.param("userStr"));
        return server.handler("/hdsec/checkIn/addCheckInMeeting").handle(Request.form("/hdsec/checkIn/addCheckInMeeting", m));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    Reply messageUsers(Request r) throws Exception {
        JsonArray all = new JsonArray();
        JsonArray read = new JsonArray();
        for (List<String> row : sql.query("select userid, username, userphone, hasread from message_notice_user where messageid = ? order by userid",
                r.param("messageId"))) {
            JsonObject u = new JsonObject();
            u.addProperty("userId", row.get(0));
            u.addProperty("userName", row.get(1));
            u.addProperty("userPhone", row.get(2));
            u.addProperty("hasRead", row.get(3));
            u.addProperty("messageId", r.param("messageId"));
            all.add(u);
            if ("1".equals(row.get(3))) {
                read.add(u);
            }
        }
        JsonObject data = new JsonObject();
        data.add("messageUsers", all);
        data.add("readMessageUsers", read);
        return ok(data);
    }

    Reply messageList(Request r) throws Exception {
        JsonArray list = new JsonArray();
        for (List<String> row : sql.query("select id, " + NOTICE_STATUS + ", formatdatetime(createtime, 'yyyy-MM-dd HH:mm:ss'), frombackstage,"
                        + " (select count(*) from message_notice_user u where u.messageid = n.id),"
                        + " (select count(*) from message_notice_user u where u.messageid = n.id and u.hasread = '0'), "
                        + String.join(", ", NOTICE_FIELDS) + " from message_notice n where customerid = ? and createrid = ? order by id desc",
                r.param("customerId"), r.param("createrId"))) {
            JsonObject n = new JsonObject();
            n.addProperty("id", row.get(0));
            n.addProperty("createTime", row.get(2));
            n.addProperty("isFromBackstage", row.get(3));
            n.addProperty("userAmount", Integer.parseInt(row.get(4)));
            n.addProperty("noReadAmount", Integer.parseInt(row.get(5)));
            for (int i = 0; i < NOTICE_FIELDS.length; i++) {
                n.addProperty(NOTICE_FIELDS[i], row.get(6 + i));
            }
            n.addProperty("status", row.get(1));
            list.add(n);
        }
        return ok(list);
    }

    Reply messageCenter(Request r) throws Exception {
        JsonArray list = new JsonArray();
        for (List<String> row : sql.query("select n.id, n.headline, n.content, n.type, n.templatetype, formatdatetime(n.createtime, 'yyyy-MM-dd HH:mm:ss')"
                        + " from message_notice n join message_notice_user u on u.messageid = n.id where n.customerid = ? and u.userid = ?"
                        + " and n.frombackstage = ? and " + NOTICE_STATUS.replace("status", "n.status").replace("pushtime", "n.pushtime")
                        + " = '0' order by n.createtime desc, n.id desc",
                r.param("customerId"), r.param("userId"), "1".equals(r.param("fromBackstage")) ? "1" : "0")) {
            JsonObject n = new JsonObject();
            n.addProperty("id", row.get(0));
            n.addProperty("headLine", row.get(1));
            n.addProperty("content", row.get(2));
            n.addProperty("type", row.get(3));
            n.addProperty("templateType", row.get(4));
            n.addProperty("createTime", row.get(5));
            list.add(n);
        }
        JsonObject data = new JsonObject();
        data.add("messageUsers", list);
        return ok(data);
    }

    List<List<String>> mails(Request r) throws Exception {
        String receiver = r.param("receiver");
        int size = Integer.parseInt(r.param("pagesize"));
        int page = Integer.parseInt(r.param("pageindex"));
        String keyword = r.param("keyword") == null ? "" : r.param("keyword");
        List<String> counts = sql.query("select coalesce(sum(case when status = 0 then 1 else 0 end), 0), coalesce(sum(case when status = 1"
                + " then 1 else 0 end), 0), coalesce(sum(case when status = 2 then 1 else 0 end), 0), count(*) from c_mail_receiver where receiver = ?",
                receiver).get(0);
        List<List<String>> rows = new ArrayList<>();
        for (List<String> m : sql.query("select m.sender, m.sendtime, m.priority, m.title, m.content, m.recipients, m.mailno, r.star, m.attachments"
                        + " from c_mail m join c_mail_receiver r on r.mailno = m.mailno where r.receiver = ? and r.status = ? and m.title like ?"
                        + " order by m.sendtime desc, m.mailno desc offset ? rows fetch next ? rows only",
                receiver, Integer.parseInt(r.param("type")) - 1, "%" + keyword + "%", (page - 1) * size, size)) {
            String attachments = m.get(8);
            List<String> row = new ArrayList<>(java.util.Arrays.asList(String.valueOf(rows.size() + 1), m.get(0), m.get(1), m.get(2), m.get(3),
                    m.get(4), String.valueOf(attachments.isEmpty() ? 0 : attachments.split("\\|").length), m.get(5), m.get(6)));
            row.addAll(counts);
            row.add(m.get(7));
            row.add(attachments);
            rows.add(row);
        }
        if (rows.isEmpty()) {
            List<String> row = new ArrayList<>(java.util.Collections.nCopies(9, ""));
            row.addAll(counts);
            row.add("");
            row.add("");
            rows.add(row);
        }
        return rows;
    }

    List<List<String>> sendMail(Request r) throws Exception {
        String recipients = r.param("recipients");
        if (isEmpty(recipients) || isEmpty(r.param("title"))) {
            throw new IllegalArgumentException("recipients and title are required");
        }
        sql.update("insert into c_mail (sender, sendtime, priority, title, content, recipients, attachments) values"
                        + " (?, formatdatetime(current_timestamp, 'yyyy-MM-dd HH:mm:ss'), ?, ?, ?, ?, '')",
                r.param("userId"), r.param("priority"), r.param("title"), r.param("content"), recipients);
        String mailno = sql.query("select max(mailno) from c_mail").get(0).get(0);
        for (String to : recipients.split(",")) {
            sql.update("insert into c_mail_receiver (mailno, receiver) values (?, ?)", mailno, to.trim());
        }
        return java.util.Collections.singletonList(java.util.Collections.singletonList(mailno));
    }

    Reply sendNote(Request r) throws Exception {
        if (isEmpty(r.param("userPhones")) || isEmpty(r.param("note"))) {
            return failed("userPhones and note are required");
        }
        int sent = 0;
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(r.param("userPhones")).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (!text(u, "userPhone").isEmpty()) {
                sent += sql.update("insert into message_note (messageid, createrid, customerid, userid, userphone, note) values (?, ?, ?, ?, ?, ?)",
                        r.param("messageId"), r.param("createrId"), r.param("customerId"), text(u, "userId"), text(u, "userPhone"), r.param("note"));
            }
        }
        return sent > 0 ? ok(String.valueOf(sent)) : failed("no phone to send to");
    }

    Reply attachment(String mailno, String filename) throws Exception {
        List<List<String>> file = sql.query("select content from c_mail_attachment where mailno = ? and filename = ?", mailno, filename);
        return file.isEmpty() ? Reply.notFound(filename) : Reply.text(file.get(0).get(0));
    }
}
