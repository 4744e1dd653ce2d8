package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.sms.aidl.ISmsService;
import com.mellario.pay.sms.aidl.ISmsServiceCallback;
import com.mellario.pay.sms.service.SmsService;
import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.pay.third.activity.impl.HelpActivity;
import com.mellario.pay.third.service.CheckResultBackgroundService;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.Confirm;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.PayResultInfo;
import com.mellario.payment.android.model.third.ValidateResult;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 银行卡充值界面：选金额、输入卡号（15到19位）校验，再填写姓名、身份证、开户地区、手机号提交，
 * 最后输入银行短信下发的验证码确认；短信服务收到银行号码发来的短信时把验证码填入确认框
 */
public final class BankCardInputActivity extends BaseScreen {
	private static final Tag log = Tag.of("[BankCardInputActivity]");

	/**************View**********************/
	View mainView;
	ImageView cardHintImage = null;
	EditText cardNumEdit = null;
	EditText nameEdit = null;
	EditText idEdit = null;
	EditText areaEdit = null;
	EditText phoneEdit = null;
	TextView verifyCodeEdit = null;
	Vibrator vibrator;
	ResultDialog dialog = null;

	/**************Service**********************/
	BaseActivity activity = null;
	NetRequestService requestSender = null;
	BroadcastReceiver resultReceiver = null;
	Intent intent = null;
	final Object smsServiceLock = new Object();
	ISmsService smsService = null;
	ISmsServiceCallback smsCallback = null;
	private PaymentServiceConnection smsConnection = null;
	/**
	 * Numbers whose SMS messages are watched for the verification code. They are replaced only
	 * when the card check response supplies numbers.
	 */
	Iterable<String> monitorNums = new ArrayList<String>();
	String verifyCode = null;

	/**************Data**********************/
	CardInfoMenu cardInfoMenu = null;
	SdCardWriter imageCache = null;
	String smallImageUrl = null;
	/**
	 * 0 means no amount has been chosen.
	 */
	int amount = 0;
	/** 1借记卡，2信用卡（须填开户地区） */
	int cardMode = 1;

