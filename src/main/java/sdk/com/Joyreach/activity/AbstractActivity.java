/*
 * Base activity that re-registers the application context in AppContextHolder each time an
 * activity resumes, and builds the non-cancelable error dialogs that subclasses show by numeric
 * id. The quit and OK buttons of these dialogs call the subclass's quitApp hook and then finish
 * the activity, so each subclass decides what quitting does. A static handler takes a channel
 * response out of a message bundle, saves its channel id under the current package name and caches
 * it in GlobalSettings. It reads the context from AppContextHolder, so it relies on some activity
 * having resumed first.
 */
package sdk.com.Joyreach.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import edu.weltedor.cap.info.bto.xip.GetChannelResp;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.app.AppContextHolder;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.config.GlobalSettings;

public abstract class AbstractActivity extends Activity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Stores the application context rather than this activity, so the holder does not keep a
        // finished activity alive. Setting it on every resume keeps it set no matter which
        // subclass comes to the front.
        AppContextHolder.getInstance().setContext(getApplicationContext());
    }
    
    protected void showToast(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        AlertDialog alertDialog;
        AlertDialog.Builder alertDilogBuilder = new AlertDialog.Builder(this);
        // The back key cannot dismiss these dialogs, so the user has to pick one of the buttons.
        alertDilogBuilder.setCancelable(false);
        // Ids 1, 2, 7, 8 and 9 are built here. Any other id goes to the superclass, so subclasses
        // can handle ids of their own.
        switch (id)
        {
            case 1:
            {
                alertDilogBuilder.setTitle(R.string.jr_error_title);
                alertDilogBuilder.setMessage(R.string.jr_network_disabled);
                // Clicking the button closes the dialog but leaves the activity open, so the user
                // can return from system settings after turning on the network.
                alertDilogBuilder.setNegativeButton(R.string.jr_setting_network, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
                
                alertDilogBuilder.setPositiveButton(R.string.jr_dialog_quit, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // quitApp runs before finish, so subclass cleanup happens while the
                        // activity is still alive.
                        quitApp();
                        AbstractActivity.this.finish();
                        
                    }
                });
                
                alertDialog = alertDilogBuilder.create();
                return alertDialog;
            }
            case 2:
            {
                alertDilogBuilder.setTitle(R.string.jr_error_title);
                alertDilogBuilder.setMessage(R.string.jr_sd_card_unmounted);
                
                alertDilogBuilder.setPositiveButton(R.string.jr_dialog_ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        quitApp();
                        AbstractActivity.this.finish();
                    }
                });
                
                alertDialog = alertDilogBuilder.create();
                return alertDialog;
            }
            case 7:
            {
                alertDilogBuilder.setTitle(R.string.jr_error_title);
                alertDilogBuilder.setMessage(R.string.jr_yes_or_not_quit);
                alertDilogBuilder.setPositiveButton(R.string.jr_dialog_ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        quitApp();
                        AbstractActivity.this.finish();
                    }
                });
                
                // A null listener means Cancel only closes the dialog and the app keeps running.
                alertDilogBuilder.setNegativeButton(R.string.jr_dialog_cancel, null);
                return alertDilogBuilder.create();
            }
            case 8:
            {
                alertDilogBuilder.setTitle(R.string.jr_error_title);
                alertDilogBuilder.setMessage(R.string.jr_error_apn_switch);
                alertDilogBuilder.setNegativeButton(R.string.jr_setting_apn, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
                        startActivity(intent);
                        // Closes the managed dialog for id 8 explicitly. The activity keeps the
                        // instance cached, so a later showDialog(8) reuses it.
                        dismissDialog(8);
                    }
                });
                alertDilogBuilder.setPositiveButton(R.string.jr_dialog_quit, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        quitApp();
                        AbstractActivity.this.finish();
                    }
                });
                return alertDilogBuilder.create();
            }
            case 9:
            {
                // Unlike case 8, this dialog offers no way to the settings; acknowledging it
                // always quits.
                alertDilogBuilder.setTitle(R.string.jr_error_title);
                alertDilogBuilder.setMessage(R.string.jr_error_apn_switch_2);
                alertDilogBuilder.setPositiveButton(R.string.jr_dialog_ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        quitApp();
                        AbstractActivity.this.finish();
                    }
                });
                return alertDilogBuilder.create();
            }
            default:
            {
                return super.onCreateDialog(id, args);
            }
        }
        
    }
    
    /**
     * 退出应用程序的接口
     */
    abstract protected void quitApp();
    
    // 渠道号写文件
    // 接收渠道号
    private static Handler messageHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            // Only what == 1 is handled. Its obj must be a Bundle, or the cast throws
            // ClassCastException.
            if (msg.what == 1)
            {
                Bundle bundle = (Bundle) msg.obj;
                GetChannelResp getChannelResp = (GetChannelResp) bundle.getSerializable("bundle_channel_id");
                // A bundle without the "bundle_channel_id" entry yields null and is ignored.
                if (getChannelResp != null)
                {
                    // Needs AppContextHolder to hold a context already; otherwise getContext
                    // returns null and this line throws NullPointerException.
                    PhoneInfoUtils.writeChannelId(AppContextHolder.getInstance().getContext().getPackageName(), getChannelResp.getChannelId());
                    GlobalSettings.channelId = getChannelResp.getChannelId();
                }
            }
        }
    };
}
