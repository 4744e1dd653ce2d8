/*
 * Binder-side implementation of the remote pay interface that client UIs call. Its state lives in
 * the remote service: an error code used as busy flag and failure code, a pay state (0 after a
 * request, 1 once the control service sends UI info, 2 checked by getPayStatus), the order info
 * and the UI callback. requestPay checks and starts a pay; the click and close methods go to the
 * control service in state 1 or answer with a result string in state 0.
 */
package unnamed;

import android.os.RemoteException;

import com.mellario.pay.sdk.ISkyPayRemoteServiceCallback;
import com.mellario.pay.services.SkyPayRemoteService;

public final class RemoteServiceImpl extends SkyPayRemoteServiceStub {
        final SkyPayRemoteService service;

        public RemoteServiceImpl(SkyPayRemoteService service) {
            super();
            this.service = service;
        }

        /**
         * 释放业务计费UI回调接口
         */
        @Override
        public final void unregisterCallback(ISkyPayRemoteServiceCallback callback) throws RemoteException {
        	// Only the currently registered callback is cleared, compared by reference; any other
        	// callback leaves everything unchanged.
        	if(SkyPayRemoteService.getCallback() == callback){
	        	if (SkyPayRemoteService.getPayCtrlService(this.service) != null) {
	        		SkyPayRemoteService.getPayCtrlService(this.service).unregisterCallback(SkyPayRemoteService.getCtrlCallback(this.service));
	            }
	        	SkyPayRemoteService.setCallback((ISkyPayRemoteServiceCallback)null);
        	}
        }

        /**
         * 注册业务计费UI回调接口
         */
        @Override
        public final void registerCallback(ISkyPayRemoteServiceCallback callback) {
        	// A callback is accepted only while the error code is 0, and a null callback never
        	// replaces the current one.
        	if(SkyPayRemoteService.getErrorCode(this.service) == 0 &&  callback != null){
        		SkyPayRemoteService.setCallback(callback);
        	}
        }

