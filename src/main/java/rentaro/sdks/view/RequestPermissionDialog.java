/*
 * Builds a rounded-corner prompt that shows an explanation text and two buttons, and reports the
 * user's choice to a DialogClickListener. All setup happens in the constructor. The binding
 * inflates the layout, each button's click handler calls the listener and then dismisses, and
 * dpWindowDeploy sizes and centres the window.
 */
package rentaro.sdks.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.soltefen.hchess.mi.R;
import com.soltefen.hchess.mi.databinding.DialogRequestPermissionBinding;

public class RequestPermissionDialog extends Dialog {

    private    DialogRequestPermissionBinding mBinding;
    private    Context             mContext;
    /**
     * May be null; a click then only dismisses the dialog.
     */
    private    DialogClickListener mClickListener;
    private    String              explainText;

    public RequestPermissionDialog(@NonNull Context context, String explainText, DialogClickListener listener) {
        super(context, R.style.RoundCornerDialog);
        mContext = context;
        this.explainText = explainText;
        mClickListener = listener;
        initDialog();
    }

    private void initDialog() {
        mBinding = DialogRequestPermissionBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.tvExplain.setText(explainText);
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        mBinding.tvCancel.setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.onCancel();
            }
            dismiss();
        });

        mBinding.tvConfirm.setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.onConfirm();
            }
            dismiss();
        });

        dpWindowDeploy();
    }

    public void dpWindowDeploy() {
        Window dialogWindow = this.getWindow();
        // A transparent window background means only what the layout itself draws is visible.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sets the width to 80% of the screen, so 1080 px gives 864 px; the height follows the
        // content.
        p.width = (int) (d.widthPixels * 0.8);//宽高可设置具体大小
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;//宽高可设置具体大小
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        // Outside touches don't close the dialog, but the back key can still cancel it without
        // calling the listener.
        this.setCanceledOnTouchOutside(false);
    }

    public interface DialogClickListener {
        void onCancel();

        void onConfirm();
    }
}
