// Stand-in for the embedded node server library (com.nodeapi.server), which cannot be had: a small HTTP
// server on 127.0.0.1 at the given port that answers the app.routes.NodeRoutes paths from the stand-in
// catalogue (standin.MusicRoutes): {"songList":[...]} for the search and object paths, {"url":...} for
// the url path, and the catalogue's audio files.
package com.nodeapi.server;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import app.routes.NodeRoutes;
import standin.MusicRoutes;

public class NodeApi {
    public static int port;

    /** Starts the server once per port (per JVM: Robolectric reloads this class per test) and returns. */
    public void startWithPort(Context context, int port) {
        synchronized (System.getProperties()) {
            String key = "standin.nodeapi." + port;
            if (System.getProperties().get(key) == null) {
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "nodeapi");
                        t.setDaemon(true);
                        return t;
                    }));
                    String base = "http://127.0.0.1:" + port;
                    server.createContext(NodeRoutes.searchPath, MusicRoutes.handler(ex -> MusicRoutes.json(ex, songList(MusicRoutes.rest(ex), base))));
                    server.createContext(NodeRoutes.objectPath, MusicRoutes.handler(ex -> MusicRoutes.json(ex, songList(MusicRoutes.rest(ex), base))));
                    server.createContext(NodeRoutes.urlPath, MusicRoutes.handler(ex -> {
                        String[] song = MusicRoutes.song(MusicRoutes.rest(ex));
                        MusicRoutes.json(ex, song == null ? 404 : 200,
                                song == null ? new JSONObject() : new JSONObject().put("url", MusicRoutes.audioUrl(base, song)));
                    }));
                    server.createContext("/audio/", MusicRoutes.audio());
                    server.start();
                    System.getProperties().put(key, server);
                } catch (IOException e) {
                    throw new IllegalStateException("node server stand-in cannot listen on 127.0.0.1:" + port, e);
                }
            }
        }
        NodeApi.port = port;
    }

    static JSONObject songList(String query, String base) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] song : MusicRoutes.find(query)) {
            list.put(new JSONObject().put("id", song[0]).put("name", song[1])
                    .put("album", new JSONObject().put("name", song[3]).put("coverSmall", ""))
                    .put("artists", new JSONArray().put(new JSONObject().put("name", song[2])))
                    .put("file", MusicRoutes.audioUrl(base, song)));
        }
        return new JSONObject().put("songList", list);
    }
}
