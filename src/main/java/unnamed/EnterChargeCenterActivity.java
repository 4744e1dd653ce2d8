/*
 * Opens the charge center. onCreate rebuilds the payment details from the saved bundle, checks
 * them, registers a receiver for "mainInfoAction", shows a cancelable waiting dialog and starts a
 * network request. handleMainInfoResponse parses either a main menu (channel 0) or a card menu,
 * stores it in AppState and creates the next screen; on failure it shows an error dialog whose
 * dismissal finishes the activity. The screen held in AppState is shared state: pause, resume and
 * back-key events are forwarded to it when it is not this object, and onPause clears all of
 * AppState.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mellario.pay.third.activity.base.BaseActivity;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.MainMenu;

public final class EnterChargeCenterActivity extends BaseScreen
{
    private static Tag logger = Tag.of("[EnterChargeCenterActivity]");

    private Intent requestIntent = null;
    /**
     * Parsed main menu from a channel-0 response; it stays null on the card-menu path.
     */
    MainMenu mainMenu = null;
    /**
     * Registered in onCreate and unregistered in onPause; null means there is nothing to
     * unregister.
     */
    BroadcastReceiver resultReceiver = null;

    private AppInfo paymentInfo = null;
    /**
     * The host activity restored from the saved bundle. Dialogs, receivers and finish calls all go
     * through it.
     */
    BaseActivity activity = null;

    static void clearResultReceiver(EnterChargeCenterActivity screen)
    {
        // Nulling the field makes onPause skip its unregister call, so code that has already
        // unregistered the receiver calls this.
        screen.resultReceiver = null;
    }

    // Parses the main info response and opens the matching next screen; returns false on error.
    static boolean handleMainInfoResponse(EnterChargeCenterActivity screen, ResponseInfo info)
    {
        boolean handled;
        // Any message code other than 200 is an error. The server's tip is shown if present,
        // otherwise a default resource string.
        if (info.getMsgCode() != 200)
        {
            String defaultTip = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
            String tip = info.getMsgTip() != null ? info.getMsgTip() : defaultTip;
            screen.activity.showDialog(ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), tip,
                    new ErrorDialogDismissListener(screen));
            handled = false;
        }
        else
        {
            // Channel 0 expects a MainMenu with a grid list. Every other channel expects a
            // CardInfoMenu with both card info and constraints.
            if (AppState.getChannelId() == 0)
            {
                screen.mainMenu = (MainMenu) FormObjectConverter.fromJson(info.getResponseData(),
                        new MainMenuTypeToken(screen).getType());
                if (screen.mainMenu == null || screen.mainMenu.getGridList() == null)
                {
                    screen.activity.showDialog(ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                            ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT"),
                            new MainMenuErrorDismissListener(screen));
                    // These early returns skip dismissAllDialogs below; the activity finishes when
                    // the error dialog is dismissed.
                    return false;
                }
                AppState.setMainMenu(screen.mainMenu);
                // The next screen gets the same host activity and is created with a null bundle.
                new MainMenuPage(screen.activity).onCreate(null);
            }
            else
            {
                CardInfoMenu menu = (CardInfoMenu) FormObjectConverter.fromJson(info.getResponseData(),
                        new CardInfoMenuTypeToken(screen).getType());
                if (menu == null || menu.getCardInfo() == null || menu.getConstraints() == null)
                {
                    screen.activity.showDialog(ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"),
                            ResourceHelper.getResourceString("R.string.GET_DATA_TIMROUT_HINT"),
                            new CardMenuErrorDismissListener(screen));
                    return false;
                }
                int cardIndex = menu.getCardInfo().getCardIndex();
                AppState.setCardInfoMenu(menu);
                // Card index 54 or 200 opens BankCardInputActivity; any other index, for example
                // 7, opens CardInputPresenter.
                if (cardIndex != 54 && cardIndex != 200)
                {
                    new CardInputPresenter(screen.activity).onCreate(null);
                }
                else
                {
                    new BankCardInputActivity(screen.activity).onCreate(null);
                }
            }
            // Reached only after a next screen was created, because the error paths above never
            // get here.
            screen.activity.dismissAllDialogs();
            handled = true;
        }
        return handled;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // With no saved bundle, or no "MAINACTIVITY" entry in it, onCreate does nothing and
        // activity stays null.
        if (savedInstanceState != null)
        {
            activity = (BaseActivity) savedInstanceState.get("MAINACTIVITY");
            if (activity != null)
            {
                // This screen becomes the current AppState screen, so onKeyDown treats it as
                // current and finishes the activity on back.
                AppState.setScreen(this);
                activity.setContentView(ResourceHelper.getResourceId("R.layout.main_sm"));
                paymentInfo = new AppInfo();
                paymentInfo.setMerchantId(savedInstanceState
                        .getString("merchantId_tag"));
                paymentInfo.setMerchantSign(savedInstanceState
                        .getString("merchantSign_tag"));
                paymentInfo.setSkyId(savedInstanceState
                        .getString("sky_id_tag"));
                paymentInfo.setOrderId(savedInstanceState
                        .getString("orderId_tag"));
                paymentInfo.setProductName(savedInstanceState
                        .getString("productName_tag"));
                paymentInfo.setAppHint(savedInstanceState
                        .getString("appHint_tag"));
                paymentInfo.setAppId(savedInstanceState.getString("appId_tag"));
                paymentInfo.setToken(savedInstanceState
                        .getString("token_tag"));
                paymentInfo.setNotifyAddress(savedInstanceState
                        .getString("notify_address_tag"));
                paymentInfo.setPortalId(savedInstanceState
                        .getString("protal_id_tag"));
                paymentInfo.setPrice(savedInstanceState
                        .getString("price_tag"));
                paymentInfo.setReserved1(savedInstanceState
                        .getString("reserved1_tag"));
                paymentInfo.setReserved2(savedInstanceState
                        .getString("reserved2_tag"));
                paymentInfo.setReserved3(savedInstanceState
                        .getString("reserved3_tag"));

                // Merchant id, merchant sign, order id and app id are required; the other fields
                // may be null. For example, a bundle without orderId_tag shows the app info error
                // dialog and sends no request.
                boolean isValidAppInfo = paymentInfo.getMerchantId() != null
                        && paymentInfo.getMerchantSign() != null && paymentInfo.getOrderId() != null
                        && paymentInfo.getAppId() != null;
                if (!isValidAppInfo)
                {
                    activity.showDialog(ResourceHelper
                                    .getResourceString("R.string.ERROR_DIALOG_TITLE"),
                                    ResourceHelper
                        .getResourceString("R.string.APP_INFO_ERROR_HINT"),
                        new AppInfoErrorDismissListener(this));
                }
                else
                {
                    AppState.setAppInfo(paymentInfo);

                    // The receiver is registered before the request starts, so a quick reply on
                    // "mainInfoAction" can already be received.
                    resultReceiver = new ResponseReceiver(this, (byte) 0);
                    IntentFilter mainFilter = new IntentFilter(
                            "mainInfoAction");
                    // On API 33 and later it is registered as not exported, so other apps cannot
                    // send to it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        activity.registerReceiver(resultReceiver, mainFilter, Context.RECEIVER_NOT_EXPORTED);
                    }
                    else
                    {
                        activity.registerReceiver(resultReceiver, mainFilter);
                    }

                    // The dialog is cancelable, and cancelling it finishes the activity through
                    // FinishOnCancelListener.
                    activity.showProgressDialog(ResourceHelper
                            .getResourceString("R.string.ENTER_CHARGE_CENTER_WAITING_HINT"),
                            true, new FinishOnCancelListener(this),
                        new ReceiverDismissListener(this));

                    requestIntent = new Intent();

                    requestIntent
                            .putExtra(
                                    "action_tag",
                                    "mainInfoAction");
                    // Request type 1000 for channel 0 and 2001 for any other channel, which
                    // matches the menu type that handleMainInfoResponse parses for each channel.
                    if(AppState.getChannelId() == 0)
                    {
                        requestIntent
                                .putExtra(
                                        "request_type_tag",
                                        1000);
                    }
                    else
                    {
                        requestIntent
                                .putExtra(
                                        "request_type_tag",
                                        2001);
                    }
                    new NetRequestService(activity.getApplicationContext(), "[EnterChargeCenterActivity]").startRequest(requestIntent);
                }
            }
        }
    }

    @Override
    public final void onPause()
    {
        // After this, replies on "mainInfoAction" no longer reach this screen.
        if (resultReceiver != null)
        {
            activity.unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        
        // The current screen is read before AppState.clearAll wipes it. This screen is skipped so
        // its own onPause is not called again recursively.
        final BaseScreen screen = AppState.getScreen();
        if (screen != null && screen != this)
        {
            screen.onPause();
        }
        
        AppState.clearAll();

        super.onPause();
    }

    @Override
    public final void onResume()
    {
        final BaseScreen screen = AppState.getScreen();
        // Skipping this screen keeps onResume from calling itself endlessly.
        if (screen != null && screen != this)
        {
            screen.onResume();
        }
        
        super.onResume();
    }


    @Override
    public final boolean onKeyDown(int keycode, KeyEvent e)
    {
        if (keycode == KeyEvent.KEYCODE_BACK)
        {
            final BaseScreen screen = AppState.getScreen();
            // If this screen is current, back finishes the activity. Otherwise the current screen
            // handles it, and with no current screen back does nothing.
            if (screen == this)
            {
                activity.finish();
            }
            else if (screen != null)
            {
                screen.onKeyDown(keycode, e);
            }
        }
        // Returns true for every key, so all key events are consumed here, not only back.
        return true;
    }
}
