package com.norroro.jni_helper;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

/**
 * 游戏引擎的 Java 助手：保存游戏的 Activity，并把它的资源交给引擎。
 */
public class JavaJniHelper
{
    private static JavaJniHelper instance;
    private Activity mActivity;
    private AssetManager mAssetManager;
    private String mResourcePath;

    /**
     * Creates one shared instance on first call. The return type is Object rather than
     * JavaJniHelper.
     */
    public static Object getInstantion()
    {
        if (instance == null)
        {
            instance = new JavaJniHelper();
        }
        return instance;
    }

    public void setActivity(Activity activity)
    {
        mActivity = activity;
    }

    /* 取得游戏资源：资源包路径与 AssetManager */
    public void instantionResource()
    {
        mAssetManager = mActivity.getAssets();
        // sourceDir is the path of the installed APK, which contains the assets.
        mResourcePath = mActivity.getApplicationInfo().sourceDir;
        Log.i("JavaJniHelper", "resource path:" + mResourcePath);
    }
}
