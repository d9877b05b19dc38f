/*
 * Creates a payment order from one of two buttons and hands the returned pay string to Alipay or
 * WeChat Pay. A click sets isPaying and calls Pay.createOrder with a cached subscriber. On a good
 * reply, payType 1 runs Alipay's PayTask on a worker thread and posts the result map to mHandler.
 * payType 2 parses a WxPayInfo and sends a PayReq through the WeChat API. WeChat outcomes come
 * back only as EventBus events, received while the fragment is attached, and each success, failure
 * or cancel handler clears isPaying so another click is accepted.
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

/**
 * Description:创建支付订单示例
 */
@Deprecated
public class PayPreviewFragment extends AbsFragment {

    /**
     * The what value that tags Alipay result messages; handleMessage ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected int getContentView() {
        return 0;
    }

    /**
     * Blocks a second order while one is in flight; set on click and cleared only by paySuccess,
     * payFailed or payCanceled.
     */
    private boolean isPaying = false;

    /**
     * A no-argument Handler uses the Looper of the thread that builds the fragment, so sendMessage
     * from the Alipay worker thread moves result handling back onto that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        payFailed();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.test, R.id.test_2})
    public void onViewClicked(View view) {
        // A click while a payment is pending is dropped without creating another order.
        if (isPaying) {
            return;
        }
        isPaying = true;
        // Both buttons pass the same first and third arguments to createOrder. Only the second
        // argument and the subscriber's payType differ: payType 1 leads to Alipay and payType 2 to
        // WeChat in onComplete.
        switch (view.getId()) {
            case R.id.test:
                Pay.createOrder(1, 1, 1, getRequestOrderSubscriber(1));
                break;
            case R.id.test_2:
                Pay.createOrder(1, 2, 1, getRequestOrderSubscriber(2));
                break;
        }
    }

    /**
     * Cached order subscriber; it is reused while still subscribed and is released in onDetach.
     */
    private RequestSubscriber<RequestResult<OrderDetail>> requestOrderSubscriber;

    /**
     * Builds a new subscriber, capturing payType, only when none exists or the cached one has
     * unsubscribed; otherwise it returns the cached one. The loading lock is shown in onBefore and
     * hidden in onAfter.
     */
    private RequestSubscriber<RequestResult<OrderDetail>> getRequestOrderSubscriber(final int payType) {
        if (requestOrderSubscriber == null || requestOrderSubscriber.isUnsubscribed()) {
            requestOrderSubscriber = new RequestSubscriber<RequestResult<OrderDetail>>() {
                @Override
                public void onBefore() {
                    showLockLoading();
                }

                @Override
                public void onComplete(final RequestResult<OrderDetail> orderDetailRequestResult) {
                    // A null reply or a non-zero code is wrapped in an ApiException and sent to
                    // this subscriber's own onError, which clears isPaying through payFailed.
                    if (orderDetailRequestResult == null ||
                            orderDetailRequestResult.getCode() != 0) {
                        onError(new ApiException(orderDetailRequestResult));
                        return;
                    }
                    switch (payType) {
                        case 1:
                            // payV2 returns its result map synchronously, so it runs on its own
                            // thread and reports back as an SDK_PAY_FLAG message.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(getActivity());
                                    Map<String, String> result = alipay.payV2(orderDetailRequestResult.getData().getOrderInfo().getPayOrderInfo(), true);
                                    Logger.d(JSON.toJSONString(result));
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            break;
                        case 2:
                            WxPayInfo wxPayInfo = JSON.parseObject(orderDetailRequestResult.getData().getOrderInfo().getPayOrderInfo(), WxPayInfo.class);
                            // Errors while getting the API instance or sending the request end in
                            // payFailed. After a send, the fragment learns the outcome only from
                            // the WxPay*Event subscribers below.
                            try {
                                IWXAPI api = WeChat.getIWXAPIInstance(getContext(), wxPayInfo.getAppid());

                                PayReq request = new PayReq();
                                request.appId = wxPayInfo.getAppid();
                                request.partnerId = wxPayInfo.getPartnerid();
                                request.prepayId = wxPayInfo.getPrepayid();
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = wxPayInfo.getNoncestr();
                                request.timeStamp = wxPayInfo.getTimestamp();
                                request.sign = wxPayInfo.getSign();
                                api.sendReq(request);
                            } catch (Exception e) {
                                payFailed();
                            }
                            break;
                    }
                }

                @Override
                public void onError(ApiException e) {
                    payFailed();
                }

                @Override
                public void onAfter() {
                    hideLockLoading();
                }
            };
        }
        return requestOrderSubscriber;
    }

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
     * Delivered on the main thread; each WeChat event handler only clears isPaying through the
     * matching outcome method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPaySuccessEvent wxPaySuccessEvent) {
        if (wxPaySuccessEvent != null) {
            paySuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayFailedEvent wxPayFailedEvent) {
        if (wxPayFailedEvent != null) {
            payFailed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayCanceledEvent wxPayCanceledEvent) {
        if (wxPayCanceledEvent != null) {
            payCanceled();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits event delivery to the time the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // requestOrderSubscriber is still null here if no button was ever clicked.
        SubscriberUtils.unSubscriber(requestOrderSubscriber);
    }
}
