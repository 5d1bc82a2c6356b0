package ads.webview;

/**
 * SDKログ出力.
 */
public final class AdLog {
	
	/**
	 * 例外出力.<br>
	 * StackTraceをログに吐き出す
	 * 
	 * @param e 例外クラス
	 */
	public static void logException(Throwable e) {
		// Prints only when debug output is enabled. A null throwable is ignored, so passing null
		// never prints anything.
		if(DebugFlags.isDebugEnabled() && e != null) {
			e.printStackTrace();
		}
	}
	
	/**
	 * エラーログ生成.<br>
	 * エラーログの文字列を組み立てる
	 * 
	 * @param caller 呼び出し元示す情報
	 * @param param  パラメータ
	 */
	public static void logError(String caller, String param) {
		StringBuilder sb = new StringBuilder();
		sb.append("[ErrorLog]").append(caller).append(" Message:").append(param);
	}
	
	/**
	 * 強制ログ生成.<br>
	 * デバッグが有効でない場合は
	 * 何も行わない
	 * 
	 * @param caller 呼び出し元を示す情報
	 * @param param  パラメータ
	 */
	public static void logForced(String caller, String param) {
		if(DebugFlags.isDebugEnabled()) {
			StringBuilder sb = new StringBuilder();
			sb.append("[ForceLog]").append(caller).append(" Message:").append(param);
		}
	}
}
