/*
 * Holds static mutable flags and a session start-time string, shared process-wide.
 */
package sdk.com.Joyreach.statistics.config;

public class StatsConfig {
   public static boolean firstCheckPass = true;

   public static boolean firstSubmitPass = true;

   public static String sessionStartTime = null;
}
