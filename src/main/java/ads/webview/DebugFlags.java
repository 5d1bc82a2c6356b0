package ads.webview;

import android.content.Context;

/**
 * SDK-wide switches, set by the host: debug output, test mode, the environment handed to the ad
 * page, and the context the test-mode toast uses.
 */
public final class DebugFlags {

	public static boolean debugEnabled = false;
	public static Boolean testMode = false;
	public static String environment;
	public static Context context;

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static Boolean isTestMode() {
		return testMode;
	}

	public static String getEnvironment() {
		return environment;
	}

	public static Context getContext() {
		return context;
	}
}
