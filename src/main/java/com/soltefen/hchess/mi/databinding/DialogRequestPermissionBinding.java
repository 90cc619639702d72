/*
 * View binding of dialog_request_permission.
 */
package com.soltefen.hchess.mi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltefen.hchess.mi.R;

public final class DialogRequestPermissionBinding {
    private final View root;
    public final TextView tvCancel;
    public final TextView tvConfirm;
    public final TextView tvExplain;

    /**
     * Finds the cancel, confirm and explanation text views by id inside the inflated tree; a
     * missing id leaves that field null.
     */
    private DialogRequestPermissionBinding(View root) {
        this.root = root;
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvConfirm = root.findViewById(R.id.tv_confirm);
        tvExplain = root.findViewById(R.id.tv_explain);
    }

    public static DialogRequestPermissionBinding inflate(LayoutInflater inflater) {
        // The tree is inflated without a parent and not attached, so whoever shows it must attach
        // getRoot() itself.
        return new DialogRequestPermissionBinding(inflater.inflate(R.layout.dialog_request_permission, null, false));
    }

    public View getRoot() {
        return root;
    }
}
