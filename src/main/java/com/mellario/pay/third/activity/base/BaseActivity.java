/*
 * An activity base class that routes dialog display through one DialogHelper. Each show method
 * first dismisses the dialogs that are open, then asks the helper for a progress, confirm or
 * warning-popup dialog, so a new dialog replaces the ones on screen. The helper is created, and
 * its exit receiver registered, in onCreate, and the receiver is unregistered in onDestroy.
 * Because of this, no dialog method may be called before onCreate.
 */
package com.mellario.pay.third.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import unnamed.DialogHelper;

public class BaseActivity extends Activity
{

    public BaseActivity()
    {
    }

    public void dismissAllDialogs()
    {
        dialogHelper.dismissDialogs();
    }

    public void showProgressDialog(String s, boolean flag, DialogInterface.OnCancelListener oncancellistener, DialogInterface.OnDismissListener ondismisslistener)
    {
        dismissAllDialogs();
        dialogHelper.showDialog(s, flag, oncancellistener, ondismisslistener);
    }

    public void showAlertDialog(String s, String s1)
    {
        dismissAllDialogs();
        dialogHelper.showConfirmDialog(s, s1);
    }

    public void showDialog(String s, String s1, DialogInterface.OnDismissListener ondismisslistener)
    {
        dismissAllDialogs();
        dialogHelper.showConfirmDialogWithListener(s, s1, ondismisslistener);
    }

    public void showPopup(View view, int i, String s, String s1)
    {
        dismissAllDialogs();
        dialogHelper.showWarningPopup(view, i, s, s1);
    }

    public void initDialogHelper()
    {
        dialogHelper.registerExitReceiver();
    }

    public void releaseDialogHelper()
    {
        dialogHelper.unregisterExitReceiver();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Built after super.onCreate because the helper takes this activity, and it must exist
        // before initDialogHelper registers the receiver.
        dialogHelper = new DialogHelper(this);
        initDialogHelper();
    }

    @Override
    public void onDestroy()
    {
        // The receiver is unregistered before super.onDestroy, while the activity is still valid.
        releaseDialogHelper();
        super.onDestroy();
    }

    private DialogHelper dialogHelper;
}
