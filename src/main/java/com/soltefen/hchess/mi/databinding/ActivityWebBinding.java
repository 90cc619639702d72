/*
 * View binding of activity_web.
 */
package com.soltefen.hchess.mi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltefen.hchess.mi.R;

public final class ActivityWebBinding {
    /**
     * The inflated layout's top view, returned by getRoot.
     */
    private final View root;
    public final TextView tvBack;
    public final ProgressBar progressBar;
    public final TextView tvTitle;
    public final WebView webView;

    /**
     * Looks each view up by id inside the inflated tree; an id missing from the layout leaves its
     * field null.
     */
    private ActivityWebBinding(View root) {
        this.root = root;
        tvBack = root.findViewById(R.id.tv_back);
        progressBar = root.findViewById(R.id.progress_bar);
        tvTitle = root.findViewById(R.id.tv_title);
        webView = root.findViewById(R.id.web_view);
    }

    public static ActivityWebBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must place getRoot() itself,
        // e.g. through setContentView.
        return new ActivityWebBinding(inflater.inflate(R.layout.activity_web, null, false));
    }

    public View getRoot() {
        return root;
    }
}
