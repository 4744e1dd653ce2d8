package unnamed;

import android.os.RemoteException;

import com.mellario.pay.common.service.IPayCtrlServiceCallback;
import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.gamebase.manager.GameBasePayCtrlServiceManager;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.common.ResponseInfo;

public final class PayCtrlServiceImpl extends PayCtrlServiceStub
{
	final PayCtrlService service;

	public PayCtrlServiceImpl(PayCtrlService service)
	{
		this.service = service;
	}

	public final void registerCallback(IPayCtrlServiceCallback callback)
	{
		if (PayCtrlService.a(this.service) == 0)
		{
			PayCtrlService.a(this.service, callback);
		}
	}

	public final void unregisterCallback(IPayCtrlServiceCallback callback)
	{
		if (PayCtrlService.b(this.service) == callback)
		{
			PayCtrlService.a(this.service, (IPayCtrlServiceCallback) null);
		}
	}

	public final void startPay(String payBeanStr)
	{
		if (PayCtrlService.a(this.service) == 0)
		{
			PayCtrlService.a(this.service, 1);
			this.service.b = false;

			String errorString = PayCtrlService.a(this.service, payBeanStr);
			if (errorString != null)
			{
				PayCtrlService.a(this.service, 401);
				this.service.a(errorString + ResourceHelper.formatErrorCode(PayCtrlService.a(this.service)),
					ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
			}
			else
			{
				this.service.a(ResourceHelper.getResourceString("R.string.STRING_HINT_GET_CHANNEL"), null, null);

				String requestBean = payBeanStr + "&" + PayCtrlService.c(this.service).buildInfoString();
				ResponseInfo responseInfo = PayCtrlService.d(this.service).a(requestBean);
				if (responseInfo.getMsgCode() != 200)
				{
					PayCtrlService.a(this.service, 402);
					String defaultTip = ResourceHelper.getResourceString("R.string.STRING_HINT_SERVER_RET_ERROR");
					String tip = responseInfo.getMsgTip() != null ? responseInfo.getMsgTip() : defaultTip;
					this.service.a(tip + ResourceHelper.formatErrorCode(PayCtrlService.a(this.service)),
						ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
					if (this.service.b)
					{
						this.service.stopSelf();
					}
				}
				else
				{
					PayCtrlService.a(this.service, (OperatorChannelInfo) FormObjectConverter.fromJson(
						responseInfo.getResponseData(), new OperatorChannelInfoType(this).getType()));
					if (PayCtrlService.e(this.service) == null)
					{
						PayCtrlService.a(this.service, 402);
						this.service.a(ResourceHelper.getResourceString("R.string.STRING_HINT_NETWORK_ERROR")
							+ ResourceHelper.formatErrorCode(PayCtrlService.a(this.service)),
							ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
						if (this.service.b)
						{
							this.service.stopSelf();
						}
					}
					else if (PayCtrlService.e(this.service).getResult() == 418)
					{
						// Simulated pay: the user answers success or failure in the dialog
						PayCtrlService.a(this.service, -1);
						this.service.a(ResourceHelper.getResourceString("R.string.STRING_HINT_SIMULATE_PAY_TIP"),
							ResourceHelper.getResourceString("R.string.STRING_HINT_SUCCESS"),
							ResourceHelper.getResourceString("R.string.STRING_HINT_FAILED"));
					}
					else
					{
						String channelError = PayCtrlService.b(this.service, PayCtrlService.e(this.service));
						if (channelError != null)
						{
							PayCtrlService.a(this.service, 403);
							this.service.a(channelError + ResourceHelper.formatErrorCode(PayCtrlService.a(this.service)),
								ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
							if (this.service.b)
							{
								this.service.stopSelf();
							}
						}
						else if (PayCtrlService.e(this.service).getPayMethod() == 100)
						{
							PayCtrlService.a(this.service, new SmsPayManager(this.service.getApplicationContext(), this.service));
							this.service.a = PayCtrlService.f(this.service);
							this.service.a.handleChannel(PayCtrlService.g(this.service), PayCtrlService.e(this.service));
						}
						else if (PayCtrlService.e(this.service).getPayMethod() == 101)
						{
							PayCtrlService.a(this.service,
								new GameBasePayCtrlServiceManager(this.service.getApplicationContext(), this.service));
							this.service.a = PayCtrlService.h(this.service);
							this.service.a.handleChannel(PayCtrlService.g(this.service), PayCtrlService.e(this.service));
						}
					}
				}
			}
		}
	}

	private void sendSmsPay(int msgCode, int payPrice)
	{
		this.service.a("msg_code=" + 100 + "&" + "pay_status" + "=100&" + "pay_price" + "=" + 0, false);

		this.service.a(ResourceHelper.getResourceString("R.string.STRING_HINT_SENDING_SMS"), null, null);

		PayCtrlService.a(this.service, new SmsPayManager(this.service.getApplicationContext(), this.service));

		PayCtrlService.f(this.service).setPayId(PayCtrlService.e(this.service).getPayId());
		PayCtrlService.f(this.service).finishPay(msgCode, payPrice);
	}

	public final void onClickCancel() throws RemoteException
	{
		if (PayCtrlService.a(this.service) == -1)
		{
			sendSmsPay(101, 0);
		}
		else
		{
			this.service.a.onClickCancel();
		}
	}

	public final void onClickConfirm() throws RemoteException
	{
		if (PayCtrlService.a(this.service) == -1)
		{
			sendSmsPay(102, PayCtrlService.g(this.service) * 100);
		}
		else if ((PayCtrlService.a(this.service) > 400) && (PayCtrlService.a(this.service) < 404))
		{
			String result = "msg_code=" + 101 + "&" + "error_code" + "=" + PayCtrlService.a(this.service);
			this.service.a(result, true);

			PayCtrlService.a(this.service, 0);

			this.service.stopSelf();
		}
		else if (this.service.a != null)
		{
			this.service.a.onClickConfirm();
		}
	}

	public final void onCloseUI() throws RemoteException
	{
		if (this.service.a != null)
		{
			this.service.a.onClickConfirm();
		}
	}

	public final int getPayStatus() throws RemoteException
	{
		if (PayCtrlService.a(this.service) == 7)
		{
			this.service.stopSelf();
			return PayCtrlService.a(this.service);
		}
		int status = PayCtrlService.a(this.service);
		if (this.service.a != null)
		{
			status = this.service.a.getPayStatus();
		}
		return status;
	}

	public final void doBackgroundPay() throws RemoteException
	{
		this.service.b = true;

		if ((PayCtrlService.a(this.service) > 400) && (PayCtrlService.a(this.service) < 404))
		{
			String result = "msg_code=" + 101 + "&" + "error_code" + "=" + PayCtrlService.a(this.service);
			this.service.a(result, true);

			PayCtrlService.a(this.service, 0);

			this.service.stopSelf();
		}
		else if (this.service.a != null)
		{
			this.service.a.doBackgroundPay();
		}
	}
}
