/*
 * Stored notice read by NotificationService; Lombok @Data generates its accessors.
 */
package rentaro.native_notification;

import lombok.Data;

@Data
public class NotifyData {
    public int id;
    public String title;
    public String msg;
    public long time;
    public long period;
}
