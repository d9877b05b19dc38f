/*
 * Shows one payment order and drives its payment and status refresh. launch stores the OrderInfo
 * as JSON in the arguments, sometimes with a new or old state. parserParams decodes it, and
 * initWidgets then either starts payment or offers the unfinished-order dialog before setView
 * fills the screen. Payment goes to Alipay on a worker thread, with results posted to mHandler, or
 * to WeChat, with results arriving as EventBus events. Each outcome re-fetches the order through
 * one shared subscriber that refreshes the view and, after a reported success, may post
 * ProductPaySuccessEvent.
 */
package com.nornerel.music.fragment.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.pay.OrderInfo;
import com.nornerel.music.data.entity.pay.PayResult;
import com.nornerel.music.data.entity.pay.WxPayInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Pay;
import com.nornerel.music.event.ProductPaySuccessEvent;
import com.nornerel.music.event.WxPayCanceledEvent;
import com.nornerel.music.event.WxPayFailedEvent;
import com.nornerel.music.event.WxPaySuccessEvent;
import com.nornerel.music.fragment.FeedbackFragment;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.util.UIHelper;
import com.nornerel.sharesdk.WeChat;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayResultFragment extends AbsFragment implements PayUnfinishOrderFragmentDialog.OnActionCallback {

    private static final String ARGS_ORDER = "args.order";
    private static final String ARGS_ORDER_STATE = "args.order_state";

    /**
     * Values stored under ARGS_ORDER_STATE. The one-argument launch stores none, so getInt yields
     * 0, which is ORDER_STATE_UNKNOWN.
     */
    static final int ORDER_STATE_UNKNOWN = 0;
    static final int ORDER_STATE_NEW = 1;
    static final int ORDER_STATE_OLD = 2;

    /**
     * With no order state, initWidgets neither starts payment nor shows the unfinished-order
     * dialog; it only shows the order.
     */
    public static void launch(Context context, OrderInfo info) {
        FragmentParameter parameter = new FragmentParameter(PayResultFragment.class);
        Bundle args = new Bundle();
        args.putString(ARGS_ORDER, JSON.toJSONString(info));
        parameter.setParams(args);
        parameter.setSingleInstance(true);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    /**
     * isNew true starts payment as soon as the widgets are set up. false shows
     * PayUnfinishOrderFragmentDialog and keeps needQuery off in parserParams.
     */
    public static void launch(Context context, OrderInfo info, boolean isNew) {
        FragmentParameter parameter = new FragmentParameter(PayResultFragment.class);
        Bundle args = new Bundle();
        args.putString(ARGS_ORDER, JSON.toJSONString(info));
        args.putInt(ARGS_ORDER_STATE, isNew ? ORDER_STATE_NEW : ORDER_STATE_OLD);
        parameter.setParams(args);
        parameter.setSingleInstance(true);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        UIHelper.jumpFragment(context, parameter);
    }

    @BindView(R.id.yi_pay_product_name)
    TextView payProductName;
    @BindView(R.id.yi_pay_state_img)
    ImageView stateImg;
    @BindView(R.id.yi_pay_state_txt)
    TextView stateTxt;
    @BindView(R.id.yi_pay_channel)
    ImageView channelView;
    @BindView(R.id.yi_pay_amount)
    TextView payAmount;
    @BindView(R.id.yi_pay_expiry_time)
    TextView payExpiryTime;
    @BindView(R.id.yi_pay_left_btn)
    TextView payLeftBtn;
    @BindView(R.id.yi_pay_right_btn)
    TextView payRightBtn;

    private OrderInfo orderInfo;
    private int orderState;
    /**
     * Marks that a payment has been started. parserParams also sets it for a pending order that is
     * not old, and onResume queries only when both this and needQuery are true.
     */
    private boolean isCalledPay = false;
    /**
     * When true, the next fetch shows queryDialog in onBefore, and onResume fetches the order.
     * onBefore resets it; the WeChat event handlers set it again.
     */
    private boolean needQuery = false;

    private static final int SDK_PAY_FLAG = 1;
    private PayQueryFragmentDialog queryDialog;
    private PayUnfinishOrderFragmentDialog unfinishOrderDialog;

    @Override
    protected int getContentView() {
        return R.layout.fragment_pay_result;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("订单详情");
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        orderInfo = JSON.parseObject(params.getString(ARGS_ORDER), OrderInfo.class);
        orderState = params.getInt(ARGS_ORDER_STATE);
        // Status 1 is the pending state in setView. Example: a pending order launched with
        // isNew=true gives orderState 1, so needQuery and isCalledPay are both true; with
        // isNew=false, orderState 2 makes both false.
        needQuery = orderInfo.getStatus() == 1 && orderState != ORDER_STATE_OLD;
        isCalledPay = needQuery;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        if (orderInfo == null) {
            return;
        }
        // ORDER_STATE_UNKNOWN matches no case, so the order is only displayed.
        switch (orderState) {
            case ORDER_STATE_NEW:
                startPay();
                break;
            case ORDER_STATE_OLD:
                // The dialog is created once, and this fragment receives its onPay and onClose
                // callbacks.
                if (unfinishOrderDialog == null) {
                    unfinishOrderDialog = new PayUnfinishOrderFragmentDialog();
                    unfinishOrderDialog.setOnActionCallback(this);
                }
                unfinishOrderDialog.show(getChildFragmentManager(), "unfinish_order");
                break;
        }
        setView();
    }

    /**
     * Maps status 1 to 4 (pending, paid, expired, cancelled) to an icon, label, colour and button
     * captions; any other status leaves those widgets unchanged. The captions match onViewClicked:
     * for a pending order the left button re-queries and the right one pays, otherwise the left
     * button closes and the right one re-buys.
     */
    private void setView() {
        if (orderInfo == null) {
            return;
        }
        payProductName.setText(orderInfo.getProductName());
        switch (orderInfo.getStatus()) {
            case 1:
                stateImg.setImageResource(R.mipmap.icon_pay_wait);
                stateTxt.setText("待支付");
                stateTxt.setTextColor(Color.rgb(69, 152, 255));
                payLeftBtn.setText("已支付");
                payRightBtn.setText("立即支付");
                break;
            case 2:
                stateImg.setImageResource(R.mipmap.icon_pay_success);
                stateTxt.setText("支付成功");
                stateTxt.setTextColor(Color.rgb(114, 176, 46));
                payLeftBtn.setText("返回");
                payRightBtn.setText("再次购买");
                break;
            case 3:
                stateImg.setImageResource(R.mipmap.icon_pay_timeout);
                stateTxt.setText("订单已过期");
                stateTxt.setTextColor(Color.rgb(112, 112, 112));
                payLeftBtn.setText("返回");
                payRightBtn.setText("再次购买");
                break;
            case 4:
                stateImg.setImageResource(R.mipmap.icon_pay_cancel);
                stateTxt.setText("订单已取消");
                stateTxt.setTextColor(Color.rgb(112, 112, 112));
                payLeftBtn.setText("返回");
                payRightBtn.setText("再次购买");
                break;
        }
        // Channel 1 is the Alipay path and 2 the WeChat path in startPay; any other value leaves
        // the icon unset.
        switch (orderInfo.getChannel()) {
            case 1:
                channelView.setImageResource(R.mipmap.icon_pay_smaller_alipay);
                break;
            case 2:
                channelView.setImageResource(R.mipmap.icon_pay_smaller_wx);
                break;
        }
        payAmount.setText(StringUtil.getFloatString(orderInfo.getAmount()));
        payExpiryTime.setText(String.format("订单有效期至：%s", orderInfo.getExpireTime()));
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets mHandler to null, after which this handler ignores messages.
            if (mHandler == null) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    // Both branches lead to a fresh order query. Only the success branch passes
                    // pushEvent=true, so only it can post ProductPaySuccessEvent.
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
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing if the order has no pay string. It sets isCalledPay and then dispatches on the
     * channel; a channel other than 1 or 2 starts nothing.
     */
    private void startPay() {
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getPayOrderInfo())) {
            return;
        }
        isCalledPay = true;
        switch (orderInfo.getChannel()) {
            case 1:
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result = alipay
                                .payV2(orderInfo.getPayOrderInfo(), true);
                        Logger.d(JSON.toJSONString(result));
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // the handler is cleared in onDestroy
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
                break;
            case 2:
                // Parsing is inside the try, so malformed WeChat pay JSON also ends in payFailed,
                // which re-queries the order.
                try {
                    WxPayInfo wxPayInfo = JSON.parseObject(
                            orderInfo.getPayOrderInfo(), WxPayInfo.class);
                    IWXAPI api = WeChat.getIWXAPIInstance(getContext(),
                            wxPayInfo.getAppid());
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

    @OnClick({R.id.yi_pay_help, R.id.yi_pay_left_btn, R.id.yi_pay_right_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_pay_help:
                // Feedback is opened only when the order has a trade number, which goes into the
                // feedback text.
                if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getTradeNumber())) {
                    MobclickAgent.onEvent(getContext(), "order_detail_feedback");
                    FeedbackFragment.launch(getContext(), String.format("#订单%s支付问题", orderInfo.getTradeNumber()));
                }
                break;
            case R.id.yi_pay_left_btn:
                if (orderInfo != null) {
                    // For a pending order, the left button re-queries with pushEvent false. A
                    // payment found this way refreshes the view but posts no
                    // ProductPaySuccessEvent.
                    if (orderInfo.getStatus() == 1) {
                        MobclickAgent.onEvent(getContext(), "order_detail_refresh");
                        Pay.getOrderDetail(orderInfo.getId(), getResultOrderInfoRequestSubscriber(false));
                    } else {
                        MobclickAgent.onEvent(getContext(), "order_detail_exit");
                        finish();
                    }
                }
                break;
            case R.id.yi_pay_right_btn:
                if (orderInfo != null) {
                    if (orderInfo.getStatus() == 1) {
                        startPay();
                    } else {
                        MobclickAgent.onEvent(getContext(), "order_detail_repay");
                        // For any non-pending order, the order id, product item and channel go to
                        // RepayFragment and this screen closes.
                        RepayFragment.launch(getContext(),orderInfo.getId(),orderInfo.getProductItemId(),orderInfo.getChannel());
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Shared by every order query: the outcome methods, onResume and the refresh button.
     */
    private RequestSubscriber<RequestResult<OrderInfo>> resultOrderInfoRequestSubscriber;

    private RequestSubscriber<RequestResult<OrderInfo>> getResultOrderInfoRequestSubscriber(final boolean pushEvent) {
        // A subscriber is built when pushEvent is true, when none exists or when the old one has
        // unsubscribed. pushEvent is captured when it is built.
        if (pushEvent || resultOrderInfoRequestSubscriber == null || resultOrderInfoRequestSubscriber.isUnsubscribed()) {
            // When pushEvent is false, a still-subscribed subscriber is returned as is and keeps
            // the pushEvent it was built with. A query started by paySuccess therefore stays a
            // success query if payFailed asks again while it runs.
            SubscriberUtils.unSubscriber(resultOrderInfoRequestSubscriber);
            resultOrderInfoRequestSubscriber = new RequestSubscriber<RequestResult<OrderInfo>>() {
                @Override
                public void onBefore() {
                    // The query dialog appears only on the first fetch after needQuery is set.
                    // Clearing it here also stops onResume from fetching again.
                    if (needQuery) {
                        if (queryDialog == null) {
                            queryDialog = new PayQueryFragmentDialog();
                        }
                        queryDialog.show(getChildFragmentManager(), "result_query");
                    }
                    needQuery = false;
                }

                @Override
                public void onComplete(RequestResult<OrderInfo> orderInfoRequestResult) {
                    // A null reply or a non-zero code leaves orderInfo and the view unchanged, and
                    // onError does nothing.
                    if (orderInfoRequestResult != null && orderInfoRequestResult.getCode() == 0) {
                        orderInfo = orderInfoRequestResult.getData();
                        setView();
                        if (pushEvent) {
                            // Example: after an Alipay 9000 result, paySuccess queries with
                            // pushEvent true. If the server now reports status 2, the event
                            // carries the product id and entity id; status 1 posts nothing.
                            if (orderInfo.getStatus() == 2) {
                                EventBus.getDefault().post(new ProductPaySuccessEvent(orderInfo.getProductId(), orderInfo.getEntityId()));
                            }
                        }
                    }
                }

                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onAfter() {
                    // Runs after every fetch, whether or not the dialog was shown. Allowing state
                    // loss lets the dismiss go through after the fragment's state has been saved.
                    if (queryDialog != null) {
                        queryDialog.dismissAllowingStateLoss();
                    }
                }
            };
        }
        return resultOrderInfoRequestSubscriber;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Example: a pending order launched with isNew=true has both flags set, so the first
        // onResume queries once and onBefore then clears needQuery.
        if (orderInfo != null && isCalledPay && (needQuery)) {
            Pay.getOrderDetail(orderInfo.getId(), getResultOrderInfoRequestSubscriber(false));
        }
    }

    /**
     * Failure and cancel re-query with pushEvent false. Only success uses true, so only it can
     * post ProductPaySuccessEvent.
     */
    private void payFailed() {
        Pay.getOrderDetail(orderInfo.getId(), getResultOrderInfoRequestSubscriber(false));
    }

    private void paySuccess() {
        Pay.getOrderDetail(orderInfo.getId(), getResultOrderInfoRequestSubscriber(true));
    }

    private void payCanceled() {
        Pay.getOrderDetail(orderInfo.getId(), getResultOrderInfoRequestSubscriber(false));
    }

    /**
     * needQuery is set after the query is requested, so a later onResume, with isCalledPay already
     * set by startPay, queries the order again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPaySuccessEvent wxPaySuccessEvent) {
        if (wxPaySuccessEvent != null) {
            paySuccess();
        }
        needQuery = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayFailedEvent wxPayFailedEvent) {
        if (wxPayFailedEvent != null) {
            payFailed();
        }
        needQuery = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayCanceledEvent wxPayCanceledEvent) {
        if (wxPayCanceledEvent != null) {
            payCanceled();
        }
        needQuery = true;
    }

    @Override
    public void onAttach(Context context) {
        // Registered before super.onAttach and unregistered before super.onDetach, so WeChat
        // events reach this fragment only while it is attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Closing the unfinished-order dialog leaves this screen as it is.
     */
    @Override
    public void onClose() {
    }

    /**
     * Paying from the unfinished-order dialog logs an event and runs the same startPay as the
     * right button.
     */
    @Override
    public void onPay() {
        MobclickAgent.onEvent(getContext(), "order_detail_pay");
        startPay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((queryDialog != null && queryDialog.isVisible()) ||
                unfinishOrderDialog != null && unfinishOrderDialog.isVisible()
                && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getDescription() {
        // Returns a label chosen from the launch state and the order status. The unknown state, or
        // a new order whose status is neither 1 nor 2, gives null.
        if (orderInfo == null) {
            return null;
        }
        switch (orderState) {
            case ORDER_STATE_NEW:
                switch (orderInfo.getStatus()) {
                    case 1:
                        return "order_detail_wait";
                    case 2:
                        return "order_detail_success";
                }
                break;
            case ORDER_STATE_OLD:
                return "order_detail_exist_notify";
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Dismisses both dialogs, removes queued Alipay messages and nulls mHandler, so a worker
        // thread that finishes later finds it null and sends nothing. The query subscriber is
        // released as well.
        if (queryDialog != null) {
            queryDialog.dismissAllowingStateLoss();
        }
        if (unfinishOrderDialog != null) {
            unfinishOrderDialog.dismissAllowingStateLoss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        SubscriberUtils.unSubscriber(resultOrderInfoRequestSubscriber);
        super.onDestroy();
    }
}
