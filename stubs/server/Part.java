// The stand-in back end: one part's endpoints. Each part of the app puts one class implementing
// this into package "server" (stubs/server/) and registers its handlers by path prefix; the
// server finds it by itself at start.
package server;

public interface Part {
    void register(StubServer server);
}
