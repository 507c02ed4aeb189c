// The stand-in back end: the data files it ships (stubs/server/data/NAME.json), read once and
// kept in memory; what a request changes stays for the run.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class Data {
    private final File dir;
    private final Map<String, JsonObject> files = new HashMap<>();

    Data() {
        this.dir = findDir();
    }

    public File dir() {
        return dir;
    }

    /** The data file NAME.json as a JSON object (the same object on every call). */
    public synchronized JsonObject file(String name) throws IOException {
        JsonObject o = files.get(name);
        if (o == null) {
            File f = new File(dir, name + ".json");
            JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            o = e.getAsJsonObject();
            files.put(name, o);
        }
        return o;
    }

    private static File findDir() {
        String configured = System.getProperty("stub.server.data");
        if (configured != null) {
            return new File(configured);
        }
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/server/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/server/data");
    }
}