        /**
         * 请求计费
         */
        @Override
        public final void requestPay(String orderInfo) throws RemoteException {
			// Error code 0 means idle; setting it to 1 first makes any further requestPay do
			// nothing until the code is reset, for example by getPayStatus in pay state 2.
			if (SkyPayRemoteService.getErrorCode(this.service) == 0){
				SkyPayRemoteService.setErrorCode(this.service,1);
				SkyPayRemoteService.setOrderInfo(this.service, orderInfo);
				// Pay state 0 makes the click and close handlers answer directly until
				// ServiceCallbackAdapter moves the state to 1.
				SkyPayRemoteService.setPayState(this.service,0);
				// Resources are set up before any hint string below is looked up.
				ResourceHelper.init(this.service.getApplicationContext());
				// When isRunning is false nothing more happens here, and the error code stays at
				// the 1 set above.
				if (SkyPayRemoteService.isRunning(this.service)) {
					if(!SkyPayRemoteService.checkPayRequest(this.service,orderInfo)){
						// If checkPayRequest fails, it leaves an error code from 301 to 306, and
						// each code maps to a hint string with the code appended.
						switch (SkyPayRemoteService.getErrorCode(this.service)) {
						// Each hint goes out with a confirm label and a null third value; the
						// error code stays set, so a later confirm in state 0 reports it, e.g. 303
						// gives msg_code=101&error_code=303.
						case 303:
							//没有插入卡
							SkyPayRemoteService.sendUiInfo(this.service,ResourceHelper
									.getResourceString("R.string.STRING_HINT_NO_SIM_ERROR")
									+ ResourceHelper.formatErrorCode(SkyPayRemoteService.getErrorCode(this.service)),
									ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
							break;
						case 302:
							//没有网络
							SkyPayRemoteService.sendUiInfo(this.service,ResourceHelper
									.getResourceString("R.string.STRING_HINT_NO_NETWORK_ERROR")
									+ ResourceHelper.formatErrorCode(SkyPayRemoteService.getErrorCode(this.service)),
									ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
							break;
						case 304:
							//内存不足
							SkyPayRemoteService.sendUiInfo(this.service,ResourceHelper
									.getResourceString("R.string.STRING_HINT_NO_MEM_ERROR")
									+ ResourceHelper.formatErrorCode(SkyPayRemoteService.getErrorCode(this.service)),
									ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
							break;
						// Codes 305 and 306 share the same hint.
						case 305:
						case 306:
							//正在进行计费
							SkyPayRemoteService.sendUiInfo(this.service,ResourceHelper
									.getResourceString("R.string.STRING_HINT_IS_PAYING_ERROR")
									+ ResourceHelper.formatErrorCode(SkyPayRemoteService.getErrorCode(this.service)),
									ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
							break;
						case 301:
							SkyPayRemoteService.sendUiInfo(this.service,ResourceHelper
									.getResourceString("R.string.STRING_HINT_ORDER_INFO_LEGAL_ERROR")
									+ ResourceHelper.formatErrorCode(SkyPayRemoteService.getErrorCode(this.service)),
									ResourceHelper.getResourceString("R.string.STRING_HINT_CONFIRM"), null);
							///订单信息不正确
							break;
						}
					}else{
						// Checks passed; the pay is handed to runPayMethod with the error code
						// still 1.
						SkyPayRemoteService.runPayMethod(this.service,orderInfo);
					}
				}
			}
        }    
        
        /**
         * 支付确认界面点击取消
         */
        @Override
        public final void onClickCancel() throws RemoteException {
            // In state 1 the click is forwarded to the control service; if it has disconnected,
            // the UI gets the fixed result msg_code=101&error_code=300 instead.
            if (SkyPayRemoteService.getPayState(this.service) == 1) {
                if (SkyPayRemoteService.getPayCtrlService(this.service) != null) {
                	SkyPayRemoteService.getPayCtrlService(this.service).onClickCancel();
                    return;
                }
                SkyPayRemoteService.sendPayResult(this.service,"msg_code=101&error_code=300", true);
                return;
            }
            // In state 0 a cancel always ends with error_code=300; in any other state the click is
            // ignored.
            if (SkyPayRemoteService.getPayState(this.service) == 0) {
            	SkyPayRemoteService.sendPayResult(this.service,"msg_code=101&error_code=300", true);
            }
        }

        /**
         * 支付确认界面点击确认
         */
        @Override
        public final void onClickConfirm() throws RemoteException {
            if (SkyPayRemoteService.getPayState(this.service) == 1) {
                if (SkyPayRemoteService.getPayCtrlService(this.service) != null) {
                	SkyPayRemoteService.getPayCtrlService(this.service).onClickConfirm();
                    return;
                }
                SkyPayRemoteService.sendPayResult(this.service,"msg_code=101&error_code=300", true);
                return;
            }
            if (SkyPayRemoteService.getPayState(this.service) == 0) {
                // Codes 301..306 are the check failures from requestPay, so confirming their hint
                // reports that code, e.g. 302 gives msg_code=101&error_code=302; any other code
                // reports 300.
                if (SkyPayRemoteService.getErrorCode(this.service) > 300 && SkyPayRemoteService.getErrorCode(this.service) < 307) {
                	 SkyPayRemoteService.sendPayResult(this.service,"msg_code=101&error_code=" 
                			 + SkyPayRemoteService.getErrorCode(this.service), true); 
                     return;
                }
                SkyPayRemoteService.sendPayResult(this.service,"msg_code=101&error_code=300", true); 
            }
        }

        @Override
        public final void onCloseUI() throws RemoteException {
        	if (SkyPayRemoteService.getPayState(this.service) == 1) {
            	// In state 1 the close goes to the control service while it is connected.
            	if (SkyPayRemoteService.getPayCtrlService(this.service) != null)
            		SkyPayRemoteService.getPayCtrlService(this.service).onCloseUI();
            } else if (SkyPayRemoteService.getPayState(this.service) == 0){
                // In state 0 closing sends a result only for a check failure code 301..306; other
                // codes send nothing.
                if (SkyPayRemoteService.getErrorCode(this.service) > 300 && SkyPayRemoteService.getErrorCode(this.service) < 307) {
                	 SkyPayRemoteService.sendPayResult(this.service,"msg_code=101&error_code=" 
                			 + SkyPayRemoteService.getErrorCode(this.service), true); 
                }
            }
        }

        @Override
        public final int getPayStatus() {
            // In state 2 a nonzero error code is reset to 0 before being returned, so this call
            // also lets requestPay accept the next order; in other states the code is returned as
            // is, e.g. 1 while a pay runs or 302 after a network check failure.
            if (SkyPayRemoteService.getPayState(this.service) == 2) {
                if (SkyPayRemoteService.getErrorCode(this.service) != 0) {
                	SkyPayRemoteService.setErrorCode(this.service,0);
                }
            }
            return SkyPayRemoteService.getErrorCode(this.service);
        }
    }
