package ads.webview;

import jp.co.imobile.sdkads.android.c_2;

/**
 * SDK例外.<br>
 * SDK内で発生するエラー情報を保持する
 */
public class SdkException extends Exception{
	
	//内部エラー
	public c_2 error;
	
	/**
	 * コンストラクタ.<br>
	 * エラーコードを渡す
	 * @param error エラーコード
	 */
	public SdkException(c_2 error) {
		// Holds the given c_2 value unchanged. No message or cause is set on the Exception
		// itself.
		this.error = error;
	}
	
	/**
	 * エラー取得.<br>
	 * 
	 * @return　エラーコードを返す
	 */
	public final c_2 getError() {
		return error;
	}
	
}
