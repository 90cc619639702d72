/*
 * Accessors for the response envelope, plus the success code 0.
 */
package rentaro.sdks.net.entity;

public interface EntityInterface<D> {
    Integer code();

    D data();

    String msg();

    boolean isSuccess();

    int SUCCESS_CODE = 0;
    String SUCCESS = "SUCCESS";
}
