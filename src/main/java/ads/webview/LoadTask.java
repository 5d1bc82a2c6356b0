package ads.webview;

public final class LoadTask implements Runnable {
	
	//取得対象URL
	public final String url;
	//呼び出し元
	public final TaskOwner owner;
	
	/**
	 * コンストラクタ.<br>
	 * ロード対象URLと呼び出し元を保持するのみ
	 * 
	 * @param owner 呼び出し元
	 * @param url 対象URL
	 */
	public LoadTask(TaskOwner owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	@Override
	public void run() {
		
		// The finally block clears the fetching flag whether the fetch succeeds or throws, so a
		// failed load never leaves the spot fetching.
		try {
			
			//対象URLからコンテンツを読み込む
			String baseUrl = UrlFetcher.fetch(url);
			
			//AdSpot設定確保
			AdSpot spot = owner.spot;
			spot.url = this.url;
			spot.baseUrl = baseUrl;
			AdLog.logException(null);
			
		} catch(SdkException e) {
			AdLog.logException(e);
		}finally {
			//処理中フラグを解除する
			owner.spot.fetching.set(false);
		}
	}
}
