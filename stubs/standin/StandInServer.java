// Stand-in for the outside web services the app calls (config server, search, stream, archive.org, ...):
// one small JDK HTTP server on 127.0.0.1:PORT. Each part registers its routes in start(); OutsideHosts
// sends the outside hosts written in the code here. The app's own settings point at 127.0.0.1 directly.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final int PORT = 8643;
    // kept in the system properties: Robolectric loads this class once per test sandbox, the server runs once per JVM
    private static final String KEY = "standin.server";

    public static synchronized void start() {
        if (System.getProperties().get(KEY) == null) {
            try {
                HttpServer server;
                try {
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                } catch (BindException busy) {
                    // another run on this machine holds PORT: a free port, OutsideHosts sends PORT there
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
                }
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                System.getProperties().put(KEY, server);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1", e);
            }
        }
        OutsideHosts.install(((HttpServer) System.getProperties().get(KEY)).getAddress().getPort());
        // the routes of each part, one line each
        route("/config", ex -> reply(ex, 200, "application/json", resource("config.json")));
        MusicRoutes.register();
        SuggestRoutes.register();
    }

    public static synchronized void route(String path, HttpHandler handler) {
        HttpServer server = (HttpServer) System.getProperties().get(KEY);
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException none) {
            // first registration
        }
        server.createContext(path, handler);
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // a data file shipped beside the stand-ins in stubs/standin/
    public static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("no stand-in data " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
