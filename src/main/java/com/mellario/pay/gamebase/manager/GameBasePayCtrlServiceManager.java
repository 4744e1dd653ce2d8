package com.mellario.pay.gamebase.manager;

import android.content.Context;

import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.gamebase.GameBaseChannelInfo;
import com.mellario.payment.android.model.gamebase.GameBaseResponse;
import com.mellario.payment.android.model.gamebase.GameBaseStatusInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.FormObjectConverter;
import unnamed.GameBaseNetworkManager;
import unnamed.PayCtrlServiceBase;
import unnamed.ResourceHelper;
import unnamed.ResponseBody;

/**
 * 游戏基地计费（payMethod 101）：用户确认后，未注册的玩家先注册（经运营商代理时），再经 gamebase/pay.do 支付
 * 状态：0 空闲，2 等待用户确认，3 支付中
 */
public class GameBasePayCtrlServiceManager extends PayCtrlServiceBase
{
	private Context context;
	private PayCtrlService service;
	private OperatorChannelInfo channelInfo;
	private volatile int status;

	public GameBasePayCtrlServiceManager(Context context, PayCtrlService service)
	{
		this.context = context;
		this.service = service;
	}

	public void handleChannel(int payPrice, OperatorChannelInfo channelInfo)
	{
		this.channelInfo = channelInfo;
		this.status = 2;
		this.service.sendUiInfo(String.format(ResourceHelper.getResourceString("R.string.STRING_HINT_FIRST_CONFIRM"), payPrice),
			ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"),
			ResourceHelper.getResourceString("R.string.STRING_HINT_CANCEL"));
	}

	public void onClickConfirm()
	{
		if (this.status != 2)
		{
			return;
		}
		this.status = 3;
		this.service.sendUiInfo(ResourceHelper.getResourceString("R.string.STRING_HINT_SYN_DATA"), null, null);
		new Thread(new Runnable()
		{
			public void run()
			{
				pay();
			}
		}).start();
	}

	public void onClickCancel()
	{
		if (this.status == 2)
		{
			finish(GameBaseStatusInfo.GB_STATUS_CANCEL, 0);
		}
	}

	public void onCloseUI()
	{}

	public int getPayStatus()
	{
		return this.status;
	}

	public void doBackgroundPay()
	{
		if (this.status == 2)
		{
			this.status = 0;
			PayCtrlService.setStatus(this.service, 0);
			this.service.stopSelf();
		}
	}

	private void pay()
	{
		GameBaseNetworkManager network = new GameBaseNetworkManager(this.context);
		GameBaseChannelInfo gameBaseInfo = this.channelInfo.getGameBaseChannelInfo();
		if (gameBaseInfo.getUserId() == null)
		{
			// 注册玩家，只能经运营商代理（否则 postBinary 返回 null）
			ResponseBody body = network.postBinary("partnerId=" + gameBaseInfo.getRegPartnerId() + "&partnerPsw="
				+ gameBaseInfo.getRegPartnerPsw(), "http://" + gameBaseInfo.getRegUrl());
			if (body != null && body.getInputStream() != null)
			{
				gameBaseInfo.setUserId(FormObjectConverter.readStream(body.getInputStream()));
			}
		}
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("payId", this.channelInfo.getPayId());
		request.put("userId", gameBaseInfo.getUserId());
		request.put("gameBaseInfos", gameBaseInfo.getGameBaseInfos());
		GameBaseResponse response = network.postJson(FormObjectConverter.toJson(request));
		if (response == null)
		{
			finish(GameBaseStatusInfo.GB_STATUS_PAY_CONNECT_FAILED, 0);
		}
		else
		{
			finish(response.getStatus(), response.getPrice());
		}
	}

	// 成功为 pay_status=102 与实际扣费，其余为 pay_status=101
	private void finish(int gameBaseStatus, int price)
	{
		this.status = 0;
		PayCtrlService.setStatus(this.service, 0);
		if (gameBaseStatus == GameBaseStatusInfo.GB_STATUS_SEND_SUCCESS)
		{
			this.service.sendPayResult("msg_code=100&pay_status=102&pay_price=" + price, true);
		}
		else
		{
			this.service.sendPayResult("msg_code=100&pay_status=101&pay_price=0", true);
		}
		this.service.stopSelf();
	}
}
