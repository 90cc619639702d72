/*
 * Common envelope of code, msg, data and state that Gson fills from responses and that
 * ChangeDataResponseBodyConverter and CommonCallback test through isSuccess.
 */
package rentaro.sdks.net.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 网络请求基类，多数网络返回请求都会包含 code,msg,data
 */

public class BaseEntity<D> implements EntityInterface<D> {
    private Integer code;
    private String msg;
    /**
     * Gson fills data from either a data or a result key, and state from either state or desc.
     */
    @SerializedName(alternate = "result", value = "data")
    private D data;
    @SerializedName(alternate = "desc", value = "state")
    private String state;

    public BaseEntity(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        // Reports -1 for a missing code, while code() returns the raw null.
        if (code == null) {
            return -1;
        }
        return code;
    }

    public D getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    @Override
    public boolean isSuccess() {
        // 通过code来判断返回数据是否正确，0为正确
        if (code == null) {
            return false;
        }
        return code == SUCCESS_CODE;
    }

    @Override
    public Integer code() {
        return code;
    }

    @Override
    public D data() {
        return data;
    }

    @Override
    public String msg() {
        return msg;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }

    public BaseEntity() {
    }
}
