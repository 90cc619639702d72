/*
 * View binding of activity_web: b back, c progress bar, f title, g the WebView.
 */
package b.d.a.a.b;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltefen.hchess.mi.R;

public final class b_2 {
    private final View root;
    public final TextView b;
    public final ProgressBar c;
    public final TextView f;
    public final WebView g;

    private b_2(View root) {
        this.root = root;
        b = root.findViewById(R.id.tv_back);
        c = root.findViewById(R.id.progress_bar);
        f = root.findViewById(R.id.tv_title);
        g = root.findViewById(R.id.web_view);
    }

    public static b_2 c(LayoutInflater inflater) {
        return new b_2(inflater.inflate(R.layout.activity_web, null, false));
    }

    public View getRoot() {
        return root;
    }
}
