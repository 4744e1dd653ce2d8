package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.SmsStaInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

/**
 * SMS pay (payMethod 100): after the user confirms, sends each SMS of the channel, waits for the
 * send status of each, syncs them to the server and reports the amount that was sent.
 * Status: 0 idle, 2 waiting for the user's confirm, 3 sending.
 */
public final class SmsPayManager extends PayCtrlServiceBase
{
	private static final String SENT_ACTION = "com.mellario.pay.SMS_SENT";
	private static final long SEND_TIMEOUT = 60000L;

	private Context context;
	private PayCtrlService service;
	private OperatorChannelInfo channelInfo;
	private String payId;
	/**
	 * Volatile because finishPay's thread resets it while UI calls read it.
	 */
	private volatile int status;
	private SmsSynDataInfo synData;
	/**
	 * SMS handed to SmsManager whose sent status has not come back yet. Guarded by this.
	 */
	private int waiting;
	/**
	 * The timeout runs on the main thread. The receiver, registered without a handler, also runs
	 * there, so the two never overlap.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BroadcastReceiver sentReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context ctx, Intent intent)
		{
			// -1 when the extra is missing. It matches no entry unless an SMS has id -1.
			onSent(intent.getIntExtra("sms_id", -1), getResultCode());
		}
	};
	private final Runnable timeout = new Runnable()
	{
		public void run()
		{
			finishSending();
		}
	};

	public SmsPayManager(Context context, PayCtrlService service)
	{
		this.context = context;
		this.service = service;
	}

	public void setPayId(String payId)
	{
		this.payId = payId;
	}

	public void handleChannel(int payPrice, OperatorChannelInfo channelInfo)
	{
		this.channelInfo = channelInfo;
		this.payId = channelInfo.getPayId();
		// Only in status 2 do onClickConfirm and onClickCancel act.
		this.status = 2;
		this.service.sendUiInfo(String.format(ResourceHelper.getResourceString("R.string.STRING_HINT_FIRST_CONFIRM"), payPrice),
			ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"),
			ResourceHelper.getResourceString("R.string.STRING_HINT_CANCEL"));
	}

	public void onClickConfirm()
	{
		// A second click, or a click after cancel, does nothing.
		if (this.status != 2)
		{
			return;
		}
		this.status = 3;
		// An interim result with price 0. The final result follows from finishPay.
		this.service.sendPayResult("msg_code=100&pay_status=100&pay_price=0", false);
		this.service.sendUiInfo(ResourceHelper.getResourceString("R.string.STRING_HINT_SENDING_SMS"), null, null);
		sendSms();
	}

	// The user declines: nothing is sent, each SMS is synced as not chosen
	public void onClickCancel()
	{
		if (this.status != 2)
		{
			return;
		}
		this.status = 3;
		this.synData = new SmsSynDataInfo();
		for (PaySmsInfo info : this.channelInfo.getPaySmsInfos())
		{
			SmsStaInfo staInfo = newStaInfo(info);
			staInfo.setUserSelect(SmsStaInfo.USER_SELECT_N);
			this.synData.getSmsStaInfos().add(staInfo);
		}
		finishPay(101, 0);
	}

	public void onCloseUI()
	{}

	public int getPayStatus()
	{
		return this.status;
	}

	// Without the UI a pay that was not confirmed is dropped; one that is sending goes on
	public void doBackgroundPay()
	{
		if (this.status == 2)
		{
			this.status = 0;
			PayCtrlService.setStatus(this.service, 0);
			this.service.stopSelf();
		}
	}

	private SmsStaInfo newStaInfo(PaySmsInfo info)
	{
		SmsStaInfo staInfo = new SmsStaInfo();
		staInfo.setSmsId(info.getSmsId());
		staInfo.setSpCode(info.getSpCode());
		staInfo.setPrice(info.getPrice());
		return staInfo;
	}

	private void sendSms()
	{
		this.synData = new SmsSynDataInfo();
		// Registered before any SMS is sent, so no sent broadcast arrives unheard.
		this.context.registerReceiver(this.sentReceiver, new IntentFilter(SENT_ACTION));
		for (PaySmsInfo info : this.channelInfo.getPaySmsInfos())
		{
			SmsStaInfo staInfo = newStaInfo(info);
			staInfo.setUserSelect(SmsStaInfo.USER_SELECT_Y);
			staInfo.setSendTime(System.currentTimeMillis());
			this.synData.getSmsStaInfos().add(staInfo);
			Intent sent = new Intent(SENT_ACTION);
			sent.putExtra("sms_id", info.getSmsId());
			// The SMS id is the request code, so SMS with distinct ids get distinct
			// PendingIntents.
			PendingIntent sentIntent = PendingIntent.getBroadcast(this.context, info.getSmsId(), sent, 0);
			try
			{
				SmsManager.getDefault().sendTextMessage(info.getSpCode(), null, info.getSmsContent(), sentIntent, null);
				synchronized (this)
				{
					// Counted only once sendTextMessage returned. An SMS that threw keeps
					// SEND_EXCEPTION and is not waited for.
					this.waiting++;
				}
			}
			catch (Exception e)
			{
				staInfo.setSmsStatus(SmsStaInfo.SMS_STATUS_SEND_EXCEPTION);
			}
		}
		synchronized (this)
		{
			// Nothing is awaited, so finish at once instead of after the 60 s wait.
			if (this.waiting == 0)
			{
				this.handler.post(this.timeout);
				return;
			}
		}
		// Statuses that have not come in by 60000 ms are marked TIMEOUT by finishSending.
		this.handler.postDelayed(this.timeout, SEND_TIMEOUT);
	}

	private void onSent(int smsId, int resultCode)
	{
		for (SmsStaInfo staInfo : this.synData.getSmsStaInfos())
		{
			// Only the first status for an SMS counts. A repeated broadcast for the same id is
			// ignored.
			if (staInfo.getSmsId() == smsId && staInfo.getSmsStatus() == SmsStaInfo.SMS_STATUS_NOT_INIT)
			{
				staInfo.setSmsStatus(toSmsStatus(resultCode));
				staInfo.setSmsFailCode(resultCode);
				staInfo.setRecvStatTime(System.currentTimeMillis());
				synchronized (this)
				{
					this.waiting--;
					// Only the last status to arrive cancels the timeout and finishes, so
					// finishSending runs once.
					if (this.waiting > 0)
					{
						return;
					}
				}
				this.handler.removeCallbacks(this.timeout);
				finishSending();
				return;
			}
		}
	}

	private static int toSmsStatus(int resultCode)
	{
		switch (resultCode)
		{
		case Activity.RESULT_OK:
			return SmsStaInfo.SMS_STATUS_SEND_SUCCESS;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			return SmsStaInfo.SMS_STATUS_ERROR_GENERIC_FAILURE;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			return SmsStaInfo.SMS_STATUS_ERROR_NO_SERVICE;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			return SmsStaInfo.SMS_STATUS_ERROR_NULL_PDU;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			return SmsStaInfo.SMS_STATUS_ERROR_RADIO_OFF;
		default:
			// Any other code maps to UNKOWN. The raw code is still kept as the fail code.
			return SmsStaInfo.SMS_STATUS_ERROR_UNKOWN;
		}
	}

	// All statuses are in, or the wait timed out: the SMS sent count towards the price
	private void finishSending()
	{
		try
		{
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; that is ignored.
			this.context.unregisterReceiver(this.sentReceiver);
		}
		catch (Exception e)
		{}
		int sentPrice = 0;
		for (SmsStaInfo staInfo : this.synData.getSmsStaInfos())
		{
			if (staInfo.getSmsStatus() == SmsStaInfo.SMS_STATUS_NOT_INIT)
			{
				staInfo.setSmsStatus(SmsStaInfo.SMS_STATUS_TIMEOUT);
			}
			else if (staInfo.getSmsStatus() == SmsStaInfo.SMS_STATUS_SEND_SUCCESS)
			{
				// A single SMS of price 200 that was sent gives "pay_status=102&pay_price=200".
				// SMS that failed or timed out add nothing.
				sentPrice += staInfo.getPrice();
			}
		}
		finishPay(sentPrice > 0 ? 102 : 101, sentPrice);
	}

	// Syncs the SMS statuses to the server, then reports "msg_code=100&pay_status=..&pay_price=.."
	public void finishPay(final int payStatus, final int payPrice)
	{
		// Null when no SMS list was built; an empty sync is then sent.
		if (this.synData == null)
		{
			this.synData = new SmsSynDataInfo();
		}
		// The network request runs off the main thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				SmsPayManager.this.service.sendUiInfo(ResourceHelper.getResourceString("R.string.STRING_HINT_SYN_DATA"), null, null);
				SmsPayManager.this.synData.setPayId(SmsPayManager.this.payId);
				SmsPayManager.this.synData.setSynCount(SmsPayManager.this.synData.getSmsStaInfos().size());
				SmsPayManager.this.synData.setRealPrice(payPrice);
				// The return of requestInfo is not read, so the result reaches the game whether
				// the sync succeeded or not.
				new NetworkManager(SmsPayManager.this.context).requestInfo(FormObjectConverter.toJson(SmsPayManager.this.synData),
					"application/json-skyencoded", ResourceHelper.getBaseUrl() + "sms/syn.do", "POST");
				SmsPayManager.this.status = 0;
				PayCtrlService.setStatus(SmsPayManager.this.service, 0);
				// true here, false for the interim result at confirm.
				SmsPayManager.this.service.sendPayResult("msg_code=100&pay_status=" + payStatus + "&pay_price=" + payPrice, true);
				SmsPayManager.this.service.stopSelf();
			}
		}).start();
	}
}
