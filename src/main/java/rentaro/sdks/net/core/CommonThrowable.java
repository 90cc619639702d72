/*
 * Failure of a request whose body is a BaseEntity with a non-zero code; it carries that entity.
 */
package rentaro.sdks.net.core;

import rentaro.sdks.net.entity.BaseEntity;

public class CommonThrowable extends Throwable {
    private final BaseEntity<?> entity;

    public CommonThrowable(BaseEntity<?> entity) {
        super(entity.getMsg());
        this.entity = entity;
    }

    public BaseEntity<?> getEntity() {
        return entity;
    }
}
