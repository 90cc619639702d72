/*
 * Reply sent to the script: a status (SUCCESS or FAIL), a message and optional data.
 */
package rentaro.javascript_bridge;

public class MsgBus<T> {
    public static final int SUCCESS = 200;
    public static final int FAIL = -1;

    private int status;
    private String msg;
    private T data;

    public MsgBus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public MsgBus(int status, String msg, T data) {
        this(status, msg);
        this.data = data;
    }
}
