/*
 * Lazily created, process-wide holder of one Context. AbstractActivity.onResume sets it and other
 * code reads it; getContext returns null until the first set.
 */
package sdk.com.Joyreach.app;

import android.content.Context;

public class AppContextHolder
{
    private Context context;
    
    public static AppContextHolder instance = null;
    
    public static AppContextHolder getInstance()
    {
        if (null == instance)
        {
            instance = new AppContextHolder();
        }
        return instance;
    }
    
    public Context getContext()
    {
        return context;
    }
    
    public void setContext(Context context)
    {
        this.context = context;
    }
}
