/*
 * When called, returns UrlFetcher.fetch on the URL given at construction, so the fetch can run on
 * an executor.
 */
package ads.webview;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {

	public final String url;

	public ResultCallable( AdView view, String url ) {
		this.url = url;
	}

	@Override
	public final Object call() throws Exception {
		return UrlFetcher.fetch( this.url );
	}
}
