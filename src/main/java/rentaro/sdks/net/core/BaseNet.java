/*
 * Keeps one OkHttp client per instance and builds services on it. The constructor runs initNet,
 * which reads the static interceptors and timeout from NetConfig, adds UrlInterceptor and basic
 * logging, lets the subclass adjust the builder and stores the result in mClient; getService then
 * reuses that client for every base URL it is given.
 */
package rentaro.sdks.net.core;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络框架基类
 */
public abstract class BaseNet implements NetInterface {
    protected OkHttpClient mClient;
    protected String mBaseUrl = "https://open.example/ucenter/";

    /**
     * NetConfig values are read only here, so they must be set before construction; later changes
     * do not reach this client.
     */
    public BaseNet() {
        initNet();
    }

    /**
     * 获取相应的接口服务
     */
    @Override
    public <S> S getService(Class<S> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
        return retrofit.create(serviceClass);
    }

    /**
     * 初始化
     * 主要功能：使用okHttp初始化网络框架
     */
    @Override
    public void initNet() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (!NetConfig.mInterceptors.isEmpty()) {
            for (Interceptor interceptor : NetConfig.mInterceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        // 统一 日志
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(new UrlInterceptor(1))//过滤多余的URL路径
                .addNetworkInterceptor(logInterceptor)
                .readTimeout(NetConfig.mTimeOut, TimeUnit.SECONDS)
                .writeTimeout(NetConfig.mTimeOut, TimeUnit.SECONDS)
                .connectTimeout(NetConfig.mTimeOut, TimeUnit.SECONDS);
        // Called last so a subclass can override the defaults above; it runs inside the superclass
        // constructor, before the subclass's own field initializers.
        handleBuilder(builder);
        mClient = builder.build();
    }

    /**
     * 处理builder
     */
    protected abstract void handleBuilder(OkHttpClient.Builder builder);
}
