/*
 * Keeps at most one loading dialog for the whole app, held through a weak reference so the helper
 * itself does not keep it alive. showProgressDialog reuses the held dialog when it was built with
 * the same context. Otherwise it dismisses the old one and creates a new dialog for the new
 * context. The other static methods read the same reference to dismiss the dialog, report whether
 * it is visible or change its text. All state is that one static field, so every screen shares the
 * same dialog.
 */
package rentaro.sdks;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import rentaro.sdks.view.LoadingDialog;
import rentaro.utils.MLog;

public class DialogHelper {

  /**
   * Null until the first show; its referent is cleared by dismissProgressDialog or when the dialog
   * is collected.
   */
  private static WeakReference<LoadingDialog> sProgressDialogRef;

  /**
   * Returns null both before any show and after the reference is cleared, so callers treat both
   * cases the same way.
   */
  private static LoadingDialog getDialog(){
      if(sProgressDialogRef == null){
          return null;
      }else {
          return sProgressDialogRef.get();
      }
  }

  /**
   * 关闭progressDialog
   */
  public static void dismissProgressDialog() {
      LoadingDialog mProgressDialog = getDialog();
      if(mProgressDialog == null){
          return;
      }
      // The reference is cleared before dismissing, so later calls see no dialog even if dismiss
      // throws.
      sProgressDialogRef.clear();
      if (mProgressDialog.isShowing()) {
          try {
              mProgressDialog.dismiss();
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }

  public static boolean isShowing(){
    Dialog mProgressDialog = getDialog();
    if(mProgressDialog == null){
      return false;
    }
    return mProgressDialog.isShowing();
  }

    public static void setMessage(String msg) {
        LoadingDialog mProgressDialog = getDialog();
        // Text is applied only to a visible dialog; a null or empty msg keeps the current message.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            mProgressDialog.setMessage(msg);
        }
    }


  /**
   * android 限制弹框不能跨 Activity 显示,需要检测
   */
  public static LoadingDialog showProgressDialog(Context context) {
    return showProgressDialog(context, "", false, null);
  }

  public static LoadingDialog showProgressDialog(Context context, String msg) {
    return showProgressDialog(context, msg, false, null);
  }

  public static LoadingDialog showProgressDialog(Context context, String msg, boolean cancelable) {
    return showProgressDialog(context, msg, cancelable, null);
  }

  public static LoadingDialog showProgressDialog(Context context, String msg, DialogInterface.OnCancelListener onCancelClickListener) {
    return showProgressDialog(context, msg, false, onCancelClickListener);
  }


  public static LoadingDialog showProgressDialog(Context context, String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {

    LoadingDialog mProgressDialog = getDialog();

    // 已有弹框属于其他 context 时先关闭，避免窗口泄漏
    // A dialog's own context wraps the one it was built with in its theme
    if (mProgressDialog != null && ((ContextWrapper) mProgressDialog.getContext()).getBaseContext() != context){
      // Contexts are compared by identity, so any other Context object counts as foreign, even one
      // for the same screen.
      dismissProgressDialog();
      MLog.e("dialog", "there is a leaked window here,orign context: " + mProgressDialog.getContext() + " now: " + context);
      // Clearing the local reference forces the creation branch below.
      mProgressDialog = null;
    }

    if(mProgressDialog == null){
      mProgressDialog = new LoadingDialog(context, msg);
      sProgressDialogRef = new WeakReference<>(mProgressDialog);
    }

    // This also refreshes the text of a reused dialog; an empty msg keeps the previous text.
    if (!TextUtils.isEmpty(msg)) {
      mProgressDialog.setMessage(msg);
    }
    mProgressDialog.setCancelable(cancelable);
    // Passing null removes any listener set by an earlier call.
    mProgressDialog.setOnCancelListener(listener);
    mProgressDialog.show();

    return mProgressDialog;
  }
}
