/*
 * Forwards WebView page events to MainActivity. When a page finishes loading, it stops the
 * pull-to-refresh spinner and saves the current page index under "origin_index". Main-frame load
 * errors show the error view. Link navigation is decided by shouldOpenExternally.
 */
package app.webview;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvotec.webview.MainActivity;

public final class MainWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.handlePageFinished(url);
        // The spinner is stopped for every finished page. The preferences come from
        // prefs.getValue(), and apply() writes them without blocking this callback.
        activity.binding.swipeRefresh.setRefreshing(false);
        ((SharedPreferences) activity.prefs.getValue()).edit()
                .putInt("origin_index", activity.getPageIndex())
                .apply();
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures show the error view; failed subresources are ignored.
        if (request.isForMainFrame()) {
            activity.showError(request.getUrl().toString());
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // From M on, the request-based overload above reports errors, so this guard limits the
        // legacy callback to older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && failingUrl != null) {
            activity.showError(failingUrl);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true cancels the load in the WebView; the decision belongs to
        // shouldOpenExternally.
        return activity.shouldOpenExternally(request.getUrl());
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.shouldOpenExternally(Uri.parse(url));
    }
}
