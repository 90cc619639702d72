/*
 * Contract for building a client once and creating services from it.
 */
package rentaro.sdks.net.core;

public interface NetInterface {
    <S> S getService(Class<S> serviceClass, String baseUrl);

    void initNet();
}