	public BankCardInputActivity(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 注册接收器并显示等待框，等待框关闭时注销接收器
	 */
	static boolean listenForResult(BankCardInputActivity page, String action) {
		// Always returns true, so callers always go on to send. Each request uses its own action
		// string, so its reply reaches only this receiver.
		page.resultReceiver = new ChargeActionReceiver(page, (byte) 0);
		page.activity.registerReceiver(page.resultReceiver, new IntentFilter(action));
		page.activity.showProgressDialog(ResourceHelper.getResourceString("R.string.GET_DATA_WAITING_HINT"), false, null,
				new BankCardReceiverUnregisterListener(page));
		return true;
	}

	/**
	 * Only drops the reference and does not unregister. onPause unregisters only while this field
	 * is non-null.
	 */
	static void clearResultReceiver(BankCardInputActivity page) {
		page.resultReceiver = null;
	}

	/**
	 * 借记卡不填开户地区
	 */
	static void clearInputs(BankCardInputActivity page) {
		// Used for debit cards, which take no opening area.
		if (page.areaEdit != null) {
			page.areaEdit.setText("");
		}
	}

	static void sendGridRequest(BankCardInputActivity page, Grid grid) {
		if (listenForResult(page, "mainInfoAction")) {
			page.intent = new Intent();
			page.intent.putExtra("grid_type", grid);
			page.intent.putExtra("action_tag", "mainInfoAction");
			page.intent.putExtra("request_type_tag", 1001);
			page.requestSender.startRequest(page.intent);
		}
	}

	private void showWarning(String hint) {
		this.activity.showPopup(this.mainView, ResourceHelper.getResourceId("R.drawable.sm_warning"),
				ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), hint);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a view has focus, because the window token comes from that
		// view.
		if (imm.isActive() && this.activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * 校验金额和卡号（已绑定银行卡时不填卡号）
	 */
	static boolean isInputValid(BankCardInputActivity page) {
		String hint = null;
		page.hideSoftInput();
		// The amount is checked first. When a card is already bound, the card number is not
		// checked.
		if (page.cardInfoMenu.getCardInfo().getAmountItems().size() != 0 && page.amount == 0) {
			hint = ResourceHelper.getResourceString("R.string.INPUT_NULL_AMOUNT_HINT");
		} else if (!page.cardInfoMenu.isHasBind()) {
			// Spaces are removed before counting. For example, 19 characters that include 3 spaces
			// count as 16 digits.
			String cardNum = page.cardNumEdit.getText().toString().replace(" ", "");
			if (cardNum.length() == 0) {
				hint = ResourceHelper.getResourceString("R.string.INPUT_NULL_CARD_ERROR_HINT");
			} else if (cardNum.length() < 15 || cardNum.length() > 19) {
				// The hint ends with the actual digit count.
				hint = ResourceHelper.getResourceString("R.string.INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT") + cardNum.length() + "位";
			}
		}
		if (hint == null) {
			return true;
		}
		page.showWarning(hint);
		return false;
	}

	/**
	 * 校验持卡人信息：姓名，15或18位身份证号，信用卡的开户地区，11位手机号
	 */
	static boolean isCardInfoValid(BankCardInputActivity page) {
		// The amount and card check shows its own warning, so only one warning appears.
		if (!isInputValid(page)) {
			return false;
		}
		String hint = null;
		if (page.nameEdit.getText().toString().trim().length() == 0) {
			hint = ResourceHelper.getResourceString("R.string.INPUT_WRONG_NAME_LENTH_ERROR_HINT");
		} else if (page.idEdit.getText().length() != 15 && page.idEdit.getText().length() != 18) {
			hint = ResourceHelper.getResourceString("R.string.INPUT_WRONG_ID_LENTH_ERROR_HINT");
		} else if (page.cardMode == 2 && page.areaEdit.getText().toString().trim().length() == 0) {
			hint = ResourceHelper.getResourceString("R.string.INPUT_WRONG_AREA_LENTH_ERROR_HINT");
		} else if (page.phoneEdit.getText().length() != 11) {
			hint = ResourceHelper.getResourceString("R.string.INPUT_WRONG_PHONE_LENTH_ERROR_HINT");
		}
		if (hint == null) {
			return true;
		}
		page.showWarning(hint);
		return false;
	}

	/**
	 * 服务器返回错误时弹出提示，返回false
	 */
	private boolean checkResponse(ResponseInfo info, View anchor) {
		// 200 means success. 401 gets a modal alert and every other code gets a popup at anchor. A
		// server tip replaces the default text.
		if (info.getMsgCode() == 200) {
			return true;
		}
		String tip = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
		if (info.getMsgTip() != null) {
			tip = info.getMsgTip();
		}
		if (info.getMsgCode() == 401) {
			this.activity.showAlertDialog(ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip);
		} else {
			this.activity.showPopup(anchor, ResourceHelper.getResourceId("R.drawable.sm_fail"),
					ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip);
		}
		return false;
	}

	private void showTimeout(View anchor) {
		this.activity.showPopup(anchor, ResourceHelper.getResourceId("R.drawable.sm_fail"),
				ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"),
				ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
	}

	private View dialogAnchor() {
		// While the result dialog exists, popups are anchored to it instead of the main view.
		return this.dialog != null ? this.dialog.getContentView() : this.mainView;
	}

	/**
	 * 卡号校验的返回：显示持卡人信息栏，信用卡另填开户地区，并记下银行发验证码短信的号码
	 */
	static void onBankCardCheckResponse(BankCardInputActivity page, ResponseInfo info) {
		if (!page.checkResponse(info, page.mainView)) {
			return;
		}
		ValidateResult result = (ValidateResult) FormObjectConverter.fromJson(info.getResponseData(),
				new ValidateResultTypeToken(page).getType());
		// A response that fails to parse is reported like a timeout.
		if (result == null) {
			page.showTimeout(page.mainView);
			return;
		}
		page.activity.dismissAllDialogs();
		// Any card type other than 2 is treated as a debit card.
		page.cardMode = result.getCardType() == 2 ? 2 : 1;
		// When the response carries no numbers, the previous list is kept.
		if (result.getSmsNumbers() != null) {
			page.monitorNums = result.getSmsNumbers();
		}
		View more = page.activity.findViewById(ResourceHelper.getResourceId("R.id.bank_card_more"));
		page.activity.findViewById(ResourceHelper.getResourceId("R.id.ll_khdq")).setVisibility(page.cardMode == 2 ? View.VISIBLE : View.GONE);
		more.setVisibility(View.VISIBLE);
		more.startAnimation(AnimationUtils.loadAnimation(page.activity, ResourceHelper.getResourceId("R.anim.sm_bank_info_scale")));
	}

	/**
	 * 提交的返回：成功后进入短信确认，启动短信监听；需重新输入时弹出失败框
	 */
	static void onSubmitResponse(BankCardInputActivity page, ResponseInfo info) {
		if (!page.checkResponse(info, page.mainView)) {
			return;
		}
		CardResult result = (CardResult) FormObjectConverter.fromJson(info.getResponseData(),
				new BankCardSubmitResultTypeToken(page).getType());
		if (result == null) {
			page.showTimeout(page.mainView);
			return;
		}
		// The pending argument and the card result are recorded even when the bank asks for
		// re-input.
		page.storeResult(result);
		page.activity.dismissAllDialogs();
		if (result.isNeedReInput()) {
			page.showFailure(result);
		} else {
			page.activity.findViewById(ResourceHelper.getResourceId("R.id.btn_continue")).setVisibility(View.GONE);
			page.activity.findViewById(ResourceHelper.getResourceId("R.id.bank_confirm_ll")).setVisibility(View.VISIBLE);
			// SMS monitoring starts only once the confirm section is visible.
			page.startSmsMonitor();
		}
	}

	/**
	 * 短信确认的返回：成功时弹出成功框，并让后台服务继续查询充值结果
	 */
	static void onBankCardConfirmResponse(final BankCardInputActivity page, ResponseInfo info) {
		if (!page.checkResponse(info, page.mainView)) {
			return;
		}
		CardResult result = (CardResult) FormObjectConverter.fromJson(info.getResponseData(),
				new BankCardConfirmResultTypeToken(page).getType());
		if (result == null) {
			page.showTimeout(page.mainView);
			return;
		}
		page.storeResult(result);
		page.activity.dismissAllDialogs();
		// Monitoring stops once any confirm reply is parsed, whatever its outcome.
		page.stopSmsMonitor();
		if (result.isNeedReInput()) {
			page.showFailure(result);
			return;
		}
		// 左键查询本次充值结果，右键关闭
		page.dialog = (ResultDialog) DialogFactory.createSuccessDialog(page.activity,
				ResourceHelper.getResourceString("R.string.SUBMIT_SUCCESS"), result.getTip(),
				new View.OnClickListener() {
					public void onClick(View v) {
						if (listenForResult(page, "check_charge_result_action")) {
							page.intent = new Intent();
							// Reads the CardResult that storeResult saved just above.
							page.intent.putExtra("sky_charge_id_type", AppState.getCardResult().getSkyChargeId());
							page.intent.putExtra("action_tag", "check_charge_result_action");
							page.intent.putExtra("request_type_tag", 1003);
							page.requestSender.startRequest(page.intent);
						}
					}
				}, new ConfirmClickListener(page, (byte) 0));
		page.dialog.setOnDismissListener(new ActivityFinishListener(page));
		// start_action is broadcast before the background service starts checking the charge.
		// onPause later sends close_action.
		page.intent = new Intent();
		page.intent.setAction("start_action");
		page.activity.sendBroadcast(page.intent);
		page.intent = new Intent();
		page.intent.putExtra("app_info_type", AppState.getAppInfo());
		page.intent.putExtra("sky_charge_id_type", result.getSkyChargeId());
		page.intent.setClass(page.activity, CheckResultBackgroundService.class);
		page.activity.startService(page.intent);
	}

	/**
	 * 查询充值结果的返回
	 */
	static void onCheckChargeResult(BankCardInputActivity page, ResponseInfo info) {
		if (!page.checkResponse(info, page.dialogAnchor())) {
			return;
		}
		PayResultInfo payResult = (PayResultInfo) FormObjectConverter.fromJson(info.getResponseData(),
				new BankCardPayResultInfoTypeToken(page).getType());
		if (payResult == null) {
			page.showTimeout(page.dialogAnchor());
			return;
		}
		String message;
		int iconId;
		if (payResult.isSuccess()) {
			// realAmount is passed raw here but divided by 100 for display. For example, 1050
			// shows as 10.5.
			AppState.setPendingArg("msg_code=100&3rdpay_status=203&pay_price=" + payResult.getRealAmount() + "&skyChargeId="
					+ payResult.getSkyChargeId());
			message = "星河钱包提醒您：本次已成功充值 " + payResult.getRealAmount() / 100.0F + "元";
			iconId = ResourceHelper.getResourceId("R.drawable.sm_succes");
		} else {
			// A non-empty remark is preferred over the status text.
			message = "星河钱包提醒您：" + (payResult.getRemark() != null && payResult.getRemark().length() != 0
					? payResult.getRemark() : payResult.getStatus());
			// Status code 1 gets the warning icon and every other failure gets the fail icon.
			iconId = payResult.getStatusCode() == 1 ? ResourceHelper.getResourceId("R.drawable.sm_warning")
					: ResourceHelper.getResourceId("R.drawable.sm_fail");
		}
		page.activity.showPopup(page.dialogAnchor(), iconId, payResult.getStatus(), message);
	}

	/**
	 * 帮助信息的返回
	 */
	static void onMainInfoResponse(BankCardInputActivity page, ResponseInfo info) {
		if (!page.checkResponse(info, page.dialogAnchor())) {
			return;
		}
		HelpInfo helpInfo = (HelpInfo) FormObjectConverter.fromJson(info.getResponseData(),
				new BankCardHelpInfoTypeToken(page).getType());
		// Help opens only when the info, its title and its data are all present. Otherwise it is
		// reported like a timeout.
		if (helpInfo != null && helpInfo.getTitle() != null && helpInfo.getData() != null) {
			page.activity.dismissAllDialogs();
			AppState.setHelpInfo(helpInfo);
			page.activity.startActivity(new Intent(page.activity, HelpActivity.class));
		} else {
			page.showTimeout(page.dialogAnchor());
		}
	}

	// 201带回充值流水号；202表示须重新输入，流水号为0
	private void storeResult(CardResult result) {
		AppState.setPendingArg(!result.isNeedReInput()
				? "msg_code=100&3rdpay_status=201&pay_price=0&skyChargeId=" + result.getSkyChargeId()
				: "msg_code=100&3rdpay_status=202&pay_price=0&skyChargeId=0");
		AppState.setCardResult(result);
	}

	private void showFailure(CardResult result) {
		this.dialog = (ResultDialog) DialogFactory.createFailureDialog(this.activity,
				ResourceHelper.getResourceString("R.string.SUBMIT_FAILED"),
				"失败原因：" + result.getTip() + "\n 如有疑问，请致电支付客服专线：0000-00000000",
				new CardIndexClickListener(this, (byte) 0), new ConfirmClickListener(this, (byte) 0));
	}

	private void startSmsMonitor() {
		// A non-null smsConnection means the service is bound, so repeated calls do nothing.
		if (this.smsConnection == null) {
			this.smsCallback = new SmsStatusListener(this);
			this.smsConnection = new PaymentServiceConnection(this);
			this.activity.bindService(new Intent(this.activity, SmsService.class), this.smsConnection, Context.BIND_AUTO_CREATE);
			// Binding completes asynchronously, so callback registration runs on a separate
			// thread.
			new Thread(new CallbackRegisterTask(this)).start();
		}
	}

	private void stopSmsMonitor() {
		if (this.smsConnection != null) {
			// Unregister errors are ignored so that unbinding still happens. smsService is null
			// when the service never connected.
			try {
				if (this.smsService != null) {
					this.smsService.unregisterCallback(this.smsCallback);
				}
			} catch (Exception e) {
			}
			this.activity.unbindService(this.smsConnection);
			this.smsConnection = null;
			this.smsService = null;
		}
	}

	/**
	 * 返回缓存的图片；缓存文件解码失败时删除，以便重新下载
	 */
	final Bitmap loadCachedBitmap(String url) {
		Bitmap bitmap = null;
		String imageName = url != null ? URLEncoder.encode(url) : null;
		// Uses the same folder and encoded name as BankCardImageLoadTask.
		if (imageName != null && this.imageCache.fileExists("Android/data/com.mellario.pay/res/" + imageName)) {
			bitmap = ResourceHelper.loadImage(this.imageCache, "Android/data/com.mellario.pay/res/", imageName, false);
			if (bitmap == null) {
				File file = this.imageCache.getFile("Android/data/com.mellario.pay/res/" + imageName);
				// With the bad file gone and a null result, onCreate starts a fresh download.
				file.delete();
			}
		}
		return bitmap;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Registered as the current screen before anything else is set up.
		AppState.setScreen(this);
		this.requestSender = new NetRequestService(activity.getApplicationContext(), "[BankCardInputActivity]");
		this.cardInfoMenu = AppState.getCardInfoMenu();
		this.imageCache = new SdCardWriter(activity.getApplicationContext());
		this.imageCache.getOrCreateDirectory("Android/data/com.mellario.pay/res/");
		this.activity.setContentView(ResourceHelper.getResourceId("R.layout.main_sm_input_bank_card"));

		View layoutView = this.activity.findViewById(ResourceHelper.getResourceId("R.id.main_input_bank_card_ll"));
		WindowManager windowManager = this.activity.getWindowManager();
		Display dp = windowManager.getDefaultDisplay();
		layoutView.setLayoutParams(new FrameLayout.LayoutParams(dp.getWidth(), dp.getHeight()));
		// 15dp padding on the sides and 32dp on the top and bottom.
		layoutView.setPadding(FormObjectConverter.dpToPx(this.activity, 15.0F), FormObjectConverter.dpToPx(this.activity, 32.0F),
				FormObjectConverter.dpToPx(this.activity, 15.0F), FormObjectConverter.dpToPx(this.activity, 32.0F));
		this.mainView = this.activity.findViewById(ResourceHelper.getResourceId("R.id.main_input_bank_card"));
		TextView titleText = (TextView) this.activity.findViewById(ResourceHelper.getResourceId("R.id.text_card_hint"));
		if (this.cardInfoMenu.getTitle() != null) titleText.setText(Html.fromHtml(this.cardInfoMenu.getTitle()));
		TextView bottomHintText = (TextView) this.activity.findViewById(ResourceHelper.getResourceId("R.id.text_card_hint_buttom"));
		if (this.cardInfoMenu.getTip2() != null) bottomHintText.setText(Html.fromHtml(this.cardInfoMenu.getTip2()));
		this.cardHintImage = (ImageView) this.activity.findViewById(ResourceHelper.getResourceId("R.id.img_card_hint"));

		this.smallImageUrl = this.cardInfoMenu.getCardInfo().getSmallImageUrl();
		Bitmap bitmap = this.loadCachedBitmap(this.smallImageUrl);
		if (bitmap != null) {
			this.cardHintImage.setImageBitmap(bitmap);
			this.cardHintImage.startAnimation(AnimationUtils.loadAnimation(activity, ResourceHelper.getResourceId("R.anim.sm_image_scale")));
		} else if (this.smallImageUrl != null) {
			// Downloads only when nothing is cached and a URL exists.
			new BankCardImageLoadTask(this, (byte) 0).execute(new String[]{this.smallImageUrl});
		}

		// With no amounts the selector is hidden and amount stays 0, which isInputValid then
		// allows.
		if (this.cardInfoMenu.getCardInfo().getAmountItems().size() == 0) {
			this.activity.findViewById(ResourceHelper.getResourceId("R.id.amount_select_ll")).setVisibility(View.GONE);
		} else {
			GridView amountGrid = (GridView) this.activity.findViewById(ResourceHelper.getResourceId("R.id.input_card_gridview"));
			amountGrid.setAdapter(new AmountAdapter(this, this.cardInfoMenu.getAmountMapList().size()));
			// At most 4 columns. Six amounts give 4 columns in 2 rows, and 3 amounts give 3
			// columns.
			amountGrid.setNumColumns(Math.min(4, this.cardInfoMenu.getAmountMapList().size()));
			amountGrid.setOnItemClickListener(new BankCardAmountItemClickListener(this, (byte) 0));
		}

		this.cardNumEdit = (EditText) this.activity.findViewById(ResourceHelper.getResourceId("R.id.edt_bank_card_num"));
		if (this.cardInfoMenu.isHasBind()) {
			// 已绑定银行卡：只选金额即可提交
			this.activity.findViewById(ResourceHelper.getResourceId("R.id.bank_card_info_ll")).setVisibility(View.GONE);
		} else {
			if (this.cardInfoMenu.getCardInfo().getTip("cardNumTip", null) != null)
				this.cardNumEdit.setHint(this.cardInfoMenu.getCardInfo().getTip("cardNumTip", null));
			this.cardNumEdit.setOnFocusChangeListener(new CardNumberFocusListener(this, (byte) 0));
			this.cardNumEdit.addTextChangedListener(new CardNumberTextWatcher(this, (byte) 0));
		}
		this.nameEdit = (EditText) this.activity.findViewById(ResourceHelper.getResourceId("R.id.edt_bank_card_name"));
		this.idEdit = (EditText) this.activity.findViewById(ResourceHelper.getResourceId("R.id.edt_bank_card_id"));
		this.areaEdit = (EditText) this.activity.findViewById(ResourceHelper.getResourceId("R.id.edt_bank_card_area"));
		this.phoneEdit = (EditText) this.activity.findViewById(ResourceHelper.getResourceId("R.id.edt_bank_card_phonenum"));
		this.verifyCodeEdit = (TextView) this.activity.findViewById(ResourceHelper.getResourceId("R.id.edt_bank_card_confirm"));

		((Button) this.activity.findViewById(ResourceHelper.getResourceId("R.id.btn_continue"))).setOnClickListener(new SubmitClickListener(this));
		((Button) this.activity.findViewById(ResourceHelper.getResourceId("R.id.btn_confirm"))).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
		this.activity.findViewById(ResourceHelper.getResourceId("R.id.back_button")).setOnClickListener(new BankCardBackClickListener(this));
	}

	/**
	 * 提交短信验证码（third/confirm.do）
	 */
	private void confirm() {
		// A trimmed empty code is rejected before any receiver is registered.
		String code = this.verifyCodeEdit.getText().toString().trim();
		this.hideSoftInput();
		if (code.length() == 0) {
			this.showWarning(ResourceHelper.getResourceString("R.string.INPUT_NULL_CONFIRM_INFO_ERROR_HINT"));
		} else if (listenForResult(this, "bank_card_confirm_Action")) {
			Confirm confirm = new Confirm();
			// Depends on the CardResult saved by a successful submit. The confirm section is shown
			// only after one.
			confirm.setSkyChargeId(AppState.getCardResult().getSkyChargeId());
			confirm.setVerifyCode(code);
			this.intent = new Intent();
			this.intent.putExtra("card_confirm_type", confirm);
			this.intent.putExtra("action_tag", "bank_card_confirm_Action");
			this.intent.putExtra("request_type_tag", 2003);
			this.requestSender.startRequest(this.intent);
		}
	}

	@Override
	public final void onPause() {
		// Unregisters only while a receiver is still held, because unregistering twice throws.
		if (this.resultReceiver != null) {
			this.activity.unregisterReceiver(this.resultReceiver);
			this.resultReceiver = null;
		}
		this.activity.dismissAllDialogs();
		this.stopSmsMonitor();
		this.hideSoftInput();
		Intent intent = new Intent();
		// Pairs with the start_action broadcast sent after confirmation.
		intent.setAction("close_action");
		this.activity.sendBroadcast(intent);
	}

	/**
	 * 离开本页：从菜单进入的回到菜单，直接进入的结束充值中心
	 */
	final void finishPage() {
		// Receivers, dialogs and the SMS binding are released before the page is left.
		this.onPause();
		// A non-zero channel id finishes the activity. 0 shows the main menu in the same activity.
		if (AppState.getChannelId() != 0) {
			this.activity.finish();
		} else {
			new MainMenuPage(this.activity).onCreate(null);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.finishPage();
		// Every key event is consumed, not just back.
		return true;
	}
}
