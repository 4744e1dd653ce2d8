package com.norroro.beauty_boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.mellario.pay.sdk.SkyPayActivity;

import edu.weltedor.cap.console.bto.xip.GetOrderIdReq;
import edu.weltedor.cap.console.bto.xip.SmsPayResultReq;

import java.util.function.Supplier;

import mm.purchasesdk.Purchase;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowVideoView;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.promotion.activity.PromHomeActivity;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import standin.ChargeServer;
import standin.PublisherServer;

/** The game as its engine drives it: the launch, then each static call, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BeautyBossTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PublisherServer server;
	private ActivityController<BeautyBoss> game;
	private ActivityController<SkyPayActivity> dialog;

	@Before
	public void setUp() throws Exception {
		// Lets the terminal info, including the subscriber id, be read.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = PublisherServer.start(PublisherServer.PORT, PublisherServer.KEY);
	}

	@After
	public void tearDown() {
		// Every test must call launch, or game is null here.
		game.pause().stop().destroy();
		server.stop();
	}

	private void launch() {
		// Checks that the manifest's launcher activity is BeautyBoss.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(BeautyBoss.class.getName(), launch.getComponent().getClassName());
		game = Robolectric.buildActivity(BeautyBoss.class, launch).setup();
	}

	private static <T> T await(Supplier<T> value) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		T t;
		// Waits until the value is non-null and not Boolean.FALSE, so one helper serves both
		// conditions and looked-up objects.
		while ((t = value.get()) == null || Boolean.FALSE.equals(t)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return t;
	}

	@Test
	public void launchGetsTheServersPolicy() throws Exception {
		// The policy is keyed by the app id. defaultString turns a null id into "".
		server.policies.put(StringUtils.defaultString(PhoneInfoUtils.getTerminalInfo(app).getAppId()), 1);
		launch();
		await(() -> BeautyBoss.getSwitchStatus() == 1);
	}

	@Test
	public void waringWinShowsTheSdCardWarning() throws Exception {
		launch();
		BeautyBoss.waringWin();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("SD卡被拔出导致有些功能不能正常使用。确定继续游戏吗？", shadowOf(dialog).getMessage());
		assertEquals(R.drawable.ic_launcher, shadowOf(dialog).getIconId());
	}

	@Test
	public void playerVideoPlaysTheFileAndReturnsToTheGame() throws Exception {
		launch();
		BeautyBoss.playerVideo("/sdcard/beautyboss/op.mp4");
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		MainActivity video = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.videoview));
		assertEquals("/sdcard/beautyboss/op.mp4", view.getVideoPath());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		view.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}

	@Test
	public void skyPayPaysBySmsAndReportsTheResult() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true");
		// Only this test needs the charge server, so it is started and stopped inside it.
		ChargeServer.start(80);
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
		try {
			launch();
			BeautyBoss.skyPay("M1", "K1", "e1", "p1", "", 2);
			Intent intent = await(() -> shadowOf(game.get()).getNextStartedActivity());
			dialog = Robolectric.buildActivity(SkyPayActivity.class, intent).setup();
			SkyPayActivity pay = dialog.get();
			TextView hint = (TextView) pay.findViewById(com.mellario.payjar.R.id.hint_tv);
			await(() -> hint.getText().toString().contains("您将支付2元"));
			pay.findViewById(com.mellario.payjar.R.id.comfirm_btn).performClick();
			ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
			await(() -> sms.getLastSentTextMessageParams());
			sms.getLastSentTextMessageParams().getSentIntent().send(app, Activity.RESULT_OK, null);
			SmsPayResultReq report = await(() -> server.payResults.values().stream().findFirst().orElse(null));
			// The publisher gets status 1 with the amount as ordered, 2, and the game's pay result
			// is 1.
			assertEquals(1, report.getPayStatus());
			assertEquals(2, report.getRealPayAmount());
			assertEquals("e1", server.orders.get(report.getOrderId()).getEventId());
			assertEquals(1, BeautyBoss.getPayResult());
			// the game's exit broadcast closes the pay dialog
			await(() -> pay.isFinishing());
		} finally {
			dialog.pause().stop().destroy();
			ChargeServer.stop();
			System.clearProperty("robolectric.bindRealServices");
		}
	}

	@Test
	public void skyPayErrorIsReportedAsAFailure() throws Exception {
		launch();
		BeautyBoss.skyPay("M1", "K1", "e3", "p3", "", 2);
		Intent intent = await(() -> shadowOf(game.get()).getNextStartedActivity());
		// The network is removed after skyPay started the dialog but before it is built, so the
		// dialog fails at once.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		dialog = Robolectric.buildActivity(SkyPayActivity.class, intent).setup();
		dialog.get().findViewById(com.mellario.payjar.R.id.comfirm_btn).performClick();
		SmsPayResultReq report = await(() -> server.payResults.values().stream().findFirst().orElse(null));
		assertEquals(2, report.getPayStatus());
		assertEquals(2, BeautyBoss.getPayResult());
		// The dialog is destroyed here, since tearDown handles only the game.
		dialog.pause().stop().destroy();
	}

	@Test
	public void mmPayOrdersThroughThePurchaseSdkAndReportsTheResult() throws Exception {
		launch();
		// Reset in finally, so other tests see an unpaid purchase.
		Purchase.setPaid(true);
		try {
			BeautyBoss.mmPay("300001", "K2", "e2", "p2", "30000100", 6);
			IntentForResult request = await(() -> shadowOf(game.get()).getNextStartedActivityForResult());
			assertEquals("30000100", request.intent.getStringExtra("payCode"));
			MMPay mm = Robolectric.buildActivity(MMPay.class, request.intent).setup().get();
			await(() -> mm.isFinishing());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Robolectric does not deliver activity results itself, so MMPay's result is handed
			// back here.
			shadowOf(game.get()).receiveResult(request.intent, shadowOf(mm).getResultCode(), shadowOf(mm).getResultIntent());
			SmsPayResultReq report = await(() -> server.payResults.values().stream().findFirst().orElse(null));
			assertEquals(1, report.getPayStatus());
			GetOrderIdReq order = server.orders.get(report.getOrderId());
			assertEquals("30000100", order.getExternalPayCode());
			assertEquals(1, BeautyBoss.getPayResult());
		} finally {
			Purchase.setPaid(false);
		}
	}

	@Test
	public void noOrderIdMeansNoPurchase() throws Exception {
		launch();
		// With the server stopped no order id is returned, so the result is 2 and no purchase
		// activity starts.
		server.stop();
		BeautyBoss.mmPay("300001", "K2", "e2", "p2", "30000100", 6);
		await(() -> BeautyBoss.getPayResult() == 2);
		// Runs anything still posted before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
	}

	@Test
	public void moreGamesOpensThePromotionHome() throws Exception {
		launch();
		BeautyBoss.onMoreGameCkicked();
		shadowOf(Looper.getMainLooper()).idle();
		// Started through the application, not the game activity.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PromHomeActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(PromHomeActivity.class, intent).setup().get().isFinishing());
	}
}
