/*
 * Holds one ad result sent to the script side: a status code, an ad kind label and a message.
 * AdManagerHelper builds it and serializes it with JsonUtils.beanToJson.
 */
package rentaro.sdks.ad;

import java.io.Serializable;

public class AdViewResult implements Serializable{
    /**
     * AdManagerHelper uses 200 for done, 201 for cancelled or skipped, and -1 for failure.
     */
    private int code;
    private String adType;
    private String msg;

    public AdViewResult(int code,String adType,String msg){
        this.code=code;
        this.adType=adType;
        this.msg=msg;
    }
    public void setCode(int code){
        this.code=code;
    }

    public int getCode(){
        return this.code;
    }
    public void setMsg(String msg){
        this.msg=msg;
    }
    public String getMsg(){
        return this.msg;
    }


    public void setAdType(String adType){
        this.adType=adType;
    }

    public String getAdType(){
        return this.adType;
    }
}
