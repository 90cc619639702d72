/*
 * Global settings that BaseNet reads when it builds its client. All fields are static, so the
 * setters on the single instance from config() just write shared state and return that instance
 * for chaining.
 */
package rentaro.sdks.net.core;

import java.util.LinkedList;
import java.util.Objects;

import okhttp3.Interceptor;

/**
 * 约束sdk中请求提供参数功能
 */
@SuppressWarnings("unused")
public class NetConfig {
    /**
     * 网络请求的超时时间
     */
    public static long mTimeOut = 15;
    /**
     * 网络请求的默认基本地址
     */
    public static String mBaseUrl;
    /**
     * 网络拦截器集合
     */
    public static LinkedList<Interceptor> mInterceptors = new LinkedList<>();

    public static NetConfig config() {
        return Single.instance;
    }

    public NetConfig addInterceptor(Interceptor interceptor) {
        Objects.requireNonNull(interceptor, "interceptor is null");
        // Duplicates are kept, so adding the same interceptor twice installs it twice.
        mInterceptors.add(interceptor);
        return this;
    }

    public NetConfig baseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public NetConfig timeOut(long timeout) {
        mTimeOut = timeout;
        return this;
    }

    private static class Single {
        private final static NetConfig instance = new NetConfig();
    }
}
