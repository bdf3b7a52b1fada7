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
        // Runs on every finished page load, so the refresh spinner stops and the current origin
        // index is saved each time.
        activity.setLoading(true);
        activity.binding.swipeRefresh.setRefreshing(false);
        ((SharedPreferences) activity.prefs.getValue()).edit()
                .putInt("origin_index", activity.originIndex)
                .apply();
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures show the error screen; a failed image, script or iframe leaves
        // the page in place.
        if (request.isForMainFrame()) {
            MainActivity.showError(activity, request.getUrl().toString());
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On M and later the request-based overload above reports errors, so this one acts only on
        // older releases to avoid a second error screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && failingUrl != null) {
            MainActivity.showError(activity, failingUrl);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return MainActivity.handleUrl(activity, request.getUrl());
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Older releases call this string overload; it shares the same routing as the request
        // overload.
        return MainActivity.handleUrl(activity, Uri.parse(url));
    }
}
