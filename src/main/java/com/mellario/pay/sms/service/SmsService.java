package com.mellario.pay.sms.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.mellario.pay.sms.aidl.ISmsServiceCallback;
import com.mellario.payment.android.model.sms.SmsStaInfo;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FormObjectConverter;
import unnamed.ParcelableRecord;
import unnamed.SmsServiceStub;

/**
 * 短信服务：把收到的每条短信（code为发送号码，title为短信中的验证码，content为短信全文）和发送短信的状态回调给注册的界面
 */
public class SmsService extends Service
{

    public SmsService()
    {
    }

    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public void onCreate()
    {
        super.onCreate();
        IntentFilter intentfilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentfilter.setPriority(1000);
        registerReceiver(smsReceiver, intentfilter);
        registerReceiver(sentReceiver, new IntentFilter(SENT_ACTION));
    }

    public void onDestroy()
    {
        unregisterReceiver(smsReceiver);
        unregisterReceiver(sentReceiver);
        callbacks.kill();
        super.onDestroy();
    }

    // 短信中第一段4到8位的数字即验证码，没有时为短信全文
    static String findCode(String s)
    {
        Matcher matcher = CODE_PATTERN.matcher(s);
        if(matcher.find())
            return matcher.group(1);
        else
            return s;
    }

    private void onSmsReceived(Intent intent)
    {
        Object aobj[] = (Object[])intent.getSerializableExtra("pdus");
        if(aobj == null)
            return;
        for(int i = 0; i < aobj.length; i++)
        {
            SmsMessage smsmessage = SmsMessage.createFromPdu((byte[])aobj[i]);
            if(smsmessage == null || smsmessage.getOriginatingAddress() == null)
                continue;
            ParcelableRecord parcelablerecord = new ParcelableRecord();
            parcelablerecord.setCode(smsmessage.getOriginatingAddress());
            parcelablerecord.setContent(smsmessage.getMessageBody());
            parcelablerecord.setTitle(findCode(smsmessage.getMessageBody()));
            parcelablerecord.setTimestamp(smsmessage.getTimestampMillis());
            for(int j = callbacks.beginBroadcast() - 1; j >= 0; j--)
                try
                {
                    ((ISmsServiceCallback)callbacks.getBroadcastItem(j)).retSmsInfo(parcelablerecord);
                }
                catch(RemoteException remoteexception) { }
            callbacks.finishBroadcast();
        }
    }

    private void onSmsSent(int i)
    {
        for(int j = callbacks.beginBroadcast() - 1; j >= 0; j--)
            try
            {
                ((ISmsServiceCallback)callbacks.getBroadcastItem(j)).retSmsSendStatus(i);
            }
            catch(RemoteException remoteexception) { }
        callbacks.finishBroadcast();
    }

    private static final String SENT_ACTION = "com.mellario.pay.sms.SENT";
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");
    private final RemoteCallbackList callbacks = new RemoteCallbackList();

    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent)
        {
            onSmsReceived(intent);
        }
    };

    private final BroadcastReceiver sentReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent)
        {
            onSmsSent(getResultCode() != Activity.RESULT_OK ? SmsStaInfo.SMS_STATUS_FAILED : SmsStaInfo.SMS_STATUS_SEND_SUCCESS);
        }
    };

    private final SmsServiceStub binder = new SmsServiceStub() {

        public void registerCallback(ISmsServiceCallback ismsservicecallback)
        {
            if(ismsservicecallback != null)
                callbacks.register(ismsservicecallback);
        }

        public void unregisterCallback(ISmsServiceCallback ismsservicecallback)
        {
            if(ismsservicecallback != null)
                callbacks.unregister(ismsservicecallback);
        }

        // s为短信订单（表单串：destAddr为号码，content为短信内容），s1为应用的appKey，此处不用
        public void sendSms(String s, String s1)
        {
            Map map = FormObjectConverter.parseForm(s);
            PendingIntent pendingintent = PendingIntent.getBroadcast(SmsService.this, 0, new Intent(SENT_ACTION).setPackage(getPackageName()), 0);
            try
            {
                SmsManager.getDefault().sendTextMessage((String)map.get("destAddr"), null, (String)map.get("content"), pendingintent, null);
            }
            catch(Exception exception)
            {
                onSmsSent(SmsStaInfo.SMS_STATUS_SEND_EXCEPTION);
            }
        }
    };
}
