/*
 * Thin Gson wrappers that convert objects to JSON and back; jsonToBean prints any parse error and
 * returns null instead of throwing.
 */
package rentaro.utils;

import com.google.gson.Gson;

public class JsonUtils {

    public static String beanToJson(Object bean) {
        Gson gson = new Gson();
        return gson.toJson(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
