/*
 * Server side of the pay control interface. It drives one payment through the status kept on
 * PayCtrlService. startPay validates the order and asks the server for a channel. It then shows an
 * error, enters simulated pay with status -1, or hands the channel to an SMS or game-base manager
 * kept in currentManager. Later button, close, status and background calls either finish the error
 * or simulated flow here or go on to currentManager. Status 0 is idle; 401, 402 and 403 mark
 * order, server and channel errors that a confirm turns into a failure result.
 */
package unnamed;

import android.os.RemoteException;

import com.mellario.pay.common.service.IPayCtrlServiceCallback;
import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.gamebase.manager.GameBasePayCtrlServiceManager;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.common.ResponseInfo;

public final class PayCtrlServiceImpl extends PayCtrlServiceStub
{
	/**
	 * All payment state is read and written on this service through PayCtrlService's static
	 * accessors.
	 */
	final PayCtrlService service;

	public PayCtrlServiceImpl(PayCtrlService service)
	{
		this.service = service;
	}

	/**
	 * A callback is taken only while idle (status 0); during a payment the call does nothing.
	 */
	public final void registerCallback(IPayCtrlServiceCallback callback)
	{
		if (PayCtrlService.getStatus(this.service) == 0)
		{
			PayCtrlService.setCallback(this.service, callback);
		}
	}

	public final void unregisterCallback(IPayCtrlServiceCallback callback)
	{
		// Compared by reference: only the very object held is cleared, and any other object leaves
		// the callback in place.
		if (PayCtrlService.getCallback(this.service) == callback)
		{
			PayCtrlService.setCallback(this.service, null);
		}
	}

