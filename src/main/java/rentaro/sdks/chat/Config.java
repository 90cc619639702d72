/*
 * Credentials of the speech recognition service.
 */
package rentaro.sdks.chat;

public class Config {
    public static final String TXY_APP_ID = "YOUR_TXY_APP_ID";
    public static final String TXY_Secret_Id = "YOUR_TXY_SECRET_ID";
    public static final String TXY_Secret_Key = "YOUR_TXY_SECRET_KEY";
}
