package sdk.com.Joyreach.util.config;

public class GlobalSettings
{
   public static int count;
   public static String label = "";
}
