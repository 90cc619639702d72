/*
 * Turns a JSON order from the script into an SDK payment and reports the outcome back on the pay
 * event. doPay checks and parses the order, builds the SDK purchase info and starts the payment.
 * The SDK callback passes its result code to notifyPayResult, which converts it to the code the
 * script receives. The singleton also holds currOrderId, which is attached to every result.
 */
package rentaro.sdks;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import rentaro.javascript_bridge.JavascriptBridge;
import rentaro.javascript_bridge.MessageCode;
import rentaro.sdks.entity.ActionResult;
import rentaro.sdks.entity.PayOrderInfo;
import rentaro.utils.JsonUtils;
import rentaro.utils.MLog;
import rentaro.utils.MToast;
import rentaro.utils.Utils;

public class PayHelper {

    private static PayHelper _instance;
    private static final String TAG = "PayHelper";
    /**
     * Attached to every result; only setCurrOrderId changes it, and doPay never sets it.
     */
    private String currOrderId;

    public static PayHelper getInstance() {
        if (null == _instance) {
            _instance = new PayHelper();
        }
        return _instance;
    }


    public void doPay(String data) {
        // Null or empty data fails with -1 before any SDK call.
        if (TextUtils.isEmpty(data)){
            notifyPayResult(-1, "下单失败,订单信息为空");
            return;
        }
        PayOrderInfo payOrderInfo = JsonUtils.jsonToBean(data, PayOrderInfo.class);
        if (payOrderInfo == null) {
            notifyPayResult(-1, "下单失败,订单信息错误");
            return;
        }

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // Any price below 1 is charged as 1 and a toast is shown; for example, price 0 becomes
        // amount 1.
        if (payOrderInfo.getPrice() < 1) {
            miBuyInfo.setAmount(1);
            MLog.e(TAG, "doPay price: " + payOrderInfo.getPrice());
            MToast.showToastLong("支付金额需至少1元");
        }else {
            miBuyInfo.setAmount(payOrderInfo.getPrice());
        }
        miBuyInfo.setCpOrderId(payOrderInfo.getCpOrderId());
        miBuyInfo.setPurchaseName(payOrderInfo.getProductName());
        // SDK code 0 maps to 0, -18004 maps to -2 for cancel, -18006 gives no result, and every
        // other code maps to -1.
        MiCommplatform.getInstance().miUniPay(Utils.mActivity, miBuyInfo, code -> {
                MLog.d(TAG, "doPay code:" + code);
                switch (code) {
                    case 0:
                        notifyPayResult(0, "购买成功");
                        break;
                    // 操作已在执行中，不通知结果
                    case -18006:
                        break;
                    case -18004:
                        notifyPayResult(-2, "取消购买");
                        break;
                    default:
                        notifyPayResult(-1, "购买失败");
                        break;
                }
        });
    }


    /**
     * Maps 0 to 200 and -1 to -1. Any other value, such as the -2 used for cancel, becomes 201.
     */
    void notifyPayResult(int nCode, String msg) {
        MLog.d(TAG, "支付结果：type=" + nCode + ",msg=" + msg);
        if (nCode == 0)
            JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Pay, JsonUtils.beanToJson(new ActionResult(200, msg, _instance.currOrderId)));
        else if (nCode == -1)
            JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Pay, JsonUtils.beanToJson(new ActionResult(-1, msg, _instance.currOrderId)));
        else
            JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Pay, JsonUtils.beanToJson(new ActionResult(201, msg, _instance.currOrderId)));
    }

    public String getCurrOrderId() {
        return currOrderId;
    }

    public void setCurrOrderId(String currOrderId) {
        this.currOrderId = currOrderId;
    }

}
