/*
 * Shows upcoming live events as grid cells with cover, time left, title and a remind toggle, and
 * tapping the cell opens the event detail. The toggle needs a logged-in user. It flips the item's
 * remind flag, updates both checked views and the label at once, and sends the new value through
 * one subscriber shared by all cells. reset passes that subscriber to
 * SubscriberUtils.unSubscriber.
 */
package com.nornerel.music.fragment.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.live.LiveEvent;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Live;
import com.nornerel.music.fragment.live.LiveNewDetailFragment;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LiveWaitingAdapter extends QuickAdapter<LiveEvent> {

    /**
     * Cell width in pixels, for example (1080 - 123) / 2 = 478 at density 3.0.
     */
    private int itemWidth;
    /**
     * Shared by all remind requests; getRequestSubscriber creates or reuses it.
     */
    private RequestSubscriber<RequestResult<Boolean>> requestSubscriber;

    public LiveWaitingAdapter(Context context, List<LiveEvent> datas, int layoutId) {
        super(context, datas, layoutId);
        itemWidth = (int) (AppStructure.getInstance().getScreenWidth() - 41 * AppStructure.getInstance().getScreenDensity()) / 2;
    }

    @Override
    public void convert(final IViewHolder helper, final LiveEvent item, int position) {
        // A null item or an id of 0 hides the cell.
        if (item != null && item.getId() != 0) {
            helper.setVisibility(R.id.yi_live_wait_item, View.VISIBLE);
            final SimpleDraweeView draweeView = helper.getView(R.id.yi_live_event_image);
            draweeView.setImageURI(UPanHelper.getInstance().getExactSizeUrl(item.getThumbnail(),
                    itemWidth * 3 / 2, (int) ((itemWidth * 3 / 2) / draweeView.getAspectRatio())));
            String leftTime = DateUtils.calcTimeDiff(item.getStartTime());
            // An empty result from calcTimeDiff shows "即将开始"; otherwise "开始" is appended to the
            // time left.
            helper.setText(R.id.yi_live_time, TextUtils.isEmpty(leftTime) ? "即将开始" : leftTime + "开始");
            helper.setText(R.id.yi_live_title, item.getTitle());
            helper.setText(R.id.yi_live_subscriber_label, item.isRemind() ? "已提醒" : "提醒我");
            // Background and label are both checked views and are kept in the same checked state
            // as the item's remind flag.
            final CheckedTextView bg = helper.getView(R.id.yi_live_subscriber_bg);
            final CheckedTextView checkedTextView = helper.getView(R.id.yi_live_subscriber_label);
            bg.setChecked(item.isRemind());
            checkedTextView.setChecked(item.isRemind());
            helper.setOnClickListener(R.id.yi_live_subscriber_btn, new SingleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When not logged in, nothing changes and the login screen opens with
                            // 0 as its second argument.
                            if (LoginCache.getInstance().isLogin()) {
                                // The old value picks the analytics event name, and the request
                                // sends its negation, so the item and the request carry the same
                                // new value.
                                boolean oldRemindValue = item.isRemind();
                                MobclickAgent.onEvent(getContext(), oldRemindValue ? "live_home_remind_cancel" : "live_home_remind");
                                item.setRemind(!oldRemindValue);
                                bg.setChecked(item.isRemind());
                                checkedTextView.setChecked(item.isRemind());
                                helper.setText(R.id.yi_live_subscriber_label, item.isRemind() ? "已提醒" : "提醒我");
                                // The request is sent after the local change, and the subscriber's
                                // callbacks are empty, so the toggle stays as set whatever the
                                // request returns.
                                Live.remindLive(item.getEventId(), !oldRemindValue, getRequestSubscriber());
                            } else {
                                UIHelper.openLoginActivity(getContext(), 0);
                            }
                        }
                    })
            );
            helper.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail by event id, not by the id checked at the top of convert.
                    LiveNewDetailFragment.launch(getContext(), item.getEventId());
                }
            }));
        } else {
            helper.setVisibility(R.id.yi_live_wait_item, View.GONE);
        }
    }

    /**
     * Reuses the subscriber until it is unsubscribed, then builds a new one, so each toggle after
     * that gets a live subscriber.
     */
    private RequestSubscriber<RequestResult<Boolean>> getRequestSubscriber() {
        if (requestSubscriber == null || requestSubscriber.isUnsubscribed()) {
            requestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onComplete(RequestResult<Boolean> data) {

                }

                @Override
                public void onError(ApiException ex) {

                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onAfter() {

                }
            };
        }
        return requestSubscriber;
    }

    /**
     * Once the shared subscriber is unsubscribed here, the next remind toggle makes
     * getRequestSubscriber build a new one.
     */
    public void reset() {
        SubscriberUtils.unSubscriber(requestSubscriber);
    }
}
