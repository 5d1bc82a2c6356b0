// Stand-in routing hook: sends http/https requests for the outside hosts that the code names, and for
// 127.0.0.1:StandInServer.PORT, to the local stand-in server (StandInServer), path and query kept; every
// other URL goes out as before.
package standin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OutsideHosts {
    // shared by every Robolectric sandbox of the JVM, like the installed factory
    @SuppressWarnings("unchecked")
    public static final Set<String> HOSTS = (Set<String>) System.getProperties()
            .computeIfAbsent("standin.hosts", k -> ConcurrentHashMap.newKeySet());

    static {
        HOSTS.add("archive.org");
        HOSTS.add("freemusicarchive.org");
        HOSTS.add("suggestqueries.google.com");
    }

    static synchronized void install(int port) {
        if (System.getProperties().get("standin.routing") != null) {
            return;
        }
        try {
            // made before the factory is installed, so they keep the JDK's own handlers
            URL base = new URL("http://127.0.0.1:" + port + "/");
            URL http = new URL("http://x/");
            URL https = new URL("https://x/");
            URL.setURLStreamHandlerFactory(protocol -> {
                if (!protocol.equals("http") && !protocol.equals("https")) {
                    return null;
                }
                URL direct = protocol.equals("http") ? http : https;
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        boolean local = u.getHost().equals("127.0.0.1") && u.getPort() == StandInServer.PORT;
                        if (!local && !HOSTS.contains(u.getHost())) {
                            return new URL(direct, u.toString()).openConnection();
                        }
                        URLConnection c = new URL(base, u.getFile()).openConnection();
                        c.setRequestProperty("X-Standin-Host", u.getHost());
                        return c;
                    }
                };
            });
            System.getProperties().put("standin.routing", base);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
