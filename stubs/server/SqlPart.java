// The stand-in back end, SQL part: the three ways the app reaches the ERP database (server.Sql).
//   POST /app/api/requestSql/{H1|H2}/{action}   a named action with the request's fields; with
//        network=1 (inner network) the action's statement is handed back ([[sql, ""]]) for the app to run;
//        no rows answer [[""]], an unknown action "reqerror"
//   POST .../service.asmx                        SOAP executesql: <indata> base64 (GBK) statement, run as
//        given; <outdata> base64 (GBK) rows, cells split by tab, rows by tab + CR. A SQL Server batch with
//        temporary #tables runs as SQL Server runs it: its statements in order (split at ; and before each
//        insert, create or drop), each #table a table of this request only, dropped afterwards; the last answers
//   POST .../svc_login2, .../svc_exec2           the H2 service: a session, then statements as given
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class SqlPart implements Part {

    private static final Charset GBK = Charset.forName("GBK");
    private static final Pattern STATEMENT = Pattern.compile("(insert|create|drop)\\b", Pattern.CASE_INSENSITIVE);
    private final AtomicLong batches = new AtomicLong();
    private final Set<String> sessions = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private Sql sql;

    @Override
    public void register(StubServer server) {
        sql = server.sql();
        server.route("/app/api/requestSql/", this::requestSql);
        server.route("/service.asmx", this::soap);
        server.route("/h2/svc_login2", this::h2Login);
        server.route("/h2/svc_exec2", this::h2Exec);
    }

    Reply requestSql(Request request) throws Exception {
        String rest = request.pathAfter("/requestSql");
        String action = rest.substring(rest.indexOf('/') + 1);
        if (!sql.hasAction(action)) {
            // the app's word for a request the ERP bridge can't serve (LoginFlow.mapErrorMessage)
            return Reply.text("reqerror");
        }
        if ("1".equals(request.param("network"))) {
            String text = sql.literal(action, request);
            if (text != null) {
                List<String> row = new ArrayList<>();
                Collections.addAll(row, text.split(";\n"));
                if (row.size() == 1) {
                    row.add("");
                }
                return Reply.json(Collections.singletonList(row));
            }
        }
        List<List<String>> rows = sql.run(action, request);
        // no rows: the ERP bridge answers one empty cell, which the callers take as "nothing found"
        return Reply.json(rows.isEmpty() ? Collections.singletonList(Collections.singletonList("")) : rows);
    }

    Reply soap(Request request) throws Exception {
        if (request.path.endsWith("/svc_login2")) {
            return h2Login(request);
        }
        if (request.path.endsWith("/svc_exec2")) {
            return h2Exec(request);
        }
        String in = between(request.body, "<indata>", "</indata>");
        String statement = new String(Base64.getMimeDecoder().decode(in.trim()), GBK);
        List<List<String>> rows = batch(statement);
        StringBuilder out = new StringBuilder();
        for (List<String> row : rows != null ? rows : sql.statement(statement, false)) {
            if (out.length() > 0) {
                out.append("\t\r");
            }
            out.append(String.join("\t", row));
        }
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><executesqlResponse xmlns=\"hydeesoft\"><outdata>"
                + Base64.getEncoder().encodeToString(out.toString().getBytes(GBK))
                + "</outdata></executesqlResponse></soap:Body></soap:Envelope>";
        return new Reply(200, "text/xml; charset=utf-8", body);
    }

    Reply h2Login(Request request) {
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        boolean ok = request.param("uid") != null && !request.param("uid").isEmpty();
        result.addProperty("ret", ok);
        result.addProperty("msg", ok ? "ok" : "no user");
        reply.add("result", result);
        if (ok) {
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.add(sid);
            reply.addProperty("sid", sid);
        }
        return Reply.json(reply.toString());
    }

    Reply h2Exec(Request request) throws Exception {
        JsonObject body = request.json();
        JsonObject reply = new JsonObject();
        JsonObject result = new JsonObject();
        reply.add("result", result);
        if (body == null || !body.has("sid") || !sessions.contains(body.get("sid").getAsString())) {
            result.addProperty("ret", false);
            result.addProperty("msg", "session expired");
            return Reply.json(reply.toString());
        }
        JsonArray tables = new JsonArray();
        for (JsonElement p : body.getAsJsonArray("sqlparam")) {
            List<List<String>> rows = sql.statement(p.getAsJsonObject().get("cmdtext").getAsString(), false);
            JsonObject table = new JsonObject();
            table.addProperty("count", rows.size());
            table.add("data", new Gson().toJsonTree(rows));
            tables.add(table);
        }
        result.addProperty("ret", true);
        result.addProperty("msg", "ok");
        reply.add("tables", tables);
        return Reply.json(reply.toString());
    }

    /** A batch with temporary #tables, run statement by statement (see above); null when it names no #table. */
    private List<List<String>> batch(String text) throws SQLException {
        String tag = "tmp" + batches.incrementAndGet() + "_";
        Set<String> tables = new LinkedHashSet<>();
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int end = i;
            if (c == '\'') {
                do {
                    end = text.indexOf('\'', end + 1);
                } while (end > 0 && end + 1 < text.length() && text.charAt(end + 1) == '\'' && ++end > 0);
            } else if (text.startsWith("/*", i) || text.startsWith("--", i)) {
                // a comment: left out, so that none stands as a statement of its own
                end = text.startsWith("/*", i) ? text.indexOf("*/", i + 2) + 1 : text.indexOf('\n', i);
                i = end < i ? text.length() : end;
                current.append(' ');
                continue;
            } else if (c == '#' && i + 1 < text.length() && Character.isLetterOrDigit(text.charAt(i + 1))) {
                while (end + 1 < text.length() && (Character.isLetterOrDigit(text.charAt(end + 1)) || text.charAt(end + 1) == '_')) {
                    end++;
                }
                tables.add(tag + text.substring(i + 1, end + 1));
                current.append(tag).append(text, i + 1, end + 1);
                i = end;
                continue;
            } else if (c == ';' && depth == 0 || depth == 0 && STATEMENT.matcher(text).region(i, text.length()).lookingAt()
                    && (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1)))) {
                statements.add(current.toString());
                current.setLength(0);
                if (c == ';') {
                    continue;
                }
            }
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            end = end < i ? text.length() - 1 : end;
            current.append(text, i, end + 1);
            i = end;
        }
        statements.add(current.toString());
        if (tables.isEmpty()) {
            return null;
        }
        List<List<String>> last = new ArrayList<>();
        try {
            for (String s : statements) {
                if (!s.trim().isEmpty()) {
                    last = sql.statement(s, false);
                }
            }
        } finally {
            for (String t : tables) {
                sql.statement("drop table if exists " + t, false);
            }
        }
        return last;
    }

    private static String between(String text, String open, String close) throws IOException {
        int a = text.indexOf(open);
        int b = text.indexOf(close, a + 1);
        if (a < 0 || b < 0) {
            throw new IOException("no " + open + " in the request");
        }
        return text.substring(a + open.length(), b);
    }
}
