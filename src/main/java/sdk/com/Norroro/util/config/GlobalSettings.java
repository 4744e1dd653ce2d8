package sdk.com.Norroro.util.config;

public class GlobalSettings
{
   public static int count;
   public static String label = "";
}
