/*
 * Runs commands that HTML ad content sends as URLs. The host names the command and the last path
 * segment holds JSON arguments. Each command reads its own keys and calls one AdActions method on
 * the bridge. Only loadAdInfo and sendRequest report a result back through the CommandCallback,
 * tagged with the caller's __callbackId.
 */
package ad.webview;

import android.net.Uri;
import android.text.TextUtils;

import java.util.NoSuchElementException;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlCommandHandler implements CommandHandler {
    private static final String TAG = "HtmlBasedWebViewCommandHandler";
    public final AdActions bridge;

    public HtmlCommandHandler(AdActions bridgeParam) {
        bridge = bridgeParam;
    }

    /**
     * Returns true on every path, including parse failures and unknown commands, so every URL
     * passed here counts as handled.
     */
    @Override
    public boolean handleCommand(CommandCallback callback, String url) {
        Uri uri = Uri.parse(url);
        String authority = uri.getHost();

        JSONObject argsJson = null;
        try {
            // Uri.getLastPathSegment returns the decoded segment, so percent-encoded JSON arrives
            // here as plain text.
            String argsString = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(argsString)) {
                argsJson = new JSONObject(argsString);
            }
        } catch (Exception e) {
            AdLog.logError(TAG, "", "args parse failed", e);

            return true;
        }

        // A URL without an argument segment is dropped before the switch, so even commands that
        // read no keys, such as loadAdInfo, need at least "{}".
        if (argsJson == null) {
            return true;
        }

        String callbackId = null;
        try {
            // The callback id is optional; when it is absent it stays null and is still passed to
            // onResult.
            callbackId = argsJson.getString("__callbackId");
        } catch (JSONException ignored) {
        }

        // For example, a URL with host closeAd and last segment {"showEndCard":true} calls
        // bridge.setPlaying(true). A missing showEndCard key ends the command without calling the
        // bridge.
        switch (authority) {
            case "closeAd":
                boolean showEndCard = false;
                try {
                    showEndCard = argsJson.getBoolean("showEndCard");
                } catch (JSONException e) {
                    AdLog.logError(TAG, "", "closeAd", e);

                    return true;
                }

                bridge.setPlaying(showEndCard);

                break;
            case "loadAdInfo":
                // A null ad info means the JavaScript side gets no reply for this call.
                String adInfo = bridge.buildAdInfoJson();
                if (adInfo == null) {
                    return true;
                }

                callback.onResult(callbackId, adInfo);

                break;
            case "openClickUrl":
                String clickUrl = "";
                try {
                    clickUrl = argsJson.getString("url");
                } catch (JSONException e) {
                    AdLog.logError(TAG, "", "openClickUrl", e);

                    return true;
                }

                bridge.loadAdUrl(clickUrl);

                break;
            case "openStoreWithId":
                String itemId = "";
                try {
                    itemId = argsJson.getString("id");
                } catch (JSONException e) {
                    AdLog.logError(TAG, "", "openStoreWithId", e);

                    return true;
                }

                bridge.showUrl(itemId);

                break;
            case "requestOrientation":
                int intOrientation = 0;
                try {
                    intOrientation = argsJson.getInt("orientation");
                } catch (JSONException e) {
                    AdLog.logError(TAG, "", "requestOrientation", e);

                    return true;
                }

                // The integer from the page is converted through e_2.c before it reaches the
                // bridge.
                jp.maio.sdk.android.e_2 orientation = jp.maio.sdk.android.e_2.c(intOrientation);
                bridge.requestOrientation(orientation);

                break;
            case "sendRequest":
                String baseUrlString = "";
                try {
                    baseUrlString = argsJson.getString("url");
                } catch (JSONException e) {
                    AdLog.logError(TAG, "", "sendRequest", e);

                    return true;
                }

                // The status code is sent back as its decimal string form, for example 200 becomes
                // "200".
                String result = String.valueOf(bridge.getStatusCode(baseUrlString));
                callback.onResult(callbackId, result);

                break;
            case "sendRequestForClickUrl":
                String targetUrlString = "";
                try {
                    targetUrlString = argsJson.getString("url");
                } catch (JSONException e) {
                    AdLog.logError(TAG, "", "sendRequestForClickUrl", e);

                    return true;
                }

                bridge.openExternal(targetUrlString);

                break;
            case "sendViewLog":
                String viewLog = "";
                try {
                    viewLog = argsJson.getString("queryString");
                } catch (JSONException e) {
                    AdLog.logError(TAG, "", "sendViewLog", e);

                    return true;
                }

                // The queryString value is passed both to ViewLogParams for reading fields and,
                // unchanged, to recordViewLog. For example, view_completed=true and view_time=12.5
                // record skipped=false and 12.5 seconds. If either read throws
                // NoSuchElementException, nothing is recorded.
                ViewLogParams viewLogParams = new ViewLogParams(viewLog);
                boolean skipped = false;
                float viewTimeSeconds = 0f;
                try {
                    // The bridge takes whether the view was skipped (AdRecord.optional and the
                    // listener's skipped flag), so view_completed is negated.
                    skipped = !viewLogParams.getBoolean("view_completed");
                    viewTimeSeconds = viewLogParams.getFloat("view_time");
                } catch (NoSuchElementException e) {
                    AdLog.logError(TAG, "", "sendViewLog", e);

                    return true;
                }

                bridge.recordViewLog(viewLog, skipped, viewTimeSeconds);

                break;
            default:
                return true;
        }

        return true;
    }
}
