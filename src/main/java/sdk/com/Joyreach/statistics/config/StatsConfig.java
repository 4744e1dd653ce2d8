package sdk.com.Joyreach.statistics.config;

public class StatsConfig {
   /**
    * Defaults to on.
    */
   public static boolean enabled = true;

   public static boolean debugEnabled = true;

   /**
    * Stays null until set elsewhere.
    */
   public static String userToken = null;
}
