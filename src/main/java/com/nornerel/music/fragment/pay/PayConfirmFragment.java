/*
 * Creates a payment order from one of two test buttons and hands it to the Alipay or WeChat
 * client, using the isPaying flag to block a second order until an outcome arrives. A click calls
 * Pay.createOrder with a subscriber. When that subscriber gets a zero result code, it either runs
 * Alipay's blocking PayTask on a new thread and posts the result map back through mHandler, or
 * builds a WeChat PayReq from the order's JSON and sends it. Alipay outcomes return through the
 * handler. WeChat outcomes return as EventBus events, so the fragment registers on attach and
 * unregisters on detach. paySuccess, payFailed and payCanceled each clear isPaying to reopen the
 * buttons.
 */
package com.nornerel.music.fragment.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.nornerel.music.R;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.pay.OrderDetail;
import com.nornerel.music.data.entity.pay.PayResult;
import com.nornerel.music.data.entity.pay.WxPayInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Pay;
import com.nornerel.music.event.WxPayCanceledEvent;
import com.nornerel.music.event.WxPayFailedEvent;
import com.nornerel.music.event.WxPaySuccessEvent;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.sharesdk.WeChat;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayConfirmFragment extends AbsFragment {

    /**
     * Cached order subscriber, reused across clicks until it is unsubscribed; it is handed to
     * SubscriberUtils in onDetach.
     */
    private RequestSubscriber<RequestResult<OrderDetail>> requestOrderSubscriber;
    /**
     * Set true when a button starts an order, and while it is true every click is ignored. It goes
     * back to false only in paySuccess, payFailed or payCanceled.
     */
    private boolean isPaying = false;

    /**
     * Message code for the Alipay result map that the pay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The handler is built without a Looper argument, so it runs on the Looper of the thread that
     * constructs the fragment. This is how the Alipay result leaves the background pay thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that payV2 returned on the pay thread; PayResult reads
                    // the status out of it.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only a status of exactly "9000" leads to paySuccess. Any other value,
                    // including a null status, goes to payFailed.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        paySuccess();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        payFailed();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected int getContentView() {
        return 0;
    }

    @OnClick({R.id.test, R.id.test_2})
    public void onViewClicked(View view) {
        // Drops clicks while an order is in progress, so one press cannot create two orders.
        if (isPaying) {
            return;
        }
        isPaying = true;
        // The second createOrder argument and the subscriber's payType match: 1 selects the Alipay
        // branch of onComplete and 2 selects the WeChat branch.
        switch (view.getId()) {
            case R.id.test:
                Pay.createOrder(1, 1, 1, getRequestOrderSubscriber(1));
                break;
            case R.id.test_2:
                Pay.createOrder(1, 2, 1, getRequestOrderSubscriber(2));
                break;
        }
    }

    private RequestSubscriber<RequestResult<OrderDetail>> getRequestOrderSubscriber(final int payType) {
        // A new subscriber is built only when none exists or the last one was unsubscribed;
        // otherwise the existing instance is returned unchanged.
        if (null == requestOrderSubscriber
                || requestOrderSubscriber.isUnsubscribed()) {
            requestOrderSubscriber = new RequestSubscriber<RequestResult<OrderDetail>>() {
                @Override
                public void onBefore() {
                    // show loading
                    PayConfirmFragment.this.showLockLoading();
                }

                @Override
                public void onError(ApiException ee) {
                }

                @Override
                public void onComplete(final RequestResult<OrderDetail> result) {
                    // A null result or a non-zero code is wrapped in an ApiException and passed to
                    // onError instead of starting a payment.
                    if (result != null && result.getCode() == 0) {
                        switch (payType) {
                            case 1:
                                // payV2 blocks until the Alipay client returns, so it runs on its
                                // own thread rather than inside this callback.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(PayConfirmFragment.this.getActivity());
                                        Map<String, String> payResultMap = alipay.payV2(result.getData().getOrderInfo().getPayOrderInfo(), true);
                                        Logger.d(JSON.toJSONString(payResultMap));
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = payResultMap;
                                        // Hands the result map to mHandler, whose handleMessage
                                        // chooses between paySuccess and payFailed.
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                break;
                            case 2:
                                // The order's pay info is parsed as a JSON object whose fields
                                // fill the WeChat request; packageValue is a fixed string and is
                                // not read from it.
                                WxPayInfo wxPayInfo = JSON.parseObject(result.getData().getOrderInfo().getPayOrderInfo(), WxPayInfo.class);
                                // Any exception while getting the API object or sending the
                                // request ends the attempt through payFailed. A request that is
                                // sent gets its outcome later as one of the WeChat events below.
                                try {
                                    IWXAPI api = WeChat.getIWXAPIInstance(getContext(), wxPayInfo.getAppid());

                                    PayReq payReq = new PayReq();
                                    payReq.appId = wxPayInfo.getAppid();
                                    payReq.partnerId = wxPayInfo.getPartnerid();
                                    payReq.prepayId = wxPayInfo.getPrepayid();
                                    payReq.packageValue = "Sign=WXPay";
                                    payReq.nonceStr = wxPayInfo.getNoncestr();
                                    payReq.timeStamp = wxPayInfo.getTimestamp();
                                    payReq.sign = wxPayInfo.getSign();
                                    api.sendReq(payReq);
                                } catch (Exception e) {
                                    payFailed();
                                }
                                break;
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onAfter() {
                    // hide loading
                    PayConfirmFragment.this.hideLockLoading();
                }
            };
        }
        return requestOrderSubscriber;
    }

    /**
     * The three outcome methods do the same thing: each only clears isPaying so the buttons
     * respond again.
     */
    private void payFailed() {
        isPaying = false;
    }

    private void paySuccess() {
        isPaying = false;
    }

    private void payCanceled() {
        isPaying = false;
    }

    /**
     * 微信支付成功消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPaySuccessEvent event) {
        // A null event is ignored and leaves isPaying set.
        if (null != event) {
            paySuccess();
        }
    }

    /**
     * 微信支付失败消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayFailedEvent event) {
        if (null != event) {
            payFailed();
        }
    }

    /**
     * 微信支付取消
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayCanceledEvent event) {
        if (null != event) {
            payCanceled();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so WeChat events reach the fragment only
        // while it is attached. EventBus rejects registering the same object twice, so these two
        // calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Hands the order subscriber to SubscriberUtils.unSubscriber on detach, alongside the
        // EventBus unregistration above.
        SubscriberUtils.unSubscriber(requestOrderSubscriber);
    }
}
