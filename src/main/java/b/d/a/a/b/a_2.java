/*
 * View binding of dialog_request_permission: b cancel, c confirm, d the explanation text.
 */
package b.d.a.a.b;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltefen.hchess.mi.R;

public final class a_2 {
    private final View root;
    public final TextView b;
    public final TextView c;
    public final TextView d;

    private a_2(View root) {
        this.root = root;
        b = root.findViewById(R.id.tv_cancel);
        c = root.findViewById(R.id.tv_confirm);
        d = root.findViewById(R.id.tv_explain);
    }

    public static a_2 c(LayoutInflater inflater) {
        return new a_2(inflater.inflate(R.layout.dialog_request_permission, null, false));
    }

    public View getRoot() {
        return root;
    }
}
