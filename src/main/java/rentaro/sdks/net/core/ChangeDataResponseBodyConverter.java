/*
 * Parses one body string twice: first as a raw BaseEntity to read the code, then into the
 * requested type only when that code is 0.
 */
package rentaro.sdks.net.core;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import rentaro.sdks.net.entity.BaseEntity;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * retrofit解析返回数据的核心类
 */
public class ChangeDataResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private Gson gson;
    private Type type;

    public ChangeDataResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        try {
            BaseEntity<?> baseEntity = gson.fromJson(response, BaseEntity.class);
            if (!baseEntity.isSuccess()) {
                // For {"code":1001,"msg":"x","data":{...}} this returns BaseEntity(1001, "x") with
                // null data; a missing code also ends here, with code null.
                return (T) new BaseEntity<Object>(baseEntity.code(), baseEntity.msg());
            }
            return gson.fromJson(response, type);
        } finally {
            value.close();
        }
    }
}
