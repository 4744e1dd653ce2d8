/*
 * Base for promotion screens: it checks connectivity on create and on each resume, marks the
 * screen offline and asks for dialog 1 when the check fails, and builds two error dialogs that
 * subclasses show by id. Dialog 6 passes the retry choice back to the subclass through retryLoad,
 * and both dialogs close the screen from their exit button.
 */
package sdk.com.Joyreach.promotion.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.activity.AbstractActivity;
import sdk.com.Joyreach.net.network.NetworkChecker;

public abstract class AbstractPromActivity extends AbstractActivity {
    
    /**
     * Starts true and this class only ever sets it to false, in the checks in onCreate and
     * onResume, so once offline it stays false for the life of the instance.
     */
    protected boolean networkAvailable = true;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        
        //判断网络
        if (!NetworkChecker.isNetworkAvailable(getApplicationContext())) {
            this.networkAvailable = false;
            showDialog(1, null);
        }
        
        super.onCreate(savedInstanceState);
        
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);     
        
    }
    
    
    @Override
    protected void onResume() {
        
        
        // Checking again on resume catches a connection lost while the screen was in the
        // background; each failed check requests the dialog again.
        if(!NetworkChecker.isNetworkAvailable(getApplicationContext())){
            this.networkAvailable = false;
            showDialog(1,null);
        }
        
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id, final Bundle params) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Neither dialog can be dismissed with the back key, so the user must press one of its
        // buttons.
        builder.setCancelable(false);
        switch (id) {
            case 4: // 网络错误
                builder.setTitle(R.string.jr_error_title);
                builder.setMessage(R.string.jr_error_network);
                builder.setPositiveButton(R.string.jr_dialog_ok, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                return builder.create();
                
            case 6: // 加载数据出错
                
                builder.setTitle(R.string.jr_error_title);
                // Id 6 reads its text from the bundle, so it must be shown through showDialog with
                // a non-null bundle that holds the key bundle_error.
                builder.setMessage(params.getString("bundle_error"));
                builder.setNegativeButton(R.string.jr_dialog_quit, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setPositiveButton(R.string.jr_dialog_retry, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryLoad();
                    }
                });
                return builder.create();
            default:
                // Any other id, including the 1 requested by the network checks, is handled by the
                // superclass.
                return super.onCreateDialog(id, params);
        }
    }
    
    @Override
    protected void quitApp() {
    }

    protected abstract void retryLoad();
}
