/*
 * Redirects a request that carries a BASE_URL header: scheme, host and port come from that header
 * and a number of leading path segments are dropped. Both control headers are stripped before the
 * request goes out; requests without BASE_URL keep their URL unchanged.
 */
package rentaro.sdks.net.core;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器 重新构造 请求
 */
public class UrlInterceptor implements Interceptor {
    public static final String REDUNDANT_PATH_SEGMENT_SIZE = "REDUNDANT_PATH_SEGMENT_SIZE";
    public static final String BASE_URL = "BASE_URL";

    private final int mPathSegmentSize;

    public UrlInterceptor() {
        this(0);
    }

    public UrlInterceptor(int pathSegmentSize) {
        mPathSegmentSize = pathSegmentSize;
    }

    private int convertToInt(String value, int def) {
        // Empty or non-numeric text falls back to def, so a bad header keeps the constructor's
        // count.
        if (TextUtils.isEmpty(value)) return def;
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //turn to defValue if error happens
        }
        return def;
    }

    /**
     * 生成用于替换基地址的请求头内容
     */
    public static String newUrl(String baseUrl) {
        // Joins the header name and the new base URL into one name:value header string.
        return String.format("%s:%s", BASE_URL, baseUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        List<String> headList = request.headers(BASE_URL);
        if (!headList.isEmpty()) {
            builder.removeHeader(BASE_URL);
            //获取需要减少路径的数量
            List<String> pathSegmentList = request.headers(REDUNDANT_PATH_SEGMENT_SIZE);
            int pathSize = mPathSegmentSize;
            if (!pathSegmentList.isEmpty()) {
                builder.removeHeader(REDUNDANT_PATH_SEGMENT_SIZE);
                // Only the first value counts, and it overrides the count given to the
                // constructor.
                pathSize = convertToInt(pathSegmentList.get(0), pathSize);
            }
            // Only the scheme, host and port of the header URL are used; its path is ignored.
            HttpUrl newBaseUrl = HttpUrl.get(headList.get(0));
            HttpUrl originUrl = request.url();
            HttpUrl.Builder urlBuilder = originUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port());
            //之前已经有了基地址，所以需要减少无用的base url路径
            if (pathSize > 0) {
                // Example: path /ucenter/user/info with a count of 1 loses ucenter and becomes
                // /user/info; BaseNet installs this interceptor with a count of 1.
                for (int i = 0; i < pathSize; i++) {
                    // remove redundant path
                    urlBuilder.removePathSegment(0);
                }
            }
            return chain.proceed(builder.url(urlBuilder.build()).build());
        }
        return chain.proceed(builder.build());
    }
}
