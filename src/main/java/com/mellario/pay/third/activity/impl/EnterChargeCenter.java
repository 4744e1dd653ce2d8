package com.mellario.pay.third.activity.impl;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.mellario.pay.third.activity.base.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppState;
import unnamed.EnterChargeCenterActivity;
import unnamed.FormObjectConverter;
import unnamed.ResourceHelper;

/**
 * The charge centre activity SkyPayRemoteService starts with the extra "order_info": it hands the
 * order to EnterChargeCenterActivity, forwards pause, resume and keys to it, and on finishing
 * sends the charge result to the pay service's handler (what 1000).
 * Serializable only so that it can travel in the Bundle under "MAINACTIVITY".
 */
public class EnterChargeCenter extends BaseActivity
    implements Serializable
{

    public EnterChargeCenter()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        ResourceHelper.init(getApplicationContext());
        String orderInfo = getIntent().getStringExtra("order_info");
        Map<String, String> form = FormObjectConverter.parseForm(orderInfo);
        if(form == null)
            form = new HashMap<String, String>();
        AppState.setSessionKey(orderInfo);
        AppState.setChannelId(form.get("channelId") != null ? Integer.parseInt(form.get("channelId")) : 0);
        Bundle screenBundle = new Bundle();
        screenBundle.putSerializable("MAINACTIVITY", this);
        screenBundle.putString("merchantId_tag", form.get("merchantId"));
        screenBundle.putString("merchantSign_tag", form.get("merchantSign"));
        screenBundle.putString("sky_id_tag", form.get("skyId"));
        screenBundle.putString("orderId_tag", form.get("orderId"));
        screenBundle.putString("productName_tag", form.get("productName"));
        screenBundle.putString("appHint_tag", form.get("appHint"));
        screenBundle.putString("appId_tag", form.get("appId"));
        screenBundle.putString("token_tag", form.get("token"));
        screenBundle.putString("notify_address_tag", form.get("notifyAddress"));
        screenBundle.putString("protal_id_tag", form.get("portalId"));
        screenBundle.putString("price_tag", form.get("price"));
        screenBundle.putString("reserved1_tag", form.get("reserved1"));
        screenBundle.putString("reserved2_tag", form.get("reserved2"));
        screenBundle.putString("reserved3_tag", form.get("reserved3"));
        screen = new EnterChargeCenterActivity();
        screen.onCreate(screenBundle);
    }

    @Override
    protected void onPause()
    {
        // Help and history open over this activity; the screens and their state stay until it finishes.
        if(isFinishing())
        {
            Handler handler = AppState.getHandler();
            if(handler != null && AppState.getPendingArg() != null)
                handler.obtainMessage(1000, AppState.getPendingArg()).sendToTarget();
            screen.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        screen.onResume();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        return screen.onKeyDown(i, keyevent);
    }

    private EnterChargeCenterActivity screen;
}
