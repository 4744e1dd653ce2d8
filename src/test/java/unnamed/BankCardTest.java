package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChargeCentreTest.await;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.pay.third.activity.impl.EnterChargeCenter;
import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.pay.third.service.CheckResultBackgroundService;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.ChargeServer;

/** Bank-card charge with its SMS monitor, the charge history and the background check, against the charge-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    private static final String ORDER = "appId=7001&appHint=美女老板&merchantId=m1&merchantSign=S1&orderId=o1&price=600&payMethod=3rd&testEnvironment=true";
    private EnterChargeCenter activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // This is set for the whole class and cleared in stopServer so it does not carry over to
        // other test classes.
        System.setProperty("robolectric.bindRealServices", "true");
        // The port must match the base URL set in
        // backgroundCheckPollsUntilPaidAndReportsAfterTheCentreCloses.
        ChargeServer.start(10206);
    }

    @AfterClass
    public static void stopServer() {
        ChargeServer.stop();
        System.clearProperty("robolectric.bindRealServices");
    }

    // The remote service runs the 3rd order and asks its callback to start the charge centre's menu
    private void openMenu() throws Exception {
        // AppState is static and outlives each test, so every test starts from a cleared state.
        AppState.clearAll();
        // The one-element array lets the callback hand back its intent; requestPay must have
        // called startActivity before it returns.
        final Intent[] started = new Intent[1];
        RemoteServiceImpl binder = (RemoteServiceImpl) Robolectric.setupService(SkyPayRemoteService.class).onBind(new Intent());
        binder.registerCallback(new SkyPayRemoteServiceCallbackStub() {
            public void retPayResult(String result, boolean destroy) {
            }

            public void retUIInfo(String text, String confirm, String cancel) {
            }

            public void startActivity(String pkg, String cls, String name, String value) {
                started[0] = new Intent().putExtra(name, value).setClassName(pkg, cls);
            }
        });
        binder.requestPay(ORDER);
        activity = Robolectric.buildActivity(EnterChargeCenter.class, started[0]).setup().get();
        await(() -> AppState.getScreen() instanceof MainMenuPage);
    }

    private View view(String name) {
        return activity.findViewById(ResourceHelper.getResourceId("R.id." + name));
    }

    private static String popupText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A missing or hidden popup reads as "", so assertions compare against the empty string.
        return popup == null || !popup.isShowing() ? ""
                : ((TextView) popup.getContentView().findViewById(ResourceHelper.getResourceId("R.id.text_hint"))).getText().toString();
    }

    private static String string(String name) {
        return ResourceHelper.getResourceString("R.string." + name);
    }

    /** An SMS from the number arrives as the radio hands it on: a GSM SMS-DELIVER PDU, text in UCS-2. */
    private static void deliverSms(String from, String body) {
        try {
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            // The bytes are: no SMSC (0x00), SMS-DELIVER (0x04), the sender's digit count, and
            // address type 0x81.
            pdu.write(new byte[] {0x00, 0x04, (byte) from.length(), (byte) 0x81});
            // Digits are packed as swapped semi-octets and padded with F when the count is odd:
            // "10086" becomes 0x01, 0x80, 0xF6.
            String digits = from.length() % 2 == 0 ? from : from + "F";
            for (int i = 0; i < digits.length(); i += 2) {
                pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
            }
            // The bytes are: PID 0, DCS 0x08 (UCS-2), and a seven-octet timestamp.
            pdu.write(new byte[] {0x00, 0x08, 0x62, 0x21, 0x21, 0, 0, 0, 0});
            byte[] text = body.getBytes("UTF-16BE");
            // The user-data length is the UCS-2 byte count; write(int) keeps only the low byte, so
            // the body must stay within 127 characters.
            pdu.write(text.length);
            pdu.write(text);
            Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()});
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String commitBankCharge(String cardNum) {
        return ChargeServer.ANSWERS.get("third/commit.do").apply("cardAmount=50&cardIndex=54&cardNum=" + cardNum
                + "&buyerName=张三&buyerId=110101199001011234&buyerBankCity=北京&mobiPhone=13800138000&imsi=0");
    }

    @Test
    public void bankCardChargeChecksTheCardAndTakesTheSmsCodeToConfirm() throws Exception {
        openMenu();
        GridView menu = (GridView) view("main_menu_gridview");
        // The bank card is the last entry in the charge-centre menu.
        menu.performItemClick(null, ChargeServer.CARDS.size() - 1, 0);
        await(() -> AppState.getScreen() instanceof BankCardInputActivity);
        BankCardInputActivity page = (BankCardInputActivity) AppState.getScreen();
        assertEquals("请输入15到19位银行卡号", page.cardNumEdit.getHint().toString());
        ((GridView) view("input_card_gridview")).performItemClick(null, 1, 1);
        assertEquals(50, page.amount);

        // a number of the wrong length shows its hint and asks nothing of the server
        page.cardNumEdit.setText("6222 0212");
        view("btn_continue").performClick();
        // The hint counts digits only, so "6222 0212" reports 8.
        assertEquals(string("INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT") + "8位", popupText());
        assertEquals(View.GONE, view("bank_card_more").getVisibility());

        // third/check.do: a credit card asks for the holder's details and the bank's area
        page.cardNumEdit.setText("4367420012345678");
        view("btn_continue").performClick();
        await(() -> view("bank_card_more").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view("ll_khdq").getVisibility());
        // Continuing with the name still empty must stop at the name-length hint.
        view("btn_continue").performClick();
        assertEquals(string("INPUT_WRONG_NAME_LENTH_ERROR_HINT"), popupText());
        page.nameEdit.setText("张三");
        page.idEdit.setText("110101199001011234");
        page.areaEdit.setText("北京");
        page.phoneEdit.setText("13800138000");
        view("btn_continue").performClick();
        await(() -> view("bank_confirm_ll").getVisibility() == View.VISIBLE);
        String chargeId = AppState.getCardResult().getSkyChargeId();
        // Once the confirm step shows, the pending result is status 201 with a price of 0.
        assertEquals("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=" + chargeId, AppState.getPendingArg());

        // the SMS monitor fills in the code the bank texts, and only from the bank's number
        EditText code = (EditText) view("edt_bank_card_confirm");
        await(() -> page.smsService != null);
        // A text from any other number must leave the code field empty.
        deliverSms("10086", "您的话费余额为 123456 元");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", code.getText().toString());
        String bankCode = ChargeServer.BANK_CODES.get(chargeId);
        // The SMS is re-sent on each try because the monitor's receiver may not be registered yet
        // when the first one arrives.
        await(() -> {
            deliverSms(ChargeServer.BANK_SMS_NUMBER, "【银行】您的验证码为" + bankCode + "，请勿泄露");
            return code.getText().toString().equals(bankCode);
        });

        // third/confirm.do, then the background check takes the charge over
        view("btn_confirm").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog && ShadowDialog.getLatestDialog().isShowing());
        ResultDialog dialog = (ResultDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("SUBMIT_SUCCESS"), ((TextView) dialog.getContentView().findViewById(ResourceHelper.getResourceId("R.id.sub_ret_tv"))).getText().toString());
        Intent check;
        // Other services may have been started first, so skip ahead to the check service.
        do {
            check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!check.getComponent().getClassName().equals(CheckResultBackgroundService.class.getName()));
        assertEquals(chargeId, check.getStringExtra("sky_charge_id_type"));
    }

    // the bank page's amount grid sits in a scroll view, which lays out its first row only
    @Test
    @SuppressWarnings("unchecked")
    public void anAmountTappedInALongGridIsTheOneMarked() throws Exception {
        Map<String, Object> bank = ChargeServer.CARDS.get(54);
        Object amounts = bank.get("amountMapList");
        List<Integer> more = List.of(10, 20, 30, 50, 100, 200, 300, 500);
        bank.put("amountMapList", more);
        try {
            openMenu();
            ((GridView) view("main_menu_gridview")).performItemClick(null, ChargeServer.CARDS.size() - 1, 0);
            await(() -> AppState.getScreen() instanceof BankCardInputActivity);
            GridView grid = (GridView) view("input_card_gridview");
            // Fewer children than amounts shows that only the first row was laid out, yet the
            // tapped item must still be the one marked.
            assertTrue(grid.getChildCount() < more.size());
            grid.performItemClick(null, 1, 1);
            assertEquals(20, ((BankCardInputActivity) AppState.getScreen()).amount);
            assertEquals(Color.parseColor("#af6300"), ((TextView) grid.getChildAt(1).getTag()).getCurrentTextColor());
        } finally {
            bank.put("amountMapList", amounts);
        }
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        openMenu();
        ((GridView) view("main_menu_gridview")).performItemClick(null, ChargeServer.CARDS.size() - 1, 0);
        await(() -> AppState.getScreen() instanceof BankCardInputActivity);
        BankCardInputActivity page = (BankCardInputActivity) AppState.getScreen();
        ((GridView) view("input_card_gridview")).performItemClick(null, 0, 0);
        page.cardNumEdit.setText("6222021234567890123");
        view("btn_continue").performClick();
        await(() -> view("bank_card_more").getVisibility() == View.VISIBLE);
        // A debit card shows no area row, so no area is entered.
        assertEquals(View.GONE, view("ll_khdq").getVisibility());
        page.nameEdit.setText("李四");
        page.idEdit.setText("110101199001011234");
        page.phoneEdit.setText("13800138001");
        view("btn_continue").performClick();
        await(() -> view("bank_confirm_ll").getVisibility() == View.VISIBLE);
        view("btn_confirm").performClick();
        // Confirming with an empty code must show the hint and not submit.
        assertEquals(string("INPUT_NULL_CONFIRM_INFO_ERROR_HINT"), popupText());
        ((EditText) view("edt_bank_card_confirm")).setText("000000x");
        view("btn_confirm").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string("SUBMIT_FAILED"), ((TextView) ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getResourceId("R.id.sub_ret_tv"))).getText().toString());
        // A rejected code leaves status 202 pending.
        assertTrue(AppState.getPendingArg().contains("3rdpay_status=202"));
    }

    @Test
    public void historyListsTheChargesByPeriodWithMoreAndDetail() throws Exception {
        String last = null;
        // Eleven charges overfill the first page; the last card number ends in 1010 and is the
        // only one marked paid.
        for (int i = 0; i < 11; i++) {
            last = chargeId(commitBankCharge("622202123456789" + (1000 + i)));
        }
        ChargeServer.setChargePaid(last, 5000);
        int total = ChargeServer.CHARGES.size();
        openMenu();
        view("btn_inquiry").performClick();
        QueryChargeResultActivity query = Robolectric.buildActivity(QueryChargeResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) query.findViewById(ResourceHelper.getResourceId("R.id.list"));
        View more = query.findViewById(ResourceHelper.getResourceId("R.id.more_btn"));
        // The adapter holds one entry more than the rows shown: 10 rows give 11, and after "more"
        // at most 20 rows give 21.
        await(() -> list.getAdapter().getCount() == 11);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        await(() -> list.getAdapter().getCount() == Math.min(20, total) + 1);

        // the week tab asks for its own period; a row opens its detail
        query.findViewById(ResourceHelper.getResourceId("R.id.radio_button_week")).performClick();
        // The week tab loads its own list of 10.
        await(() -> QueryChargeResultActivity.getWeekHistory(query).size() == 10);
        list.performItemClick(null, 0, 0);
        // The first row of the week list is the last charge committed, the one marked paid.
        assertTrue(popupText(), popupText().startsWith("银行卡：6222021234567891010") && popupText().contains("充值成功")
                && popupText().contains("交易金额：50.0元"));
    }

    private static String chargeId(String cardResult) {
        return com.google.gson.JsonParser.parseString(cardResult).getAsJsonObject().get("skyChargeId").getAsString();
    }

    // 30 s pass on the service's polling thread
    private static void poll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("CheckResultBackgroundService") && looper.getThread().isAlive()) {
                shadowOf(looper).idleFor(Duration.ofSeconds(30));
            }
        }
    }

    @Test
    public void backgroundCheckPollsUntilPaidAndReportsAfterTheCentreCloses() throws Exception {
        // This test never opens the menu, so it sets up resources and the server URL itself.
        ResourceHelper.init(RuntimeEnvironment.getApplication());
        ResourceHelper.setBaseUrl("http://charge-test.example:10206/android/");
        String id1 = chargeId(commitBankCharge("6222021234567891111"));
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId("7001");
        Intent start = new Intent().putExtra("app_info_type", appInfo).putExtra("sky_charge_id_type", id1);
        ServiceController<CheckResultBackgroundService> controller = Robolectric.buildService(CheckResultBackgroundService.class, start).create().startCommand(0, 1);
        CheckResultBackgroundService service = controller.get();
        // Cleared so that the null check below reflects the unpaid poll alone.
        AppState.setPendingArg(null);

        // unpaid: each 30 s poll leaves it pending
        poll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, AppState.getPendingArg());
        // While unpaid, the service keeps exactly one pending check.
        assertEquals(1, CheckResultBackgroundService.getPendingIntents(service).size());

        ChargeServer.setChargePaid(id1, 5000);
        poll();
        await(() -> AppState.getPendingArg() != null);
        assertEquals("msg_code=100&3rdpay_status=203&pay_price=5000&skyChargeId=" + id1, AppState.getPendingArg());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // Wait up to 5 s for the first service's thread to end before the second service starts
        // its own.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("CheckResultBackgroundService")) {
                looper.getThread().join(5000);
            }
        }

        // after the charge centre closes the result goes straight to the pay service's handler
        final List<String> results = new ArrayList<>();
        AppState.setHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // The pay service's handler takes results as message 1000 carrying the result
                // string.
                if (msg.what == 1000) {
                    results.add((String) msg.obj);
                }
            }
        });
        String id2 = chargeId(commitBankCharge("6222021234567892222"));
        service = Robolectric.buildService(CheckResultBackgroundService.class,
                new Intent(start).putExtra("sky_charge_id_type", id2)).create().startCommand(0, 1).get();
        // This broadcast closes the charge centre, which sends the result to the handler instead
        // of the pending argument.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("close_action"));
        shadowOf(Looper.getMainLooper()).idle();
        ChargeServer.setChargePaid(id2, 1000);
        poll();
        await(() -> results.size() == 1);
        assertEquals("msg_code=100&3rdpay_status=203&pay_price=1000&skyChargeId=" + id2, results.get(0));
        // Reset so the handler does not reach later tests.
        AppState.setHandler(null);
    }
}
