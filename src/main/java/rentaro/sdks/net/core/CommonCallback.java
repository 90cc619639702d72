/*
 * Base callback that dismisses the progress dialog on every outcome and sends all errors to one
 * failure method. Transport errors get a toast chosen by exception type; a BaseEntity body with a
 * non-zero code becomes a CommonThrowable, a null body becomes a plain Throwable, and only the
 * rest reach response.
 */
package rentaro.sdks.net.core;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rentaro.sdks.DialogHelper;
import rentaro.sdks.net.entity.BaseEntity;
import rentaro.utils.MToast;
import rentaro.utils.NetworkUtil;
import rentaro.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 处理失败回调的公共类
 */

public abstract class CommonCallback<T> implements Callback<T> {
    public CommonCallback() {
        this(true);
    }

    /**
     * @param isNeedErrorToast true → 自动显示失败信息，然后再抛给子类继续处理;  false → 直接抛给子类处理
     */
    public CommonCallback(boolean isNeedErrorToast) {
        this.mIsNeedErrorToast = isNeedErrorToast;
    }

    private final boolean mIsNeedErrorToast;

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        DialogHelper.dismissProgressDialog();
        throwable.printStackTrace();
        // Connectivity is checked first, so even a timeout while offline shows the no-network
        // text; exception types not listed show no toast.
        if (!mIsNeedErrorToast) {
            // 直接抛给子类处理
        } else if (!NetworkUtil.isNetAvailable(Utils.mActivity.getApplicationContext())) {
            MToast.showToastLong("无网络，请检查网络连接");
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            MToast.showToastLong("网络链接不稳定，请稍后重试");
        } else if (throwable instanceof NetworkErrorException) {
            MToast.showToastLong("无网络，请检查网络连接");
        } else if (throwable instanceof SocketTimeoutException) {
            MToast.showToastLong("网络连接超时，请稍后再试");
        }
        // Runs for every failure, whether or not a toast was shown.
        failure(throwable);
    }

    /**
     * 业务失败时按需提示并交给failure处理，否则交给response处理
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        DialogHelper.dismissProgressDialog();
        if (response.body() instanceof BaseEntity) {
            BaseEntity model = (BaseEntity) response.body();
            if (!model.isSuccess()) {
                if (mIsNeedErrorToast && !TextUtils.isEmpty(model.getMsg())) {
                    MToast.showToastLong(model.getMsg());
                }
                // The business check comes before the null check, so a failed BaseEntity never
                // reaches response even though its data is null.
                failure(new CommonThrowable(model));
                return;
            }
        }
        if (response.body() == null) {
            // 接口无数据返回
            failure(new Throwable("response body is null"));
            return;
        }
        response(response.body());
    }

    /**
     * 业务正确请求，得响应
     *
     * @param response 返回对象
     */
    protected abstract void response(T response);

    /**
     * 请求失败时候的处理
     *
     * @param throwable 异常
     */
    protected abstract void failure(Throwable throwable);
}
