package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.pay.third.activity.impl.EnterChargeCenter;
import com.mellario.pay.third.activity.impl.HelpActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.ChargeServer;

/**
 * The charge centre from the order that SkyPayRemoteService hands to the dialog's callback, against
 * the charge-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeCentreTest {
    private static final String ORDER = "appId=7001&appHint=美女老板&merchantId=m1&merchantSign=S1&orderId=o1&price=600&payMethod=3rd&testEnvironment=true";

    private final StringBuilder results = new StringBuilder();
    private Intent started;
    private EnterChargeCenter activity;

    @BeforeClass
    public static void startServer() throws Exception {
        ChargeServer.start(10206);
    }

    @AfterClass
    public static void stopServer() {
        ChargeServer.stop();
    }

    // The remote service runs the 3rd order and asks its callback to start the charge centre
    private ActivityController<EnterChargeCenter> open(String order) throws Exception {
        AppState.clearAll();
        SkyPayRemoteService service = Robolectric.setupService(SkyPayRemoteService.class);
        RemoteServiceImpl binder = (RemoteServiceImpl) service.onBind(new Intent());
        binder.registerCallback(new SkyPayRemoteServiceCallbackStub() {
            public void retPayResult(String result, boolean destroy) {
                results.append(result);
            }

            public void retUIInfo(String text, String confirm, String cancel) {
            }

            public void startActivity(String pkg, String cls, String name, String value) {
                started = new Intent().putExtra(name, value).setClassName(pkg, cls);
            }
        });
        binder.requestPay(order);
        assertEquals(EnterChargeCenter.class.getName(), started.getComponent().getClassName());
        ActivityController<EnterChargeCenter> controller = Robolectric.buildActivity(EnterChargeCenter.class, started).setup();
        activity = controller.get();
        return controller;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private View view(String name) {
        return activity.findViewById(ResourceHelper.getResourceId("R.id." + name));
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(ResourceHelper.getResourceId("R.id." + name))).getText().toString();
    }

    private static String popupText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? "" : text(popup.getContentView(), "text_hint");
    }

    private CardInputPresenter openCard() throws Exception {
        return openCard(1);
    }

    private CardInputPresenter openCard(int channel) throws Exception {
        open(ORDER + "&channelId=" + channel);
        await(() -> AppState.getScreen() instanceof CardInputPresenter);
        return (CardInputPresenter) AppState.getScreen();
    }

    private ResultDialog submit(CardInputPresenter card, String number, String password) throws Exception {
        card.cardNumEdit.setText(number);
        card.cardPwdEdit.setText(password);
        view("btn_submit").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ResultDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theOrderOpensTheMenuOrTheCardMenuOfItsChannel() throws Exception {
        open(ORDER);
        await(() -> AppState.getScreen() instanceof MainMenuPage);
        assertEquals("美女老板", text(activity.getWindow().getDecorView(), "user_hint"));
        assertEquals(ChargeServer.CARDS.size(), ((GridView) view("main_menu_gridview")).getAdapter().getCount());

        openCard();
        assertEquals("移动充值卡", text(activity.getWindow().getDecorView(), "text_card_hint"));

        // an order without its merchant's sign, or a channel the server does not know, ends in an error dialog
        open("appId=7001&orderId=o2&merchantId=m1&payMethod=3rd&testEnvironment=true");
        assertEquals(ResourceHelper.getResourceString("R.string.APP_INFO_ERROR_HINT"), alertMessage());
        open(ORDER + "&channelId=99");
        await(() -> alertMessage().contains("third/card.do"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static String alertMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void theMenuShowsItsGridsAndOpensCardMenuHelpAndHistory() throws Exception {
        open(ORDER);
        await(() -> AppState.getScreen() instanceof MainMenuPage);
        GridView grid = (GridView) view("main_menu_gridview");
        // the grid's image (40 px) comes from the server and replaces the waiting picture (24 px)
        await(() -> ((ImageView) grid.getAdapter().getView(0, null, grid)
                .findViewById(ResourceHelper.getResourceId("R.id.image"))).getDrawable().getIntrinsicWidth() == 40);

        view("btn_inquiry").performClick();
        assertEquals("com.mellario.pay.third.activity.impl.QueryChargeResultActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        view("btn_help").performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        grid.performItemClick(grid, 0, 0);
        await(() -> AppState.getScreen() instanceof CardInputPresenter);
    }

    @Test
    public void theCardFormChecksItsInputAndSubmitsTheCharge() throws Exception {
        CardInputPresenter card = openCard();
        GridView amounts = (GridView) view("input_card_gridview");
        assertEquals("10元", ((TextView) amounts.getAdapter().getView(0, null, amounts)).getText().toString());
        assertEquals("请输入17位卡号", card.cardNumEdit.getHint().toString());

        view("btn_submit").performClick();
        assertEquals(ResourceHelper.getResourceString("R.string.INPUT_NULL_AMOUNT_HINT"), popupText());
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        view("btn_submit").performClick();
        assertEquals(ResourceHelper.getResourceString("R.string.INPUT_NULL_ERROR_HINT"), popupText());
        card.cardNumEdit.setText("1234");
        card.cardPwdEdit.setText("123456789012345678");
        view("btn_submit").performClick();
        assertTrue(popupText().startsWith(ResourceHelper.getResourceString("R.string.INPUT_WRONG_CARD_LENTH_ERROR_HINT")));

        ResultDialog dialog = submit(card, "12345678901234567", "123456789012345678");
        assertEquals(ResourceHelper.getResourceString("R.string.SUBMIT_SUCCESS"), text(dialog.getContentView(), "sub_ret_tv"));
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.mellario.pay.third.service.CheckResultBackgroundService", check.getComponent().getClassName());
        assertEquals(AppState.getCardResult().getSkyChargeId(), check.getStringExtra("sky_charge_id_type"));
    }

    @Test
    public void theResultDialogChecksTheChargeAndShowsTheCardHelp() throws Exception {
        CardInputPresenter card = openCard();
        ((GridView) view("input_card_gridview")).performItemClick(null, 0, 0);
        ResultDialog dialog = submit(card, "12345678901234568", "123456789012345678");
        String chargeId = AppState.getCardResult().getSkyChargeId();
        dialog.getContentView().findViewById(ResourceHelper.getResourceId("R.id.button_left")).performClick();
        await(() -> popupText().contains("星河钱包"));
        ChargeServer.setChargePaid(chargeId, 1000);
        dialog.getContentView().findViewById(ResourceHelper.getResourceId("R.id.button_left")).performClick();
        await(() -> popupText().contains("成功充值 10.0元"));

        // the same card again is refused: its dialog offers the card's help
        dialog = submit(card, "12345678901234568", "123456789012345678");
        assertEquals(ResourceHelper.getResourceString("R.string.SUBMIT_FAILED"), text(dialog.getContentView(), "sub_ret_tv"));
        dialog.getContentView().findViewById(ResourceHelper.getResourceId("R.id.button_left")).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent help = shadowOf(activity).getNextStartedActivity();
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals(AppState.getHelpInfo().getData(), text(helpActivity.getWindow().getDecorView(), "help_tv"));
    }

    @Test
    public void theChargeResultReachesThePayServiceCallback() throws Exception {
        ActivityController<EnterChargeCenter> controller = open(ORDER + "&channelId=1");
        await(() -> AppState.getScreen() instanceof CardInputPresenter);
        ((GridView) view("input_card_gridview")).performItemClick(null, 2, 2);
        submit((CardInputPresenter) AppState.getScreen(), "12345678901234569", "123456789012345678");
        String chargeId = AppState.getCardResult().getSkyChargeId();
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getResourceId("R.id.button_right")).performClick();
        assertTrue(activity.isFinishing());
        controller.pause();
        await(() -> results.length() > 0);
        assertEquals("msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=" + chargeId, results.toString());
    }

    @Test
    public void anAmountTappedInALongOrScrolledGridIsTheOneMarked() throws Exception {
        List<Integer> amounts = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            amounts.add(i * 10);
        }
        ChargeServer.CARDS.put(7, ChargeServer.cardMenu(7, "游戏点卡", 10, 10, amounts));
        try {
            CardInputPresenter card = openCard(7);
            GridView grid = (GridView) view("input_card_gridview");
            assertTrue(grid.getChildCount() < amounts.size());
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            assertEquals(Color.parseColor("#af6300"), ((TextView) grid.getChildAt(1).getTag()).getCurrentTextColor());

            grid.setSelection(40);
            shadowOf(Looper.getMainLooper()).idle();
            int first = grid.getFirstVisiblePosition();
            assertTrue(first > 0);
            grid.performItemClick(grid.getChildAt(2), first + 2, first + 2);
            assertEquals((int) amounts.get(first + 2), card.amountSelected);
            for (int i = 0; i < grid.getChildCount(); i++) {
                assertEquals(Color.parseColor(i == 2 ? "#af6300" : "#2895e1"), ((TextView) grid.getChildAt(i).getTag()).getCurrentTextColor());
            }
        } finally {
            ChargeServer.CARDS.remove(7);
        }
    }

    // a card whose menu has no length constraints asks for no number or password: its amount alone is submitted
    @Test
    public void aCardWithoutConstraintsSubmitsItsAmount() throws Exception {
        Map<String, Object> menu = ChargeServer.cardMenu(8, "点券", 0, 0, List.of(10, 20));
        menu.put("constraints", List.of());
        ChargeServer.CARDS.put(8, menu);
        List<String> commits = new CopyOnWriteArrayList<>();
        Function<String, String> commit = ChargeServer.ANSWERS.put("third/commit.do", body -> {
            commits.add(body);
            return null;
        });
        try {
            openCard(8);
            ((GridView) view("input_card_gridview")).performItemClick(null, 1, 1);
            view("btn_submit").performClick();
            await(() -> !commits.isEmpty());
            assertEquals("20", ChargeServer.parseForm(commits.get(0)).get("cardAmount"));
        } finally {
            ChargeServer.CARDS.remove(8);
            ChargeServer.ANSWERS.put("third/commit.do", commit);
        }
    }
}
