/*
 * Finds each view of the activity layout once, right after inflation, and keeps it in a public
 * final field, so callers reach views directly instead of searching the tree again. The inflated
 * root must be a FrameLayout, because inflate casts it. Any id not found under that root leaves
 * its field null rather than failing here.
 */
package com.evvotec.webview.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvotec.webview.R;

/**
 * View binding for res/layout/activity.xml.
 */
public final class ActivityBinding {
    public final FrameLayout root;
    public final FrameLayout overlay;
    public final WebView webView;
    public final TextView versionText;
    public final SwipeRefreshLayout swipeRefresh;
    public final Button backButton;
    public final ProgressBar loadingBar;
    public final FrameLayout splashBox;
    public final FrameLayout contentBox;
    public final ProgressBar progressBar;
    public final FrameLayout customContainer;

    private ActivityBinding(FrameLayout root) {
        this.root = root;
        this.overlay = root.findViewById(R.id.overlay);
        this.webView = root.findViewById(R.id.webView);
        this.versionText = root.findViewById(R.id.versionText);
        this.swipeRefresh = root.findViewById(R.id.swipeRefresh);
        this.backButton = root.findViewById(R.id.backButton);
        this.loadingBar = root.findViewById(R.id.loadingBar);
        this.splashBox = root.findViewById(R.id.splashBox);
        this.contentBox = root.findViewById(R.id.contentBox);
        this.progressBar = root.findViewById(R.id.progressBar);
        this.customContainer = root.findViewById(R.id.customContainer);
    }

    public static ActivityBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root, detached, which is
        // not yet attached to any window.
        return new ActivityBinding((FrameLayout) inflater.inflate(R.layout.activity, null, false));
    }
}
