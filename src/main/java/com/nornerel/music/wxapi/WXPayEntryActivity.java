/*
 * Turns WeChat pay responses into EventBus events on the default bus. Error code 0 posts a success
 * event, -1 a failure event and -2 a cancel event. Any other code, and any response that is not a
 * PayResp, posts nothing.
 */
package com.nornerel.music.wxapi;

import com.nornerel.music.event.WxPayCanceledEvent;
import com.nornerel.music.event.WxPayFailedEvent;
import com.nornerel.music.event.WxPaySuccessEvent;
import com.nornerel.sharesdk.sso.wechat.WXCallbackActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends WXCallbackActivity {
	@Override
	public void onResp(BaseResp resp) {
		// Non-pay responses are dropped here rather than passed on to the parent.
		if (resp instanceof PayResp) {
			switch (resp.errCode) {
				case 0:
					// 支付成功
					EventBus.getDefault().post(new WxPaySuccessEvent());
					break;
				case -1:
					// 支付失败
					EventBus.getDefault().post(new WxPayFailedEvent());
					break;
				case -2:
					// 取消支付
					EventBus.getDefault().post(new WxPayCanceledEvent());
					break;
			}
		}
	}
}
