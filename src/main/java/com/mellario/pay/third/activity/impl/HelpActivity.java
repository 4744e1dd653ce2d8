package com.mellario.pay.third.activity.impl;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.payment.android.model.third.HelpInfo;

import unnamed.AppState;
import unnamed.HelpCloseListener;
import unnamed.ResourceHelper;

public class HelpActivity extends BaseActivity
{

    public HelpActivity()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(ResourceHelper.getResourceId("R.layout.main_sm_help"));
        HelpInfo helpinfo = AppState.getHelpInfo();
        ((TextView)findViewById(ResourceHelper.getResourceId("R.id.help_title_tv"))).setText(Html.fromHtml(helpinfo.getTitle()));
        ((TextView)findViewById(ResourceHelper.getResourceId("R.id.help_tv"))).setText(Html.fromHtml(helpinfo.getData()));
        findViewById(ResourceHelper.getResourceId("R.id.back_button")).setOnClickListener(new HelpCloseListener(this));
    }
}
