/*
 * Creates services on BaseNet's client with this package's empty-body and business-code converter
 * factories added before GsonConverterFactory, so empty bodies become null and non-zero codes return a bare
 * BaseEntity.
 */
package rentaro.sdks.net.core;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 兼容空数据及业务错误码处理的网络框架库
 */
public abstract class BaseCompatibleNet extends BaseNet {
    @Override
    public <S> S getService(Class<S> serviceClass, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(mClient)
                .addConverterFactory(new NullOnEmptyConverterFactory())// 设置对空数据处理，该功能是根据自身功能需求添加
                .addConverterFactory(ChangeDataGsonConverterFactory.create())// 设置对成功数据中code为非0的情况处理，该功能是根据自身功能需求添加
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
        return retrofit.create(serviceClass);
    }
}
