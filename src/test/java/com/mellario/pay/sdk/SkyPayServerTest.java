package com.mellario.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mellario.payjar.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import standin.ChargeServer;
import unnamed.ResourceHelper;

/** The payment SDK as the game calls it: SkyPayServer, the pay dialog, the services, the charge server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SkyPayServerTest {
    /**
     * price=2 shows as "您将支付2元" and comes back as pay_price=200.
     */
    private static final String ORDER = "appId=7001&appName=BeautyBoss&merchantId=M1&merchantSign=SIGN&payType=1&orderId=O1"
            + "&payMethod=sms&price=2&testEnvironment=true&";
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<SkyPayActivity> dialog;
    private SkyPayActivity activity;

    @Before
    public void setUp() throws Exception {
        // Lets Robolectric bind the SDK's own services, so the pay flow runs through them. Must be
        // set before the dialog binds.
        System.setProperty("robolectric.bindRealServices", "true");
        ResourceHelper.clearCache();
        ChargeServer.start(10206);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // Forgets the last SMS sent, so the previous test's SMS is not seen.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        if (dialog != null) {
            dialog.pause().stop().destroy();
        }
        ChargeServer.stop();
        System.clearProperty("robolectric.bindRealServices");
    }

    private void pay(String order) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only what == 1000 messages, the pay results, are collected.
        assertEquals(0, SkyPayServer.getInstance().init(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    results.add((String) msg.obj);
                }
            }
        }));
        assertEquals(0, SkyPayServer.getInstance().startActivityAndPay(host, order));
        // Robolectric does not start activities itself, so the dialog is built from the intent the
        // host started.
        dialog = Robolectric.buildActivity(SkyPayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = dialog.get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is 20 s. Each round idles the main looper so posted work and broadcasts run,
        // and sleeps so background threads such as the sync thread move on.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String hint() {
        return ((TextView) activity.findViewById(R.id.hint_tv)).getText().toString();
    }

    private View button(int id) {
        return activity.findViewById(id);
    }

    private void awaitHint(String text) throws InterruptedException {
        await(() -> hint().contains(text));
    }

    @Test
    public void smsPaySendsTheChannelsSmsAndReportsThePrice() throws Exception {
        pay(ORDER);
        awaitHint("您将支付2元");
        assertEquals(View.VISIBLE, button(R.id.comfirm_btn).getVisibility());
        assertEquals("取消", ((TextView) button(R.id.cancel_btn)).getText().toString());
        button(R.id.comfirm_btn).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("10660001", sent.getDestinationAddress());
        assertTrue(sent.getText(), sent.getText().matches("PAY#O1#P\\d+#1"));
        awaitHint("正在发送支付短信");
        assertEquals(View.GONE, button(R.id.comfirm_btn).getVisibility());
        // Back while the confirmed pay runs keeps the dialog until the result has reached the game
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Delivers the send status as the radio would, which runs the manager's onSent.
        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        // The first result is the interim one sent at confirm, the second is the final one.
        await(() -> results.size() == 2);
        assertEquals("msg_code=100&pay_status=100&pay_price=0", results.get(0));
        assertEquals("msg_code=100&pay_status=102&pay_price=200", results.get(1));
        String sync = ChargeServer.syncs().get(0);
        assertTrue(sync, sync.contains("\"smsStatus\":0") && sync.contains("\"realPrice\":200"));
    }

    @Test
    public void smsThatFailsToSendIsNotCharged() throws Exception {
        pay(ORDER);
        awaitHint("您将支付2元");
        button(R.id.comfirm_btn).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await(() -> sms.getLastSentTextMessageParams() != null);
        sms.getLastSentTextMessageParams().getSentIntent().send(app, SmsManager.RESULT_ERROR_RADIO_OFF, null);
        await(() -> results.size() == 2);
        assertEquals("msg_code=100&pay_status=101&pay_price=0", results.get(1));
        assertTrue(ChargeServer.syncs().get(0).contains("\"smsStatus\":103"));
    }

    @Test
    public void backAtTheConfirmStepCancelsAndSendsNothing() throws Exception {
        pay(ORDER);
        awaitHint("您将支付2元");
        activity.onBackPressed();
        await(() -> results.size() == 1);
        assertEquals("msg_code=100&pay_status=101&pay_price=0", results.get(0));
        // Back at the confirm step gives only one result, and no SMS is sent.
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void unicomSimPaysThroughTheGameBase() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE is granted above, so this subscriber id can be read. With the game base
        // paid, the final result is the only one.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460010123456789");
        ChargeServer.setGameBasePaid(true);
        pay(ORDER);
        awaitHint("您将支付2元");
        button(R.id.comfirm_btn).performClick();
        await(() -> results.size() == 1);
        assertEquals("msg_code=100&pay_status=102&pay_price=200", results.get(0));
    }

    @Test
    public void queryReturnsTheChargeStatus() throws Exception {
        ChargeServer.setChargePaid("C9", 500);
        pay("payMethod=query&appId=7001&skyChargeId=C9&testEnvironment=true");
        await(() -> results.size() == 1);
        assertEquals("msg_code=100&3rdpay_status=203&pay_price=500&skyChargeId=C9", results.get(0));
    }

    @Test
    public void orderAndChannelErrorsGiveTheirCodes() throws Exception {
        // an order without a pay method
        pay("appId=7001&price=2&testEnvironment=true");
        awaitHint("（错误码：301）");
        button(R.id.comfirm_btn).performClick();
        await(() -> results.size() == 1);
        assertEquals("msg_code=101&error_code=301", results.get(0));
        // A fresh setup between cases, so each starts with a new dialog, server and SIM state.
        tearDown();
        setUp();
        // no SIM card
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        pay(ORDER);
        awaitHint("（错误码：303）");
        assertTrue(hint().startsWith("未检测到SIM卡"));
        tearDown();
        setUp();
        // an sms order without its price fails the control service's check
        pay(ORDER.replace("&price=2", ""));
        awaitHint("（错误码：401）");
        button(R.id.comfirm_btn).performClick();
        await(() -> results.contains("msg_code=101&error_code=401"));
        tearDown();
        setUp();
        // a channel without its SMS
        Function<String, String> channel = ChargeServer.ANSWERS.put("sms/channel.do", body -> "{\"payId\":\"P0\",\"payMethod\":100}");
        try {
            pay(ORDER);
            awaitHint("支付通道信息有误，无法支付（错误码：403）");
        } finally {
            ChargeServer.ANSWERS.put("sms/channel.do", channel);
        }
        tearDown();
        setUp();
        // no answer from the charge server
        ChargeServer.stop();
        pay(ORDER);
        awaitHint("网络异常，请稍后再试（错误码：402）");
        button(R.id.comfirm_btn).performClick();
        await(() -> results.contains("msg_code=101&error_code=402"));
    }

    @Test
    public void noNetworkAsksForTheNetworkFirst() throws Exception {
        // With no active network the prompt shows at once, so no await is needed. Confirm reports
        // error 200 and closes the dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pay(ORDER);
        assertTrue(hint().startsWith("网络未连接"));
        assertEquals("设置网络", ((TextView) button(R.id.cancel_btn)).getText().toString());
        assertEquals(View.VISIBLE, button(R.id.comfirm_btn).getVisibility());
        button(R.id.comfirm_btn).performClick();
        await(() -> results.size() == 1);
        assertEquals("msg_code=101&error_code=200", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signatureIsTheMd5OfTheNonEmptyPairsAndKey() throws Exception {
        // %032X pads to 32 upper-case hex digits, because BigInteger drops leading zero bytes.
        // Pair "b" with an empty value is left out, 3 becomes "3", and "key=K" ends the string.
        String expected = String.format("%032X", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("a=1&c=3&key=K".getBytes("UTF-8"))));
        assertEquals(expected, SkyPayServer.getInstance().getSignature("K", "a", "1", "b", "", "c", 3));
    }
}
