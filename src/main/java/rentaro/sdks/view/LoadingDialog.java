/*
 * Shows a modal loading dialog with a Lottie animation view and a message line. The constructor
 * only stores the message and the cancel flag. The views exist only after onCreate runs initView,
 * so setMessage called before the dialog is shown only updates mMessage, which initView then
 * applies. Both back-key handling and the cancelable setting come from the flag fixed at
 * construction.
 */
package rentaro.sdks.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.soltefen.hchess.mi.R;

public class LoadingDialog extends Dialog {

    private String mMessage;

    private LottieAnimationView lottieAnimationView;
    private TextView tv_loading;

    /**
     * Fixed at construction; it drives both setCancelable and the answer to back-key presses.
     */
    private final boolean mCancelable;

    public LoadingDialog(@NonNull Context context, String message) {
        // Uses the LoadingDialog theme and makes the dialog non-cancelable.
        this(context, R.style.LoadingDialog, message, false);
    }

    public LoadingDialog(@NonNull Context context, int themeResId, String message, boolean cancelable) {
        super(context, themeResId);
        mMessage = message;
        mCancelable = cancelable;
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = display.getWidth();
        // Makes a square window one fifth of the display width on each side; a 1080 px wide
        // display gives 216 x 216.
        lp.height = width / 5;
        lp.width = width / 5;
        getWindow().setAttributes(lp);
        setCancelable(mCancelable);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        tv_loading = findViewById(R.id.tv_loading);
        tv_loading.setText(mMessage);
        lottieAnimationView.measure(0, 0);
    }

    @Override
    public void dismiss() {
        // Null when the dialog was never shown, since the views come from onCreate.
        if (null != lottieAnimationView) {
            lottieAnimationView.cancelAnimation();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is skipped for the back key. A cancelable dialog tracks the key, so its key-up
            // cancels the dialog; otherwise the key-down is not handled.
            if (mCancelable) {
                event.startTracking();
            }
            return mCancelable;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void removeAnim() {
        if (null != lottieAnimationView) {
            lottieAnimationView.clearAnimation();
        }
    }

    public void setAnim(int resId) {
        // The loaded composition is handed to lottieAnimationView in the callback, so that view
        // must already have been found by initView.
        LottieCompositionFactory.fromRawRes(getContext(), resId)
                .addListener(composition -> lottieAnimationView.setComposition(composition));
    }


    /**
     * 设置加载弹窗的消息内容
     */
    public void setMessage(String message) {
        mMessage = message;
        // Before onCreate, tv_loading is null, so only mMessage changes and initView shows it
        // later; a null message leaves the current text as it is.
        if (null != tv_loading && null != mMessage) {
            tv_loading.setText(mMessage);
        }
    }
}
