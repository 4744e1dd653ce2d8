package com.mellario.pay.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellario.pay.gamebase.manager.GameBasePayCtrlServiceManager;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.common.ResponseInfo;

import java.util.List;
import java.util.Map;

import unnamed.FormObjectConverter;
import unnamed.NetworkManager;
import unnamed.PayCtrlServiceBase;
import unnamed.PayCtrlServiceImpl;
import unnamed.PhoneInfo;
import unnamed.ResourceHelper;
import unnamed.SmsPayManager;

/**
 * 计费控制服务：校验订单，向服务器取运营商通道，交给短信或游戏基地计费管理
 * 状态：0 空闲，1 计费中，-1 模拟计费，401 订单错误，402 取通道失败，403 通道信息错误
 */
public class PayCtrlService extends Service
{
	// 当前的计费管理
	public PayCtrlServiceBase currentManager;
	// 界面已关闭，计费在后台进行
	public boolean inBackground;

	private int status;
	private IPayCtrlServiceCallback callback;
	private OperatorChannelInfo channelInfo;
	private SmsPayManager smsPayManager;
	private GameBasePayCtrlServiceManager gameBaseManager;
	private int price;
	private final PayCtrlServiceImpl binder = new PayCtrlServiceImpl(this);

	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	public static int getStatus(PayCtrlService service)
	{
		return service.status;
	}

	public static void setStatus(PayCtrlService service, int status)
	{
		service.status = status;
	}

	public static void setCallback(PayCtrlService service, IPayCtrlServiceCallback callback)
	{
		service.callback = callback;
	}

	public static IPayCtrlServiceCallback getCallback(PayCtrlService service)
	{
		return service.callback;
	}

	// 订单缺少必填项或价格不是正整数时返回错误提示，否则记下价格（元）并返回 null
	public static String checkOrder(PayCtrlService service, String payBeanStr)
	{
		Map<String, String> params = FormObjectConverter.parseForm(payBeanStr);
		String error = ResourceHelper.getResourceString("R.string.STRING_HINT_ORDER_INFO_LEGAL_ERROR");
		if (params == null)
		{
			return error;
		}
		String[] keys = {"appId", "merchantId", "merchantSign", "orderId", "price"};
		for (String key : keys)
		{
			if (params.get(key) == null || params.get(key).length() == 0)
			{
				return error;
			}
		}
		try
		{
			service.price = Integer.parseInt(params.get("price"));
		}
		catch (NumberFormatException e)
		{
			return error;
		}
		return service.price > 0 ? null : error;
	}

	public static PhoneInfo getPhoneInfo(PayCtrlService service)
	{
		return PhoneInfo.getInstance(service.getApplicationContext());
	}

	// 向服务器取运营商通道
	public ResponseInfo requestChannel(String request)
	{
		return new NetworkManager(getApplicationContext()).requestInfo(request, "application/x-www-form-skyencoded",
			ResourceHelper.getBaseUrl() + "sms/channel.do", "POST");
	}

	public static void setChannelInfo(PayCtrlService service, OperatorChannelInfo channelInfo)
	{
		service.channelInfo = channelInfo;
	}

	public static OperatorChannelInfo getChannelInfo(PayCtrlService service)
	{
		return service.channelInfo;
	}

	// 通道缺少其计费方式所需的信息时返回错误提示
	public static String checkChannel(PayCtrlService service, OperatorChannelInfo channelInfo)
	{
		List<?> smsInfos = channelInfo.getPaySmsInfos();
		if (channelInfo.getPayMethod() == OperatorChannelInfo.PAY_METHOD_SMS && smsInfos != null && !smsInfos.isEmpty()
			|| channelInfo.getPayMethod() == OperatorChannelInfo.PAY_METHOD_GAMEBASE && channelInfo.getGameBaseChannelInfo() != null)
		{
			return null;
		}
		return ResourceHelper.getResourceString("R.string.STRING_HINT_CHANNEL_INFO_ERROR");
	}

	public static void setSmsPayManager(PayCtrlService service, SmsPayManager manager)
	{
		service.smsPayManager = manager;
	}

	public static SmsPayManager getSmsPayManager(PayCtrlService service)
	{
		return service.smsPayManager;
	}

	public static void setGameBaseManager(PayCtrlService service, GameBasePayCtrlServiceManager manager)
	{
		service.gameBaseManager = manager;
	}

	public static GameBasePayCtrlServiceManager getGameBaseManager(PayCtrlService service)
	{
		return service.gameBaseManager;
	}

	public static int getPrice(PayCtrlService service)
	{
		return service.price;
	}

	// 向界面返回支付结果
	public void sendPayResult(String result, boolean isDestroyCb)
	{
		try
		{
			if (callback != null)
			{
				callback.retPayResult(result, isDestroyCb);
			}
		}
		catch (Exception e)
		{}
	}

	// 更新界面的提示与按钮，按钮文字为 null 时不显示
	public void sendUiInfo(String text, String btnConfirm, String btnCancel)
	{
		try
		{
			if (callback != null)
			{
				callback.retUIInfo(text, btnConfirm, btnCancel);
			}
		}
		catch (Exception e)
		{}
	}
}
