// The stand-in back end: the ERP database. One embedded H2 database in memory, in SQL Server mode
// (the dialect the app's SQL is written in: select top 1 ..., convert(...), (nolock) hints), made at
// the server's start from every data/*.sql file (schema and seed rows, files in name order), and the
// named SQL actions of every data/*.actions.json file:
//     { "_about": "...", "actionName": "select ... where busno = :busno",
//       "other": { "sql": ["update ... :id", "select ..."], "header": true } }
// A named action is parameterized: each :name is bound from the request's field of that name (form,
// query or JSON); "header" puts the column names as the first row; of several statements the last
// one answers. A part whose action needs code registers it with action(name, Action).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Sql {

    /** A named action whose answer is computed in code. */
    public interface Action {
        List<List<String>> run(Request request) throws Exception;
    }

    private static final Pattern NAMED = Pattern.compile("(?<![:\\w]):([A-Za-z_][A-Za-z0-9_]*)");
    private static final Pattern NOLOCK = Pattern.compile("\\(\\s*nolock\\s*\\)", Pattern.CASE_INSENSITIVE);

    private final Connection connection;
    private final Map<String, JsonObject> named = new ConcurrentHashMap<>();
    private final Map<String, Action> coded = new ConcurrentHashMap<>();

    Sql(File dataDir) throws IOException {
        try {
            // registered by this class loader (a Robolectric sandbox of another configuration loads its own)
            org.h2.Driver.load();
            connection = DriverManager.getConnection("jdbc:h2:mem:erp" + UUID.randomUUID().toString().replace("-", "")
                    + ";MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1", "sa", "");
        } catch (SQLException e) {
            throw new IOException(e);
        }
        File[] files = dataDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            if (f.getName().endsWith(".actions.json")) {
                JsonObject actions = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : actions.entrySet()) {
                    if (e.getKey().startsWith("_")) {
                        continue;
                    }
                    JsonObject a = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : new JsonObject();
                    if (!e.getValue().isJsonObject()) {
                        a.add("sql", e.getValue());
                    }
                    named.put(e.getKey(), a);
                }
            } else if (f.getName().endsWith(".sql")) {
                try (Statement st = connection.createStatement()) {
                    st.execute(text);
                } catch (SQLException e) {
                    throw new IOException("data/" + f.getName() + ": " + e.getMessage(), e);
                }
            }
        }
    }

    /** Registers a named action computed in code (it wins over a data file's action of that name). */
    public void action(String name, Action action) {
        coded.put(name, action);
    }

    public boolean hasAction(String name) {
        return coded.containsKey(name) || named.containsKey(name);
    }

    /** Runs a parameterized statement (? placeholders); the rows as strings (null as ""), none for an update. */
    public synchronized List<List<String>> query(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps.execute() ? rows(ps.getResultSet(), false) : new ArrayList<>();
        }
    }

    /** Runs a parameterized update; the number of rows it changed. */
    public synchronized int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps.executeUpdate();
        }
    }

    /** Runs one statement as the app sent it (table hints dropped); a select's rows, else [["count"]]. */
    public synchronized List<List<String>> statement(String sql, boolean header) throws SQLException {
        try (Statement st = connection.createStatement()) {
            if (st.execute(NOLOCK.matcher(sql).replaceAll(""))) {
                return rows(st.getResultSet(), header);
            }
            return new ArrayList<>(Collections.singletonList(Collections.singletonList(String.valueOf(st.getUpdateCount()))));
        }
    }

    /** Runs the named action with the request's fields; null when there is no such action. */
    public List<List<String>> run(String name, Request request) throws Exception {
        Action a = coded.get(name);
        if (a != null) {
            return a.run(request);
        }
        JsonObject def = named.get(name);
        if (def == null) {
            return null;
        }
        boolean header = def.has("header") && def.get("header").getAsBoolean();
        List<List<String>> last = new ArrayList<>();
        synchronized (this) {
            for (String sql : statements(def)) {
                List<String> names = new ArrayList<>();
                Matcher m = NAMED.matcher(sql);
                StringBuffer jdbc = new StringBuffer();
                while (m.find()) {
                    names.add(m.group(1));
                    m.appendReplacement(jdbc, "?");
                }
                m.appendTail(jdbc);
                try (PreparedStatement ps = connection.prepareStatement(jdbc.toString())) {
                    for (int i = 0; i < names.size(); i++) {
                        ps.setString(i + 1, request.param(names.get(i)));
                    }
                    last = ps.execute() ? rows(ps.getResultSet(), header)
                            : new ArrayList<>(Collections.singletonList(Collections.singletonList(String.valueOf(ps.getUpdateCount()))));
                }
            }
        }
        return last;
    }

    /**
     * The action's SQL with the request's values written in as quoted literals, for the inner-network
     * answer, which hands the statement to the app to run itself; null when there is no such action.
     */
    public String literal(String name, Request request) {
        JsonObject def = named.get(name);
        if (def == null) {
            return null;
        }
        List<String> out = new ArrayList<>();
        for (String sql : statements(def)) {
            Matcher m = NAMED.matcher(sql);
            StringBuffer text = new StringBuffer();
            while (m.find()) {
                String v = request.param(m.group(1));
                m.appendReplacement(text, Matcher.quoteReplacement(v == null ? "null" : "'" + v.replace("'", "''") + "'"));
            }
            m.appendTail(text);
            out.add(text.toString());
        }
        return String.join(";\n", out);
    }

    private static List<String> statements(JsonObject def) {
        List<String> list = new ArrayList<>();
        JsonElement sql = def.get("sql");
        if (sql.isJsonArray()) {
            for (JsonElement e : (JsonArray) sql) {
                list.add(e.getAsString());
            }
        } else {
            list.add(sql.getAsString());
        }
        return list;
    }

    private static List<List<String>> rows(ResultSet rs, boolean header) throws SQLException {
        List<List<String>> rows = new ArrayList<>();
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        if (header) {
            List<String> names = new ArrayList<>();
            for (int i = 1; i <= n; i++) {
                names.add(md.getColumnLabel(i));
            }
            rows.add(names);
        }
        while (rs.next()) {
            List<String> row = new ArrayList<>();
            for (int i = 1; i <= n; i++) {
                String v = rs.getString(i);
                row.add(v == null ? "" : v);
            }
            rows.add(row);
        }
        return rows;
    }
}
