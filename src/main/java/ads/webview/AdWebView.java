/*
 * Wraps a WebView so that pages can be loaded only through its own methods: the inherited load,
 * navigation, reload, client and download methods are overridden to do nothing or return false or
 * null, while loadHtml, loadUrlSafely and sendClick call the superclass and are skipped once the
 * disposed flag is set. Window focus is tracked for the two visibility checks and for a one-shot
 * focus callback. On detach, the view either removes itself from its parent and marks itself
 * disposed, or, when releaseOnDetach is true, tells a weakly held listener once.
 */
package ads.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public final class AdWebView extends WebView{

	public WeakReference<AdViewListener> listenerRef;
	/**
	 * When false, detaching from the window disposes the view; when true, the listener is notified
	 * instead.
	 */
	public Boolean releaseOnDetach = false;
	public Boolean disposed = false;

	/**
	 * Starts true and is updated by onWindowFocusChanged; both visibility checks return false
	 * while it is false.
	 */
	public Boolean windowFocused = true;
	public Boolean awaitingFocus = false;
	public AdViewListener focusCallback = null;
	
	/**
	 * コンストラクタ.<br>
	 * @param context コンテキスト
	 * @param releaseOnDetach 切り離し支援の有効／無効設定
	 */ 
	public AdWebView(Context context, Boolean releaseOnDetach) {
		super(context);
		this.releaseOnDetach = releaseOnDetach;
		AdLog.logException(null);
	}
	
	/**
	 * ファイナライザ.<br>
	 * ガベージコレクション実行時処理.<br>
	 * 破棄フラグを設定する
	 */
	@Override
	public void finalize() throws Throwable {
		disposed = true;
		super.finalize();
	}
	
	/**
	 * 親の非表示判定.<br>
	 * 親ViewGroupを辿り、非表示の親が存在するかを判断する
	 */
	public static Boolean isHiddenByParent(ViewGroup parent) {
		
		// Only ancestors are checked, never the view passed in; the walk ends with false at a null
		// parent or one that is not a ViewGroup.
		while(true) {
			
			//親が存在するか
			try {
				
				//親の取得
				parent = (ViewGroup)parent.getParent();
				
			}catch(ClassCastException e) {
				
				//親がViewGroupでない場合は例外が発生
				return false;
				
			}
			
			//NULL確認
			if(parent == null) {
				//これ以上他の親が存在しない場合
				return false;
			}
			
			//親が表示されていないか確認
			if(parent.getVisibility() != View.VISIBLE) {
				return true;
			}
		}
	}
	
	//フォーカス有効化コールバック設定
	public void setFocusCallback(AdViewListener callback) {
		AdLog.logException(null);
		// Re-arms the one-shot callback; it fires on the next focus gain even if the window
		// already has focus.
		this.awaitingFocus = true;
		this.focusCallback = callback;
	}
	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		this.windowFocused = focus;
		AdLog.logException(null);
		// The callback runs once, on the first focus gain after setFocusCallback.
		if(awaitingFocus && focus && focusCallback != null) {
			AdLog.logException(null);
			this.awaitingFocus = false;
			focusCallback.onWindowFocused();
		}
	}
	
	//ウィンドウ可視判定
	public Boolean isWindowVisible() {
		// Passing this checks this view's ancestors, not its own visibility.
		Boolean hidden = isHiddenByParent(this);
		AdLog.logException(null);
		//ユーザーが表示中か判定する
		return !hidden && windowFocused;
	}
	
	//表示領域判定
	public boolean isMostlyVisible() {
		
		//フォーカスが失われた場合、表示されていないとみなす
		if(!windowFocused) return false;
		
		//矩形を確保
		Rect visibleRec = new Rect();
		
		//ボーダーを取得
		if(!getGlobalVisibleRect(visibleRec)) return false;
		
		//可視矩形を取得
		final int visibleWidth = visibleRec.width();
		// Example: a 100x200 view showing 95x110 passes, since 95 > 90 and 10450 > 10000; showing
		// 95x100 fails, since 9500 is not above 10000.
		final int visibleHeight= visibleRec.height();
		
		//可視判断
		//可視幅がビュー幅の90%を超え、かつ可視面積がビュー全体の50%を超える場合
		final boolean mostlyVisible = (visibleWidth > (0.9 * getWidth())) &&
				((visibleWidth * visibleHeight) > (getWidth() * getHeight() * 0.5));
		
		StringBuilder sb = new StringBuilder();
		sb.append(visibleWidth).append(",").append(visibleHeight);
		AdLog.logException(null);
		
		//可視判定を返す
		return mostlyVisible;
	}
	/**
	 * 切り離し時のライフサイクル制御.<br>
	 * 切り離し支援が無効の場合はWebViewを破棄し、有効の場合はリスナーへ切り離しを通知する
	 */
	@Override
	public void onDetachedFromWindow() {
		if(!releaseOnDetach) {
			detachAndDispose();
		} else {
			// The reference is cleared before the call, so a later detach does not notify again.
			if(listenerRef != null) {
				AdViewListener listener = listenerRef.get();
				if (listener != null) {
					this.listenerRef = null;
					listener.onViewDetached();
				}
			}
		}
		
		//切り離し時の例外を抑止する
		try {
			super.onDetachedFromWindow();
		}catch(IllegalArgumentException e) {
			// A second detachAndDispose call here does nothing if the first already set disposed.
			if(!releaseOnDetach) {
				detachAndDispose();
			}
		}
	}
	/**
	 * リスナー設定.<br>
	 * WebViewのリスナー設定.
	 * @param listener WebViewのリスナー設定
	 */
	public void setListener(AdViewListener listener) {
		listenerRef = new WeakReference<AdViewListener>(listener);
	}
	
	/**
	 * WebView切り離し.<br>
	 * 切り離し時に再利用されないように親ViewGroupから自身のWebViewを削除する.<br>
	 * 本処理はWebViewに対し破棄フラグを設定する
	 */
	public void detachAndDispose() {
		// The disposed guard makes this run at most once, and finalize also sets it; afterwards
		// every load method returns early.
		if(!disposed) {
			disposed = true;
			if(getParent() != null) {
				ViewGroup parent = (ViewGroup)getParent();
				parent.removeView(this);
				this.removeAllViews();
			}
		}
	}
	
	/**
	 * This is the only way to set a client, because setWebViewClient is overridden to ignore its
	 * argument.
	 */
	public void applyWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}
	
	/*
	 * WebViewのクライアント設定を変更するのを禁止する.<br>
	 * クライアント設定はapplyWebViewClientで行う
	 */
	@Override
	public void setWebViewClient(WebViewClient client) {
	}
	
	/**
	 * クリック送信.<br>
	 * WebViewに対し、クリックが行われた事を伝えるハンドラ
	 * @param sendUrl 送信対象URL
	 */
	public void sendClick(String sendUrl) {
		
		//GCとロードが混ざらないようにする
		if(!disposed) {
			//JavaScript文字列リテラル内で安全に扱えるようにエスケープする
			String escaped = sendUrl == null ? null : sendUrl.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			// Backslashes are escaped first so the ones added for quotes and newlines are not
			// doubled: it's becomes it\'s. A null URL is concatenated as the text null.
			super.loadUrl("javascript:NATVU.sendClick('" + escaped + "');");
		}
	}
	
	/*
	 * WebViewの画面遷移処理を禁止する.<br>
	 * 外部からのURL遷移を禁止する
	 */
	@Override
	public void loadUrl(String url) {
	}

	/**
	 * All inherited load methods are no-ops; content arrives only through loadHtml and
	 * loadUrlSafely.
	 */
	@Override
	public void loadData(String data, String mimeType, String encoding) {
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
	}
	
	//遷移阻害
	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public void goBack() {
	}

	@Override
	public boolean canGoBackOrForward(int steps) {
		return false;
	}

	@Override
	public void goBackOrForward(int steps) {
	}

	@Override
	public boolean canGoForward() {
		return false;
	}

	@Override
	public void goForward() {
	}

	@Override
	public boolean pageUp(boolean top) {
		return false;
	}

	@Override
	public boolean pageDown(boolean bottom) {
		return false;
	}

	@Override
	public void clearView() {
	}
	
	/**
	 * HTML読込.<br>
	 * WebViewに対しHTMLデータを読み込ませる
	 * @param baseUrl 相対パス起点URL
	 * @param data HTMLデータ
	 * @param mimeType MIMEタイプ
	 * @param encoding エンコードタイプ
	 */
	public void loadHtml(String baseUrl, String data, String mimeType,
			String encoding) {
		if(!disposed) {
			// No history URL is passed.
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
		}
	}
	
	/**
	 * URL読込.<br>
	 * WebViewに対しURLデータを読み込ませる
	 * @param url URL
	 */
	public void loadUrlSafely(String url) {
		if(!disposed) {
			super.loadUrl(url);
		}
	}

	/**
	 * Any chrome client or download listener given is dropped.
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
	}

	//ダウンロード阻害
	@Override
	public void setDownloadListener(DownloadListener listener) {
	}

	@Override
	public void reload() {
	}

	@Override
	public void stopLoading() {
	}

	/**
	 * Title, URL and favicon always read as null.
	 */
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public Bitmap getFavicon() {
		return null;
	}
		
}
