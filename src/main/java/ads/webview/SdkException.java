package ads.webview;

import jp.co.imobile.sdkads.android.FailNotificationReason;

/**
 * SDK例外.<br>
 * SDK内で発生するエラー情報を保持する
 */
public class SdkException extends Exception{
	
	//内部エラー
	public FailNotificationReason error;
	
	/**
	 * コンストラクタ.<br>
	 * エラーコードを渡す
	 * @param error エラーコード
	 */
	public SdkException(FailNotificationReason error) {
		// Holds the given reason unchanged. No message or cause is set on the Exception
		// itself.
		this.error = error;
	}
	
	/**
	 * エラー取得.<br>
	 * 
	 * @return　エラーコードを返す
	 */
	public final FailNotificationReason getError() {
		return error;
	}
	
}
