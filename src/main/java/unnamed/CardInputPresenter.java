/*
 * Runs a card top-up input screen inside a BaseActivity. onCreate builds the views from the
 * CardInfoMenu in AppState: a card hint image from a disk cache or an ImageLoadTask, an amount
 * grid, and card number and password fields that appear only when the first constraint gives them
 * a length. The listeners it installs receive this presenter and read its package-private fields.
 * Replies come back through a broadcast receiver registered together with a waiting dialog, and
 * the static handle methods turn each reply into popups, dialogs and AppState updates. onPause
 * unregisters the receiver and closes dialogs, and exit calls it before leaving.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.pay.third.activity.impl.HelpActivity;
import com.mellario.pay.third.service.CheckResultBackgroundService;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardConstraint;
import com.mellario.payment.android.model.third.CardInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public final class CardInputPresenter extends BaseScreen {
	private static final Tag log = Tag.of("[InputCardInfoActivity]");

	/**************View**********************/
	View mainView;
	private Button submitButton = null;
	private TextView backButton = null;
	private TextView titleText = null;
	private TextView bottomHintText = null;
	/**
	 * Last parsed help reply, also copied into AppState before HelpActivity starts.
	 */
	HelpInfo helpInfo;
	/**
	 * Result dialog created by handleCardResultResponse. The help and pay-result handlers anchor
	 * popups on its content view and DismissDialogClickListener dismisses it, so it must be set
	 * before they run.
	 */
	ResultDialog dialog = null;
	
	/**
	 * Reused for outgoing requests and broadcasts; each use replaces it with a fresh Intent.
	 */
	Intent intent = null;
	
	private ImageLoadTask imageTask = null;
	/**
	 * Non-null only while a receiver is registered. onPause and ReceiverUnregisterListener both
	 * unregister it and reset it to null, so whichever runs second finds null and skips it.
	 */
	BroadcastReceiver resultReceiver = null;

	ImageView cardHintImage = null;

	CardInfoMenu cardInfoMenu = null;
	/**
	 * Zero means no amount has been picked yet, and checkInput and CardNumFocusListener both test
	 * it that way.
	 */
	int amountSelected = 0;

	String smallImageUrl = null;

	
	
	private SubmitChargeClickListener submitListener;
	/**************Service**********************/
	BaseActivity activity = null;
	NetRequestService requestSender = null;

	/**************Data**********************/

	SdCardWriter imageCache = null;
	
	/**************UI**********************/
	private GridView amountGrid = null;
	private AmountGridAdapter amountAdapter = null;
	
	/**
	 * Left null when the first constraint has no card number length (the row is hidden).
	 * checkInput and onPause then treat the field as absent; cardPwdEdit follows the same rule for
	 * the password.
	 */
	EditText cardNumEdit = null;
	EditText cardPwdEdit = null;
	/**
	 * Set by CardNumFocusListener when it vibrates on a bad card number.
	 */
	Vibrator vibrator;
	
	public CardInputPresenter(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 注册接收器后请求主信息
	 */
	static void requestMainInfo(CardInputPresenter presenter, Grid grid) {
		// The receiver is registered before the request starts, so a quick reply cannot arrive
		// unheard. The same action string is both the receiver's filter and the request's action
		// tag, so the two must stay equal.
		presenter.registerResultReceiver("mainInfoAction");
		presenter.intent = new Intent();
		presenter.intent.putExtra("grid_type", grid);
		presenter.intent.putExtra("action_tag", "mainInfoAction");
		presenter.intent.putExtra("request_type_tag", 1001);
		presenter.requestSender.startRequest(presenter.intent);
	}

	/**
	 * 处理卡充值提交的返回结果
	 */
	static boolean handleCardResultResponse(CardInputPresenter presenter, ResponseInfo info) {
		boolean handled;
		// Any code other than 200 is an error: 401 gets an alert dialog, anything else a failure
		// popup on mainView, and the method returns false.
		if (info.getMsgCode() != 200) {
			String tip = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				tip = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				presenter.activity.showAlertDialog(ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip);
			} else {
				presenter.activity.showPopup(presenter.mainView, ResourceHelper.getResourceId("R.drawable.sm_fail"),
						ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip);
			}
			handled = false;
		} else {
			// If parsing gives null, a timeout hint is shown and false is returned.
			CardResult result = (CardResult) FormObjectConverter.fromJson(info.getResponseData(),
					new CardResultTypeToken(presenter).getType());
			if (result == null) {
				presenter.activity.showPopup(presenter.mainView, ResourceHelper.getResourceId("R.drawable.sm_fail"),
						ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"),
						ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			} else {
				// Pending result string: status 201 with the charge id when the card was accepted,
				// or 202 with charge id 0 when it must be re-entered.
				AppState.setPendingArg(!result.isNeedReInput()
						? "msg_code=100&3rdpay_status=" + "201&pay_price=0&skyChargeId=" + result.getSkyChargeId()
						: "msg_code=100&3rdpay_status=" + "202&pay_price=0&skyChargeId=0");
				// The result is stored in AppState and read back from there, so
				// DismissDialogClickListener later checks the same re-input flag.
				AppState.setCardResult(result);
				presenter.activity.dismissAllDialogs();
				presenter.activity.dismissAllDialogs();
				CardResult cardResult = AppState.getCardResult();
				if (cardResult.isNeedReInput()) {
					// Re-input case: a failure dialog whose dismiss button leaves the activity
					// open, so the user can correct the card and submit again.
					presenter.dialog = (ResultDialog) DialogFactory.createFailureDialog(presenter.activity,
							ResourceHelper.getResourceString("R.string.SUBMIT_FAILED"),
							"失败原因：" + cardResult.getTip()
							+ "\n 如有疑问，请致电支付客服专线：0000-00000000",
							new CardGridClickListener(presenter, (byte) 0), new DismissDialogClickListener(presenter, (byte) 0));
				} else {
					// Accepted case: a success dialog that finishes the activity when dismissed by
					// any means. It is followed by a start_action broadcast and by
					// CheckResultBackgroundService, started with the app info and charge id.
					presenter.dialog = (ResultDialog) DialogFactory.createSuccessDialog(presenter.activity,
							ResourceHelper.getResourceString("R.string.SUBMIT_SUCCESS"), cardResult.getTip(),
							new CheckResultClickListener(presenter, (byte) 0), new DismissDialogClickListener(presenter, (byte) 0));
					presenter.dialog.setOnDismissListener(new FinishOnDismissListener(presenter));
					presenter.intent = new Intent();
					presenter.intent.setAction("start_action");
					presenter.activity.sendBroadcast(presenter.intent);
					presenter.intent = new Intent();
					presenter.intent.putExtra("app_info_type", AppState.getAppInfo());
					presenter.intent.putExtra("sky_charge_id_type", AppState.getCardResult().getSkyChargeId());
					presenter.intent.setClass(presenter.activity, CheckResultBackgroundService.class);
					presenter.activity.startService(presenter.intent);
				}
				// True only when a result dialog was created; every error path above returns
				// false.
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * 处理帮助信息的返回结果
	 */
	static boolean handleHelpInfoResponse(CardInputPresenter presenter, ResponseInfo info) {
		boolean handled;
		if (info.getMsgCode() != 200) {
			String tip = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				tip = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				presenter.activity.showAlertDialog(ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip);
			} else {
				presenter.activity.showPopup(presenter.mainView, ResourceHelper.getResourceId("R.drawable.sm_fail"),
						ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip);
			}
			handled = false;
		} else {
			// Only a reply with a non-null title and data opens HelpActivity, and the help content
			// travels through AppState rather than through the intent.
			presenter.helpInfo = (HelpInfo) FormObjectConverter.fromJson(info.getResponseData(),
					new HelpInfoTypeToken(presenter).getType());
			if (presenter.helpInfo != null && presenter.helpInfo.getTitle() != null && presenter.helpInfo.getData() != null) {
				presenter.activity.dismissAllDialogs();
				AppState.setHelpInfo(presenter.helpInfo);
				Intent intent = new Intent(presenter.activity, HelpActivity.class);
				presenter.activity.startActivity(intent);
				handled = true;
			} else {
				// The failure popup here is anchored on the result dialog's content view, not on
				// mainView.
				presenter.activity.showPopup(presenter.dialog.getContentView(), ResourceHelper.getResourceId("R.drawable.sm_fail"),
						ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"),
						ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * 处理充值结果查询的返回结果
	 */
	static boolean handlePayResultResponse(CardInputPresenter presenter, ResponseInfo info) {
		boolean handled;
		// Non-401 errors are shown on the result dialog's content view, like every other popup in
		// this handler.
		if (info.getMsgCode() != 200) {
			String tip = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
			if (info.getMsgTip() != null) {
				tip = info.getMsgTip();
			}
			if (info.getMsgCode() == 401) {
				presenter.activity.showAlertDialog(ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip);
			} else {
				presenter.activity.showPopup(presenter.dialog.getContentView(), ResourceHelper.getResourceId("R.drawable.sm_fail"),
						ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip);
			}
			handled = false;
		} else {
			// Defaults used for the timeout popup; on a parsed reply they are replaced by the
			// status and a built message.
			String title = ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE");
			String message = ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT");
			PayResultInfo payResult = (PayResultInfo) FormObjectConverter.fromJson(info.getResponseData(),
					new PayResultInfoTypeToken(presenter).getType());
			if (payResult == null) {
				presenter.activity.showPopup(presenter.dialog.getContentView(), ResourceHelper.getResourceId("R.drawable.sm_fail"),
						ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"),
						ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT"));
				handled = false;
			} else {
				boolean success;
				if (payResult != null) {
					title = payResult.getStatus();
					if (payResult.isSuccess()) {
						// Success stores status 203 with the real amount. The message divides the
						// amount by 100 as a float, so 5000 is shown as 50.0.
						AppState.setPendingArg("msg_code=100&3rdpay_status=203&pay_price=" + payResult.getRealAmount() + "&skyChargeId="
								+ payResult.getSkyChargeId());
						message = "星河钱包提醒您：本次已成功充值 "
								+ payResult.getRealAmount() / 100.0F + "元";
						success = true;
					} else if (payResult.getRemark() != null && payResult.getRemark().length() != 0) {
						message = "星河钱包提醒您：" + payResult.getRemark();
						success = false;
					} else {
						message = "星河钱包提醒您：" + title;
						success = false;
					}
				} else {
					success = false;
				}
				// Icon choice: the success icon on success, the warning icon when the status code
				// is 1, and the failure icon otherwise.
				int iconId = success ? ResourceHelper.getResourceId("R.drawable.sm_succes")
						: payResult.getStatusCode() == 1 ? ResourceHelper.getResourceId("R.drawable.sm_warning")
						: ResourceHelper.getResourceId("R.drawable.sm_fail");
				presenter.activity.showPopup(presenter.dialog.getContentView(), iconId, title, message);
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Static entry to the private registerResultReceiver for other classes; it always returns
	 * true.
	 */
	static boolean listenForResult(CardInputPresenter presenter, String actionString) {
		return presenter.registerResultReceiver(actionString);
	}
	
	/**
	 * 注册充值结果接收器,同时显示一个弹出框等待数据返回
	 */
	private boolean registerResultReceiver(String actionString){
		// Each call replaces the resultReceiver field. When the waiting dialog is dismissed, it
		// unregisters whichever receiver the field holds at that moment.
		this.resultReceiver = new ChargeResultReceiver(this, (byte) 0);
		IntentFilter filter = new IntentFilter(actionString);
		this.activity.registerReceiver(this.resultReceiver, filter);
		// Showing the waiting dialog with ReceiverUnregisterListener ties the receiver's life to
		// the dialog: dismissing the dialog unregisters the receiver.
		this.activity.showProgressDialog(ResourceHelper.getResourceString("R.string.GET_DATA_WAITING_HINT"), false, null,
				new ReceiverUnregisterListener(this));
		return true;
	}

	/**
	 * 校验输入的金额、卡号和密码,不通过时弹出提示
	 */
	static boolean checkInput(CardInputPresenter presenter) {
		String hint = null;
		List<CardConstraint> constraints = presenter.cardInfoMenu.getConstraints();
		// The soft keyboard is hidden through whichever field is attached to a window, trying the
		// card number field first.
		InputMethodManager imm = (InputMethodManager) presenter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (presenter.cardNumEdit != null && presenter.cardNumEdit.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(presenter.cardNumEdit.getWindowToken(), 0);
			} else if (presenter.cardPwdEdit != null && presenter.cardPwdEdit.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(presenter.cardPwdEdit.getWindowToken(), 0);
			}
		}
		String cardNum;
		if (presenter.cardNumEdit != null) {
			// Spaces inserted by the formatting watcher are stripped, so "1234 5678" counts as 8
			// characters.
			cardNum = presenter.cardNumEdit.getText().toString().replace(" ", "");
		} else {
			cardNum = null;
		}
		String cardPsw;
		if (presenter.cardPwdEdit != null) {
			cardPsw = presenter.cardPwdEdit.getText().toString().replace(" ", "");
		} else {
			cardPsw = null;
		}
		// Checks run in order: an amount must be chosen if amounts exist, then no shown field may
		// be empty, then the lengths must match a constraint.
		if (presenter.cardInfoMenu.getCardInfo().getAmountItems().size() != 0 && presenter.amountSelected == 0) {
			hint = ResourceHelper.getResourceString("R.string.INPUT_NULL_AMOUNT_HINT");
		} else if ((cardNum == null || cardNum.length() != 0) && (cardPsw == null || cardPsw.length() != 0)) {
			// The input is accepted by the first constraint whose non-zero lengths match. A zero
			// length in a constraint means no limit, and so does an empty list. If no constraint
			// matches, the hint from the last constraint that failed is shown.
			if (constraints.isEmpty())
				return true;
			// Example: constraints (17, 18) and (15, 0) with a 15-digit number and an 8-character
			// password. The first fails on the number and sets the length hint; the second matches
			// the number, and its zero password length imposes no limit, so the input is accepted.
			for (CardConstraint constraint : constraints) {
				if (cardNum != null && constraint.getNumLen() != 0 && cardNum.length() != constraint.getNumLen()) {
					hint = ResourceHelper.getResourceString("R.string.INPUT_WRONG_CARD_LENTH_ERROR_HINT")
							+ "\n当前卡号长度为：" + cardNum.length();
					continue;
				}
				if (cardPsw != null && constraint.getPwdLen() != 0 && cardPsw.length() != constraint.getPwdLen()) {
					hint = ResourceHelper.getResourceString("R.string.INPUT_WRONG_PASSWORD_LENTH_ERROR_HINT")
							+ "\n当前密码长度为：" + cardPsw.length();
					continue;
				}
				return true;
			}
		} else {
			hint = ResourceHelper.getResourceString("R.string.INPUT_NULL_ERROR_HINT");
		}
		// Reached only on failure, showing the hint from whichever check set it last.
		presenter.activity.showPopup(presenter.mainView, ResourceHelper.getResourceId("R.drawable.sm_warning"),
				ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), hint);
		return false;
	}


	/**
	 * Reads a cached image whose file name is the URL-encoded URL. A cached file that fails to
	 * decode is deleted and null is returned, so onCreate sees no file and starts ImageLoadTask
	 * again. A null URL also returns null.
	 */
	final Bitmap loadCachedImage(String url){
		Bitmap bitmap = null;
		String imageName = null;
		if (url != null){
			imageName = URLEncoder.encode(url);
		}
		if (imageName != null && this.imageCache.fileExists("Android/data/com.mellario.pay/res/"+imageName)){
			bitmap = ResourceHelper.loadImage(this.imageCache, "Android/data/com.mellario.pay/res/", imageName, false);
			if (bitmap == null) {
				File file = this.imageCache.getFile("Android/data/com.mellario.pay/res/"+imageName);
				file.delete();
			}
		}
		return bitmap;
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppState.setScreen(this);
		this.requestSender = new NetRequestService(activity.getApplicationContext(), "[InputCardInfoActivity]");
		
        this.cardInfoMenu = AppState.getCardInfoMenu();
		
		this.imageCache = new SdCardWriter(activity.getApplicationContext());
		// The cache directory is created before loadCachedImage or the image task needs it.
		this.imageCache.getOrCreateDirectory("Android/data/com.mellario.pay/res/");
		this.activity.setContentView(ResourceHelper.getResourceId("R.layout.main_sm_input_card"));


		final View layoutView = this.activity.findViewById(ResourceHelper.getResourceId("R.id.main_input_card_ll"));
		WindowManager windowManger = this.activity.getWindowManager();
        Display dp=windowManger.getDefaultDisplay();
		int width=dp.getWidth();
		int height=dp.getHeight();
        // The root layout is forced to the full display size in pixels, with 15 dp side padding
        // and 32 dp top and bottom padding.
        layoutView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        layoutView.setPadding(FormObjectConverter.dpToPx(this.activity, 15.0F), FormObjectConverter.dpToPx(this.activity, 32.0F),
        		FormObjectConverter.dpToPx(this.activity, 15.0F), FormObjectConverter.dpToPx(this.activity, 32.0F));
		this.mainView = this.activity.findViewById(ResourceHelper.getResourceId("R.id.main_input_card"));
		this.submitButton = (Button) this.activity.findViewById(ResourceHelper.getResourceId("R.id.btn_submit"));
		this.backButton = (TextView)this.activity.findViewById(ResourceHelper.getResourceId("R.id.back_button"));
		this.titleText = (TextView)this.activity.findViewById(ResourceHelper.getResourceId("R.id.text_card_hint"));
		// Title and bottom tip are rendered as HTML from the menu; when a value is null, the
		// layout's own text stays.
		if(this.cardInfoMenu.getTitle() != null) this.titleText.setText(Html.fromHtml(this.cardInfoMenu.getTitle()));
		this.bottomHintText = (TextView)this.activity.findViewById(ResourceHelper.getResourceId("R.id.text_card_hint_buttom"));
		if(this.cardInfoMenu.getTip2() != null) this.bottomHintText.setText(Html.fromHtml(this.cardInfoMenu.getTip2()));
		this.cardHintImage = (ImageView) this.activity.findViewById(ResourceHelper.getResourceId("R.id.img_card_hint"));
		
		this.smallImageUrl = this.cardInfoMenu.getCardInfo().getSmallImageUrl();
		Bitmap bitmap = this.loadCachedImage(this.smallImageUrl);
		if (bitmap != null) {
			this.cardHintImage.setImageBitmap(bitmap);
			Animation animation = AnimationUtils.loadAnimation(activity, ResourceHelper.getResourceId("R.anim.sm_image_scale"));
			this.cardHintImage.startAnimation(animation);
		} else if (this.smallImageUrl != null){
			String imageName = URLEncoder.encode(this.smallImageUrl);
			if(! this.imageCache.fileExists("Android/data/com.mellario.pay/res/" + imageName)){
				this.imageTask = new ImageLoadTask(this, (byte) 0);
				this.imageTask.execute(new String[]{this.smallImageUrl});
			}
		}
		// With no amount items the amount row is hidden, and checkInput skips its amount check for
		// the same condition.
		if(this.cardInfoMenu.getCardInfo().getAmountItems().size() == 0){
			LinearLayout linear = (LinearLayout) this.activity.findViewById(ResourceHelper.getResourceId("R.id.Spinner_ll"));
			linear.setVisibility(View.GONE);
		}else{
			this.amountGrid = (GridView) this.activity.findViewById(ResourceHelper.getResourceId("R.id.input_card_gridview"));
	        this.amountAdapter = new AmountGridAdapter(this, this.cardInfoMenu.getAmountMapList().size());
	        this.amountGrid.setAdapter(this.amountAdapter);
	        this.amountGrid.setOnItemClickListener(new AmountItemClickListener(this, (byte) 0));
	        if(this.activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
	        	// Landscape side padding is (11 − n) × 15 px, so 5 amounts give 90 px per side and
	        	// 11 or more give none. The grid uses 7 columns once n reaches 7, and otherwise
	        	// one column per amount.
	        	int padding = (11-this.cardInfoMenu.getAmountMapList().size())*15;
	        	if(padding > 0)
	        		this.amountGrid.setPadding(padding, 0, padding, 0);
	        	if(this.cardInfoMenu.getAmountMapList().size()/7 > 0){
	        		this.amountGrid.setNumColumns(7);
	        	}else{ 
	        		this.amountGrid.setNumColumns(this.cardInfoMenu.getAmountMapList().size());
	        	}
	        }else if(this.activity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	        	// Portrait uses 4 columns once there are 4 or more amounts, and otherwise one per
	        	// amount. Other orientations keep the layout's column count.
	        	if(this.cardInfoMenu.getAmountMapList().size()/4 > 0){
	        		this.amountGrid.setNumColumns(4);
	        	}else{ 
	        		this.amountGrid.setNumColumns(this.cardInfoMenu.getAmountMapList().size());
	        	}
	        }
		}

		CardConstraint cardConstraint = null;
		List<CardConstraint> constraints = this.cardInfoMenu.getConstraints();
		// Only the first constraint decides which fields appear, while checkInput still checks the
		// input against every constraint.
		if (constraints != null && constraints.size() > 0) {
			cardConstraint = constraints.get(0);
		}

		CardInfo cardInfo = this.cardInfoMenu.getCardInfo();
		//卡号输入框
		if (cardConstraint != null && cardConstraint.getNumLen() > 0) {
			this.cardNumEdit = (EditText) this.activity.findViewById(ResourceHelper.getResourceId("R.id.edt_card_num"));
			if (cardInfo.getTip("cardNumTip", null) != null)
				this.cardNumEdit.setHint(cardInfo.getTip("cardNumTip", null)); // hint
			this.cardNumEdit.setOnFocusChangeListener(new CardNumFocusListener(this, (byte) 0));
			this.cardNumEdit.addTextChangedListener(new CardNumberFormatWatcher(this, (byte) 0));
		} else {
			LinearLayout linear = (LinearLayout) this.activity.findViewById(ResourceHelper.getResourceId("R.id.Card_num_ll"));
			linear.setVisibility(View.GONE);
		}
		//卡密码输入框
		if (cardConstraint != null && cardConstraint.getPwdLen() > 0) {
			this.cardPwdEdit = (EditText) this.activity.findViewById(ResourceHelper.getResourceId("R.id.edt_card_psw"));
			if (cardInfo.getTip("cardPwdTip", null) != null){
				this.cardPwdEdit.setHint(cardInfo.getTip("cardPwdTip", null));
				this.cardPwdEdit.addTextChangedListener(new CardNumberFormatWatcher(this, (byte) 0));
			}
		} else {
			LinearLayout linear = (LinearLayout) this.activity.findViewById(ResourceHelper.getResourceId("R.id.Card_psw_ll"));
			linear.setVisibility(View.GONE);
		}

		this.submitListener = new SubmitChargeClickListener(this);
		this.submitButton.setOnClickListener(this.submitListener);
		
		this.backButton.setOnClickListener(new BackClickListener(this));
	}


	@Override
	public final void onPause() {
		// The field is cleared before dialogs are dismissed, so the waiting dialog's
		// ReceiverUnregisterListener finds null. A second unregisterReceiver call would throw
		// IllegalArgumentException.
		if (this.resultReceiver != null) {
			this.activity.unregisterReceiver(this.resultReceiver);
			this.resultReceiver = null;
		}
		this.activity.dismissAllDialogs();

		InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(this.activity.INPUT_METHOD_SERVICE);
		// Same keyboard hiding as in checkInput, number field first.
		if(imm.isActive()){
			if(this.cardNumEdit!=null && this.cardNumEdit.getWindowToken()!=null)
				imm.hideSoftInputFromWindow(
					this.cardNumEdit.getWindowToken(),0 );
			else if(this.cardPwdEdit!=null && this.cardPwdEdit.getWindowToken()!=null)
				imm.hideSoftInputFromWindow(
						this.cardPwdEdit.getWindowToken(),0 );
		}

		// A close_action broadcast goes out on every pause, including each exit.
		Intent intent = new Intent();
		intent.setAction("close_action");
		this.activity.sendBroadcast(intent);
	}

	/**
	 * 退出计费流程,导航到合适的界面
	 */
	final void exit(){
		// onPause runs first, so the receiver is released and dialogs are closed before the screen
		// is left.
		this.onPause();
		// A non-zero channel id finishes the activity. Zero instead builds a MainMenuPage on the
		// same activity and calls its onCreate directly.
		if (AppState.getChannelId() != 0){
			this.activity.finish();
		} else{
			new MainMenuPage(this.activity).onCreate(null);
		}

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled by returning true, not only Back.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.exit();
		return true;
	}

}