	public final void startPay(String payBeanStr)
	{
		// A startPay during a running payment is ignored; status 1 is set at once so a second call
		// finds it busy.
		if (PayCtrlService.getStatus(this.service) == 0)
		{
			PayCtrlService.setStatus(this.service, 1);
			// Reset for each payment; doBackgroundPay sets it, and the error branches below then
			// stop the service themselves.
			this.service.inBackground = false;

			// checkOrder returns a message for a bad order and null for a valid one.
			String errorString = PayCtrlService.checkOrder(this.service, payBeanStr);
			if (errorString != null)
			{
				PayCtrlService.setStatus(this.service, 401);
				// Shows the message with the formatted code 401 and only a confirm button;
				// onClickConfirm then reports the failure.
				this.service.sendUiInfo(errorString + ResourceHelper.formatErrorCode(PayCtrlService.getStatus(this.service)),
					ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
			}
			else
			{
				this.service.sendUiInfo(ResourceHelper.getResourceString("R.string.STRING_HINT_GET_CHANNEL"), null, null);

				// Device information is added as one more &-separated part of the order string.
				String requestBean = payBeanStr + "&" + PayCtrlService.getPhoneInfo(this.service).buildInfoString();
				ResponseInfo responseInfo = this.service.requestChannel(requestBean);
				// Any code other than 200 is an error with status 402; the server's tip is shown
				// when present, otherwise a default.
				if (responseInfo.getMsgCode() != 200)
				{
					PayCtrlService.setStatus(this.service, 402);
					String defaultTip = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
					String tip = responseInfo.getMsgTip() != null ? responseInfo.getMsgTip() : defaultTip;
					this.service.sendUiInfo(tip + ResourceHelper.formatErrorCode(PayCtrlService.getStatus(this.service)),
						ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
					// When the client is in the background the service stops here instead of
					// waiting for a confirm.
					if (this.service.inBackground)
					{
						this.service.stopSelf();
					}
				}
				else
				{
					PayCtrlService.setChannelInfo(this.service, (OperatorChannelInfo) FormObjectConverter.fromJson(
						responseInfo.getResponseData(), new OperatorChannelInfoType(this).getType()));
					// A reply that does not parse leaves the channel null, which is shown as a
					// network error with status 402.
					if (PayCtrlService.getChannelInfo(this.service) == null)
					{
						PayCtrlService.setStatus(this.service, 402);
						this.service.sendUiInfo(ResourceHelper.getResourceString("R.string.STRING_HINT_NETWORK_ERROR")
							+ ResourceHelper.formatErrorCode(PayCtrlService.getStatus(this.service)),
							ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
						if (this.service.inBackground)
						{
							this.service.stopSelf();
						}
					}
					else if (PayCtrlService.getChannelInfo(this.service).getResult() == 418)
					{
						// Simulated pay: the user answers success or failure in the dialog
						PayCtrlService.setStatus(this.service, -1);
						// Status -1 sends the next confirm or cancel to sendSmsPay: the success
						// button gives code 102 with the price times 100, and the failure button
						// gives 101 with 0.
						this.service.sendUiInfo(ResourceHelper.getResourceString("R.string.STRING_HINT_SIMULATE_PAY_TIP"),
							ResourceHelper.getResourceString("R.string.STRING_HINT_SUCCESS"),
							ResourceHelper.getResourceString("R.string.STRING_HINT_FAILED"));
					}
					else
					{
						// checkChannel returns a message when the channel cannot be used and null
						// when it can.
						String channelError = PayCtrlService.checkChannel(this.service, PayCtrlService.getChannelInfo(this.service));
						if (channelError != null)
						{
							PayCtrlService.setStatus(this.service, 403);
							this.service.sendUiInfo(channelError + ResourceHelper.formatErrorCode(PayCtrlService.getStatus(this.service)),
								ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
							if (this.service.inBackground)
							{
								this.service.stopSelf();
							}
						}
						else if (PayCtrlService.getChannelInfo(this.service).getPayMethod() == OperatorChannelInfo.PAY_METHOD_SMS)
						{
							// The manager is kept both in its own slot and in currentManager,
							// which the later client calls forward to.
							PayCtrlService.setSmsPayManager(this.service, new SmsPayManager(this.service.getApplicationContext(), this.service));
							this.service.currentManager = PayCtrlService.getSmsPayManager(this.service);
							this.service.currentManager.handleChannel(PayCtrlService.getPrice(this.service), PayCtrlService.getChannelInfo(this.service));
						}
						else if (PayCtrlService.getChannelInfo(this.service).getPayMethod() == OperatorChannelInfo.PAY_METHOD_GAMEBASE)
						{
							PayCtrlService.setGameBaseManager(this.service,
								new GameBasePayCtrlServiceManager(this.service.getApplicationContext(), this.service));
							this.service.currentManager = PayCtrlService.getGameBaseManager(this.service);
							this.service.currentManager.handleChannel(PayCtrlService.getPrice(this.service), PayCtrlService.getChannelInfo(this.service));
						}
					}
				}
			}
		}
	}

	/**
	 * Ends a simulated payment. It first reports a status-100 result with price 0 and shows the
	 * sending-SMS hint. A new SmsPayManager with the channel's pay id then finishes with the given
	 * code and price. For example, confirming at price 5 passes 102 and 500.
	 */
	private void sendSmsPay(int msgCode, int payPrice)
	{
		this.service.sendPayResult("msg_code=" + 100 + "&" + "pay_status" + "=100&" + "pay_price" + "=" + 0, false);

		this.service.sendUiInfo(ResourceHelper.getResourceString("R.string.STRING_HINT_SENDING_SMS"), null, null);

		PayCtrlService.setSmsPayManager(this.service, new SmsPayManager(this.service.getApplicationContext(), this.service));

		PayCtrlService.getSmsPayManager(this.service).setPayId(PayCtrlService.getChannelInfo(this.service).getPayId());
		PayCtrlService.getSmsPayManager(this.service).finishPay(msgCode, payPrice);
	}

	public final void onClickCancel() throws RemoteException
	{
		// In simulated pay, cancel is a failure with code 101 and price 0; otherwise the call goes
		// to currentManager with no null check, so a manager must be set by then.
		if (PayCtrlService.getStatus(this.service) == -1)
		{
			sendSmsPay(101, 0);
		}
		else
		{
			this.service.currentManager.onClickCancel();
		}
	}

	public final void onClickConfirm() throws RemoteException
	{
		if (PayCtrlService.getStatus(this.service) == -1)
		{
			// The price is multiplied by 100, so 3 becomes 300.
			sendSmsPay(102, PayCtrlService.getPrice(this.service) * 100);
		}
		else if ((PayCtrlService.getStatus(this.service) > 400) && (PayCtrlService.getStatus(this.service) < 404))
		{
			String result = "msg_code=" + 101 + "&" + "error_code" + "=" + PayCtrlService.getStatus(this.service);
			this.service.sendPayResult(result, true);

			PayCtrlService.setStatus(this.service, 0);

			this.service.stopSelf();
		}
		else if (this.service.currentManager != null)
		{
			this.service.currentManager.onClickConfirm();
		}
	}

	/**
	 * Closing the UI counts as a confirm on the manager; with no manager, as in the error and
	 * simulated flows, nothing happens.
	 */
	public final void onCloseUI() throws RemoteException
	{
		if (this.service.currentManager != null)
		{
			this.service.currentManager.onClickConfirm();
		}
	}

	public final int getPayStatus() throws RemoteException
	{
		// Status 7 stops the service and returns 7 without asking the manager.
		if (PayCtrlService.getStatus(this.service) == 7)
		{
			this.service.stopSelf();
			return PayCtrlService.getStatus(this.service);
		}
		int status = PayCtrlService.getStatus(this.service);
		if (this.service.currentManager != null)
		{
			// Once a manager exists, its status replaces the stored one.
			status = this.service.currentManager.getPayStatus();
		}
		return status;
	}

	public final void doBackgroundPay() throws RemoteException
	{
		// Set first so the error path and the manager both see background mode.
		this.service.inBackground = true;

		// The same error-report path as onClickConfirm, since no user is present to press confirm.
		if ((PayCtrlService.getStatus(this.service) > 400) && (PayCtrlService.getStatus(this.service) < 404))
		{
			String result = "msg_code=" + 101 + "&" + "error_code" + "=" + PayCtrlService.getStatus(this.service);
			this.service.sendPayResult(result, true);

			PayCtrlService.setStatus(this.service, 0);

			this.service.stopSelf();
		}
		else if (this.service.currentManager != null)
		{
			this.service.currentManager.doBackgroundPay();
		}
	}
}
