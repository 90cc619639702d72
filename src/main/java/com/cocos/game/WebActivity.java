/*
 * Shows a page in an in-app WebView and turns navigation to a payment-result address into a pay
 * result for the script side. startPage packs a title and URL into the launching Intent, and
 * onCreate reads them back, finishing at once when the URL is empty. The WebViewClient catches the
 * payment-result prefix and external-app prefix. Every other address loads in place. A static
 * WebCallBack, registered with setCallback, is told when the user leaves. onDestroy clears it, so
 * it must be set again before each launch. The hardware back key walks the page history before
 * leaving.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.soltefen.hchess.mi.databinding.ActivityWebBinding;

import rentaro.javascript_bridge.JavascriptBridge;
import rentaro.javascript_bridge.MessageCode;
import rentaro.sdks.SDKConfig;
import rentaro.sdks.entity.PayResult;
import rentaro.utils.JsonUtils;
import rentaro.utils.MLog;
import rentaro.utils.MToast;
import rentaro.utils.NetworkUtil;

/**
 * WebView的Activity
 */
public class WebActivity extends Activity {


    public static final String WEB_TITTLE = "tittle";
    public static final String WEB_URL = "url";
    String tittle;
    private String tittleStr;
    private String url;

    /**
     * 获取页面的标题
     */
    private void getWebTitle() {
        // Reads the title from the current history entry and leaves the shown title unchanged when
        // there is no entry or its title is empty.
        WebBackForwardList mWebBackForwardList = mBinding.webView.copyBackForwardList();
        WebHistoryItem webHistoryItem = mWebBackForwardList.getCurrentItem();
        if (webHistoryItem != null && !TextUtils.isEmpty(webHistoryItem.getTitle())) {
            tittle = webHistoryItem.getTitle();
            mBinding.tvTitle.setText(tittle);
        }
    }

    private void initWebView() {
        WebSettings mWebSettings = mBinding.webView.getSettings();
        // 设置支持javascript
        mWebSettings.setJavaScriptEnabled(true);

        // 启用本地 DOM storage API
        mWebSettings.setDomStorageEnabled(true);
        // 启用 Application Caches API
        mWebSettings.setAppCacheEnabled(true);

        // webview 加载页面的背景色
        // 背景色透明
        mBinding.webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // 背景色透明
        mBinding.webView.getBackground().setAlpha(0);

        //设置WebViewClient,拦截支付回调和外部应用链接
        mBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, so the view is made visible again even if
                // something hid it between loads.
                mBinding.webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 处理下单回调
                if (url.startsWith(NetworkUtil.decodeString(SDKConfig.MyPass.IAP_RESULT_END))) {
                    // The checks run in order, so a URL containing both "success" and "cancel" is
                    // reported as success. Results are sent as 200, 201 or -1, and a URL that
                    // matches only the second marker sends nothing.
                    if (url.contains("success")) {//下单成功
                        MToast.showToastLong("下单成功");
                        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Pay, JsonUtils.beanToJson(new PayResult(200, "下单成功")));
                    } else if (url.contains("googleplay")) {//googleplay 不做处理
                    } else if (url.contains("cancel")) {//下单取消，如成功却未到账请联系客服
                        MToast.showToastLong("下单取消，如成功却未到账请联系客服");
                        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Pay, JsonUtils.beanToJson(new PayResult(201, "下单取消")));
                    } else {
                        MToast.showToastLong("下单失败");
                        JavascriptBridge.instance.dispatchEventToScript(MessageCode.SocialManager_Pay, JsonUtils.beanToJson(new PayResult(-1, "下单失败")));
                    }
                    // Every result URL, including the silent branch, closes the page and returns
                    // true, so the WebView itself never loads it.
                    finish();
                    return true;
                }
                // 交给外部应用打开
                if (NetworkUtil.strHasPreFix(url, SDKConfig.MyPass.ACCOUNT_RESULT_CHANNEL)) {
                    // Matching URLs go to whichever app handles ACTION_VIEW. If none does,
                    // startActivity throws, a toast is shown, and false lets the WebView try to
                    // load the URL itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        MToast.showToastLong("未安装相关应用，请先安装");
                        return false;
                    }
                }
                // Any other URL loads normally inside this WebView.
                return false;
            }
        });
        mBinding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden with INVISIBLE, so it keeps its layout space. Any lower
                // value, for example 40, shows the bar and sets it to 40.
                if (newProgress == 100) {
                    mBinding.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    mBinding.progressBar.setVisibility(View.VISIBLE);
                    mBinding.progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * webView goBack
     */
    private void onWebViewGoBack() {
        mBinding.webView.goBack();
    }

    //通过一个静态方法来提供给外部启动并设置参数
    public static void startPage(Context mContext, String tittle, String url) {
        // The extras use the same keys that onCreate reads, so the title and URL arrive together
        // in one Intent.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra(WEB_TITTLE, tittle);
        intent.putExtra(WEB_URL, url);
        mContext.startActivity(intent);
    }

    public static void setCallback(WebCallBack callback) {
        // Stored statically, so it reaches the next instance created by startPage rather than one
        // already open.
        mCallback = callback;
    }

    private ActivityWebBinding mBinding;
    private static WebCallBack mCallback;

    public interface WebCallBack {
        public void onBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityWebBinding.inflate(this.getLayoutInflater());
        setContentView(mBinding.getRoot());
        //设置标题返回
        mBinding.tvBack.setOnClickListener(v -> {
            // The title bar's back button leaves right away, without walking the page history the
            // way the hardware key does.
            if (mCallback != null) {
                mCallback.onBack();
            }
            finish();
        });
        //根据标题设置标题显示
        tittleStr = getIntent().getStringExtra(WEB_TITTLE);
        // A null or empty title leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(tittleStr)) {
            mBinding.tvTitle.setText(tittleStr);
        }
        //加载url
        url = getIntent().getStringExtra(WEB_URL);
        // The WebView is set up only when there is a URL. Otherwise the callback is notified and
        // the page closes before anything is loaded.
        if (!TextUtils.isEmpty(url)) {
            initWebView();
            mBinding.webView.loadUrl(url);
        } else {
            if (mCallback != null) {
                mCallback.onBack();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference means a later launch gets no callback unless setCallback
        // is called again.
        mCallback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 监听物理返回按钮
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MLog.d("WebActivity", "点击了返回");
            // While the WebView has history, the key goes back one page and is consumed. Only on
            // the first page is the callback notified and the key passed to the default handling.
            if (mBinding.webView.canGoBack()) {
                onWebViewGoBack();
                return true;
            } else {
                if (mCallback != null) {
                    mCallback.onBack();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
