/*
 * Failure codes of a voice message, sent to the script with the failure reply.
 */
package rentaro.sdks.chat;

public class RecordCode {
    public static final int CANCEL = 1;
    public static final int API_LIMIT = 2;
    public static final int SERVICE_ERROR = 3;
    public static final int TEXT_EMPTY = 4;
    public static final int FILE_ERROR = 5;
    public static final int PERMISSION_DENIED = 6;
}
