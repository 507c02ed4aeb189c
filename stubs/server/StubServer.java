// The stand-in back end of the app (not a vendor stand-in): a small HTTP server on 127.0.0.1 that
// answers the app's requests from the data it ships under stubs/server/data. The app's host names
// (api.example, gateway.example, ...) point here through stubs/server/hosts (-Djdk.net.hosts.file).
//
// Endpoints come from parts: every class of package "server" that implements Part is found at
// start and registers its handlers by path prefix (see StartPart). Tests start and stop it:
//     StubServer server = StubServer.start();  ...  server.stop();
// The start command runs it the same way. Ports: system property stub.server.ports (default 8080,80).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;

public final class StubServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static StubServer running;

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    /** prefix -> handler; the longest matching prefix answers. */
    private final Map<String, Handler> routes = Collections.synchronizedMap(new TreeMap<>());
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Data data;
    private final Sql sql;

    private StubServer(Data data) throws IOException {
        this.data = data;
        this.sql = new Sql(data.dir());
    }

    /** Starts the server (once per class loader; a second call returns the running one). */
    public static synchronized StubServer start() throws IOException {
        if (running != null) {
            return running;
        }
        StubServer server = new StubServer(new Data());
        for (Part part : findParts()) {
            part.register(server);
        }
        String ports = System.getProperty("stub.server.ports", "8080,80");
        for (String port : ports.split(",")) {
            server.listen(Integer.parseInt(port.trim()));
        }
        running = server;
        return server;
    }

    public static synchronized StubServer running() {
        return running;
    }

    public synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Registers a handler for every path that starts with prefix. */
    public void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    /** The handler registered for exactly this prefix (a part may hand on what it does not answer), or null. */
    public Handler handler(String prefix) {
        return routes.get(prefix);
    }

    public Data data() {
        return data;
    }

    /** The ERP database, with the schema, rows and named actions of data/*.sql and data/*.actions.json. */
    public Sql sql() {
        return sql;
    }

    /** The requests answered so far, oldest first. */
    public List<Request> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Waits until a request whose path contains pathPart has been answered; null after timeoutMs. */
    public Request awaitRequest(String pathPart, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (Request r : requests()) {
                if (r.path.contains(pathPart)) {
                    return r;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void listen(int port) throws IOException {
        HttpServer http = null;
        long end = System.currentTimeMillis() + 10000;
        while (http == null) {
            try {
                http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.server.bind", "127.0.0.1"), port), 0);
            } catch (BindException e) {
                // another run (or a class loader's copy) is still closing its socket
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
        http.start();
        servers.add(http);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = Request.from(exchange);
            Handler handler = null;
            String best = null;
            synchronized (routes) {
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    if (request.path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                        best = e.getKey();
                        handler = e.getValue();
                    }
                }
            }
            reply = handler == null ? Reply.notFound(request.path) : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.error(e);
        }
        if (request != null) {
            // kept once answered, so a test that waits for a request sees what it changed
            received.add(request);
        }
        byte[] body = reply.raw != null ? reply.raw : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Every class of package "server" that implements Part (directory or jar on the class path). */
    private static List<Part> findParts() throws IOException {
        List<String> names = new ArrayList<>();
        ClassLoader loader = StubServer.class.getClassLoader();
        Enumeration<URL> roots = loader.getResources("server");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.getPath().replace("%20", " ")).listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
                            names.add("server." + f.getName().replace(".class", ""));
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String n = entries.nextElement().getName();
                    if (n.matches("server/[^/$]+\\.class")) {
                        names.add(n.replace('/', '.').replace(".class", ""));
                    }
                }
            }
        }
        List<Part> parts = new ArrayList<>();
        // one instance a part, in name order, even where the class path names the folder twice
        for (String name : new java.util.TreeSet<>(names)) {
            try {
                Class<?> c = Class.forName(name, true, loader);
                if (Part.class.isAssignableFrom(c) && !c.isInterface()) {
                    parts.add((Part) c.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot load part " + name, e);
            }
        }
        return parts;
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println("stub server on 127.0.0.1:" + System.getProperty("stub.server.ports", "8080,80"));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
