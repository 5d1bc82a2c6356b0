/*
 * Builds an ad spot that owns a fixed pool of page views. Each view gets its own web view and
 * becomes displayable once its page finishes loading. The constructor prepares every view and adds
 * it to the inherited adViews list, and both isReady and show pick a view through
 * findDisplayableView. show adds the chosen view's layout to the host's parent before calling
 * showOn, so the page is already in the view tree when the show task starts. Errors from showOn go
 * to defaultListener, not to the caller's listener.
 */
package ads.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Date;

import jp.co.imobile.sdkads.android.f_2;

/** The host's part, as the README shows it: a spot with a pool of page views, shown where the host asks. */
public class ExampleSpot extends AdSpot {

    public ExampleSpot(Context context, String pid, String mid, String sid, int views) {
        init(context, pid, mid, sid);
        // maxViews records the requested pool size. Each view is prepared before it joins the
        // pool, so its web view and client are in place from the start.
        maxViews = views;
        for (int i = 0; i < views; i++) {
            PageView view = new PageView(defaultListener, context);
            view.prepare();
            adViews.add(view);
        }
    }

    @Override
    public void show(Activity activity, AdViewListener listener, Point point, boolean success, ViewGroup parent,
            IconParams iconParams, NativeAdParams nativeParams, boolean visible, boolean autoSwitch, boolean showAd,
            boolean fullScreen, float scale) {
        // Precondition: isReady() must be true, since the next line dereferences the view that is
        // found here.
        AdView view = findDisplayableView();
        parent.addView(view.createView(activity));
        try {
            // The rect starts at the given point and takes the view's own size. For example, point
            // (10, 20) with a 300×50 view gives Rect(10, 20, 310, 70). floating is passed as false
            // and animate as true.
            view.showOn(this, listener, new Rect(point.x, point.y, point.x + view.getWidth(), point.y + view.getHeight()),
                    fullScreen, false, true, scale);
        } catch (SdkException e) {
            defaultListener.onError(e.getError());
        }
    }

    @Override
    public boolean isReady() {
        return findDisplayableView() != null;
    }

    @Override
    public void clearViews() {
        // Empties the pool and leaves maxViews as it was.
        adViews.clear();
    }

    /** A pool view: its page, once finished, stays displayable for a minute. */
    public static class PageView extends HtmlAdView {
        private final Context context;

        public PageView(AdViewListener owner, Context context) {
            super(owner);
            this.context = context;
        }

        @Override
        public void prepare() {
            // Each call to prepare replaces the web view. The client installed below is the only
            // code in this class that moves the view to DISPLAYABLE.
            webView = new AdWebView(context, false);
            webView.applyWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // On each finished page the view becomes displayable, records its load time
                    // and expires 60000 ms (one minute) later. owner is told last, so a listener
                    // that reads the state or the dates sees them already set.
                    setState(f_2.DISPLAYABLE);
                    setLoadDate(new Date());
                    expiryDate = new Date(System.currentTimeMillis() + 60000);
                    owner.onLoaded();
                }
            });
        }

        @Override
        public RelativeLayout createView(Activity activity) {
            RelativeLayout layout = new RelativeLayout(activity);
            layout.addView(webView);
            return layout;
        }

        @Override
        public Date getExpiryDate() {
            return expiryDate;
        }

        @Override
        public Date getLoadDate() {
            // Before any page has finished, loadDate is null, so the time the load started is
            // returned instead.
            return loadDate != null ? loadDate : loadStartDate;
        }

        @Override
        public void showOn(AdSpot spot, AdViewListener listener, Rect rect, boolean fullScreen, boolean floating,
                boolean animate, float scale) {
            // The state turns to DISPLAYED before the task exists. The ShowAdTask is stored in
            // listener and its onShown is called right away.
            setState(f_2.DISPLAYED);
            showListener = listener;
            this.listener = new ShowAdTask(this, rect, animate, floating, fullScreen, scale, spot);
            this.listener.onShown();
        }
    }
}
