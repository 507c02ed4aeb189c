// The stand-in back end, contacts part: the staff directory's sync and the mobile address book
// (favourites, custom groups), answered from the c_user / c_org_busi / c_user_org and mobile_book_*
// tables of data/contacts.sql; the named SQL actions are in data/contacts.actions.json.
//   POST /hdsec/api/contactGetPersons/{H1|H2}          the staff rows (action contactGetPersons), photo path last
//   POST /hdsec/mobileuser/findmobileusericonlist      [[userid, imgpath]] of the staff with a photo
//   POST /hdsec/app/mobilebook/detail                  {favoritVal "1"/"0", mobileNo} of favoriterId for userId
//   POST /hdsec/app/mobilebook/favorit                 favoritVal "1" adds favoriterId to userId's favourites, "0" removes
//   POST /hdsec/app/mobilebook/listFavoriter           the user ids userId keeps as favourites
//   POST /hdsec/app/mobilebook/listAllGroups           userId's custom groups (groupType "0")
//   POST /hdsec/app/mobilebook/saveGroup               groupName, and groupId to rename (else a new group)
//   POST /hdsec/app/mobilebook/deleteGroup             groupId
//   POST /hdsec/app/mobilebook/listGroupUsers          groupId -> its members' ids
//   POST /hdsec/app/mobilebook/saveGroupUsers          groupId, groupUserIds "id,id,..." (the whole member list)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContactsPart implements Part {

    private Sql sql;

    @Override
    public void register(StubServer server) {
        sql = server.sql();
        server.route("/hdsec/api/contactGetPersons/", r -> Reply.json(sql.run("contactGetPersons", r)));
        server.route("/hdsec/mobileuser/findmobileusericonlist",
                r -> Reply.json(sql.query("select rtrim(userid), imgpath from c_user where status = 1 and imgpath <> ''")));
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
}
