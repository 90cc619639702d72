/*
 * Hands out a ChangeDataResponseBodyConverter for every response type, all sharing one Gson, so
 * each response is checked for a business code before full parsing.
 */
package rentaro.sdks.net.core;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ChangeDataGsonConverterFactory extends Converter.Factory {

    public static ChangeDataGsonConverterFactory create() {
        return create(new Gson());
    }

    public static ChangeDataGsonConverterFactory create(Gson gson) {
        // A null Gson fails here rather than at the first conversion.
        Objects.requireNonNull(gson, "gson == null");
        return new ChangeDataGsonConverterFactory(gson);
    }

    private final Gson gson;

    private ChangeDataGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        // No type is declined; every call gets a new converter.
        return new ChangeDataResponseBodyConverter<>(gson, type);
    }
}
