/*
 * Fetches data from a local HTTP server on NodeApi.port and hands it back to the caller as if the
 * call were synchronous. Each fetch method resets the shared done flag, starts an AsyncTask on the
 * thread pool and then polls done every 20 ms. It returns once onPostExecute stores the result and
 * sets done, or after 15 seconds. Results are passed through the jsonResponse, jsonArrayResponse
 * and text fields, which all fetches share, so two fetches on one instance must not overlap.
 */
package app.node;

import android.os.AsyncTask;

import com.nodeapi.server.NodeApi;

import java.text.Normalizer;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.NodeHttpClient;
import app.routes.NodeRoutes;

public class NodeRequester {

    public JSONObject jsonResponse;
    public JSONArray jsonArrayResponse;
    /**
     * Volatile because it is written by the thread that runs onPostExecute and read by the thread
     * polling in the fetch methods.
     */
    public volatile boolean done = false;
    /**
     * Not reset by fetchText, so a timeout or a response without "url" returns the text from an
     * earlier call.
     */
    public String text = "";

    public NodeHttpClient nodeHttpClient = new NodeHttpClient();

    // Strips diacritics, lowercases, turns underscores into spaces and maps "đ" to "d".
    public final String normalizeText(String string) {
        // NFD splits accented letters into a base letter plus combining marks, which the next line
        // removes. "đ" has no such split, so it needs its own replace. Lowercasing first turns "Đ"
        // into "đ", so one replace covers both cases. Example: "Đà_Nẵng" becomes "đa_nang", then
        // "đa nang", then "da nang".
        string = Normalizer.normalize(string, Normalizer.Form.NFD);
        string = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(string).replaceAll("").toLowerCase().replace("_", " ");
        if (string.contains("đ")) {
            string = string.replace("đ", "d");
        }
        return string;
    }

    public String fetchText(String path) {
        done = false;
        long startTime = System.currentTimeMillis();
        new TextFetchTask(path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Gives up after 15 seconds and returns whatever text holds at that point.
        while (!done) {
            try {
                //noinspection BusyWait
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - startTime >= 15 * 1000) {
                break;
            }
        }
        return text;
    }

    public JSONObject fetchJsonObject(final String path) {
        // Replaces the shared client, so this call and any later fetch on this instance use the
        // new one.
        nodeHttpClient = new NodeHttpClient();
        done = false;
        // Set before the task starts so a timeout returns an empty object rather than the previous
        // response.
        jsonResponse = new JSONObject();
        long startTime = System.currentTimeMillis();
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            public JSONObject doInBackground(Void... voids) {
                try {
                    // Only this fetch normalizes the path before adding it to the search route;
                    // any exception is turned into an empty object.
                    return nodeHttpClient.getJsonObject("http://localhost:"
                            + NodeApi.port
                            + NodeRoutes.searchPath + normalizeText(path));
                } catch (Exception e) {
                    return new JSONObject();
                }
            }

            @Override
            public void onPostExecute(JSONObject response) {
                super.onPostExecute(response);
                try {
                    jsonResponse = response;
                    done = true;
                } catch (Exception e) {
                    done = true;
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        while (!done) {
            try {
                //noinspection BusyWait
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - startTime >= 15 * 1000) {
                break;
            }
        }
        return jsonResponse;
    }

    public JSONObject fetchJsonObjectByPath(final String path) {
        done = false;
        // Unlike fetchJsonObject, the path goes to the object route exactly as given, without
        // normalizeText.
        jsonResponse = new JSONObject();
        long startTime = System.currentTimeMillis();
        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            public JSONObject doInBackground(JSONObject... params) {
                try {
                    return nodeHttpClient.getJsonObject("http://localhost:"
                            + NodeApi.port
                            + NodeRoutes.objectPath + path);
                } catch (Exception e) {
                    return new JSONObject();
                }
            }

            @Override
            public void onPostExecute(JSONObject response) {
                super.onPostExecute(response);
                try {
                    jsonResponse = response;
                    done = true;
                } catch (Exception e) {
                    done = true;
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        while (!done) {
            try {
                //noinspection BusyWait
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - startTime >= 15 * 1000) {
                break;
            }
        }
        return jsonResponse;
    }

    public JSONArray fetchJsonArray(final String path) {
        done = false;
        // Starts as an empty array so a timeout returns it rather than the previous result.
        jsonArrayResponse = new JSONArray();
        long startTime = System.currentTimeMillis();
        new AsyncTask<JSONArray, Void, JSONArray>() {
            @Override
            public JSONArray doInBackground(JSONArray... jsonArrays) {
                // Exceptions here are not caught, unlike in the two object fetches.
                return nodeHttpClient.getJsonArray("http://localhost:"
                        + NodeApi.port
                        + NodeRoutes.arrayPath + path);
            }

            @Override
            public void onPostExecute(JSONArray response) {
                super.onPostExecute(response);
                try {
                    jsonArrayResponse = response;
                    done = true;
                } catch (Exception e) {
                    done = true;
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        while (!done) {
            try {
                //noinspection BusyWait
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - startTime >= 15 * 1000) {
                break;
            }
        }
        return jsonArrayResponse;
    }

    public class TextFetchTask extends AsyncTask<Void, Void, JSONObject> {

        public String url;

        public TextFetchTask(String path) {
            // The URL is built once, when the task is made, from the port and route values at that
            // time.
            url = "http://localhost:" + NodeApi.port + NodeRoutes.urlPath + path;
        }

        @Override
        public JSONObject doInBackground(Void... voids) {
            return nodeHttpClient.getJsonObject(url);
        }

        @Override
        public void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            try {
                // The text is only replaced when the response has a "url" key; either way done is
                // set so the poll ends.
                if (response.has("url")) {
                    text = response.getString("url");
                }
                done = true;
            } catch (Exception exception) {
                exception.printStackTrace();
                done = true;
            }
        }
    }
}
