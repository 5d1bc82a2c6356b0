package app.routes;

/**
 * Path prefixes of the local node server (com.nodeapi.server.NodeApi).
 */
public class NodeRoutes {
    public static String searchPath = "/search/";
    public static String objectPath = "/object/";
    public static String arrayPath = "/array/";
    public static String urlPath = "/url/";
}
