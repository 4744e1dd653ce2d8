/*
 * Mutable process-wide static values for a user id (default 0) and a channel id (default empty).
 */
package sdk.com.Joyreach.util.config;

public class GlobalSettings
{
   public static int userId;
   public static String channelId = "";
}
