/*
 * Returns null for a zero-length body and otherwise passes the body on to a delegate converter.
 */
package rentaro.sdks.net.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 返回内容为空时直接解析为null，否则交给后续的转换器解析
 */
public class NullOnEmptyConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up once per type, passing this factory, and reused for every body.
        final Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // An unknown length of -1 is not treated as empty and goes to the delegate.
                if (body.contentLength() == 0) return null;
                return delegate.convert(body);
            }
        };
    }
}
