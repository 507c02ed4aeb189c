// The stand-in back end, update part: the app's update check, answered from data/update.json.
//   POST /hdsec/sysconfig/checkForUpdates   {appVersion} -> the release when it is newer than the app's version
//        (numbers compared part by part: V3.1.1(20200319) is 3.1.1); the same or newer: status 300; none sent: 400
//   GET  <the release's download path>       the release's package: the file its "package" names (the app's own, as built)
package server;

import com.google.gson.JsonObject;

import java.io.IOException;

public class UpdatePart implements Part {

    private Data data;

    @Override
    public void register(StubServer server) {
        data = server.data();
        server.route("/hdsec/sysconfig/checkForUpdates", this::check);
        try {
            server.route(java.net.URI.create(data.file("update").getAsJsonObject("release").get("download").getAsString()).getPath(), this::download);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The release's package at its download address: the file that "package" names, as the build made it. */
    Reply download(Request request) throws IOException {
        java.nio.file.Path file = data.dir().toPath().resolve("../../..")
                .resolve(data.file("update").getAsJsonObject("release").get("package").getAsString());
        return java.nio.file.Files.isRegularFile(file)
                ? new Reply(200, "application/vnd.android.package-archive", null, java.nio.file.Files.readAllBytes(file))
                : Reply.notFound(request.path);
    }

    Reply check(Request request) throws IOException {
        JsonObject file = data.file("update");
        String sent = request.param("appVersion");
        if (sent == null || numbers(sent).length == 0) {
            return BreachPart.failed("400", file.getAsJsonObject("messages").get("noVersion").getAsString());
        }
        JsonObject release = file.getAsJsonObject("release");
        if (compare(numbers(release.get("version").getAsString()), numbers(sent)) <= 0) {
            return BreachPart.failed("300", file.getAsJsonObject("messages").get("latest").getAsString());
        }
        JsonObject reply = release.deepCopy();
        reply.addProperty("result", true);
        reply.addProperty("status", "200");
        return Reply.json(reply.toString());
    }

    /** The numbers of a version name before its bracket: V3.1.1(20200319) -> 3, 1, 1. */
    static int[] numbers(String version) {
        String plain = version.split("\\(")[0].replaceAll("[^0-9.]", "");
        return plain.isEmpty() ? new int[0] : java.util.Arrays.stream(plain.split("\\.")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }

    static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0, y = i < b.length ? b[i] : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
