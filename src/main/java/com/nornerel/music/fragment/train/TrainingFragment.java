/*
 * Shows the training tab: a banner of recommended items plus six tiles that open training screens.
 * The banner's items come from the cached promotion, and tapping one opens that item's URL. When
 * logged in, requestData fetches the per-subject training data into homeData. getParams reads that
 * data to choose the subject and default mode passed to the screens some tiles open. Login, logout
 * and refresh events arrive through EventBus, which is registered in onCreate and unregistered in
 * onDestroy. These events only set needRefresh, and the next onStart does the actual refetch. The
 * banner autoplays only between onStart and onStop.
 */
package com.nornerel.music.fragment.train;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.HomeRecommendData;
import com.nornerel.music.cache.Cache;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.exception.CacheException;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.data.entity.train.TrainingSubjectItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.RefreshTrainMainListEvent;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.ComponentUriBrowseUtil;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainingFragment extends AbsFragment implements MainActivity.IMainTabFragment {

    /**
     * Created lazily and reused while it is still subscribed; a new one is built after it
     * unsubscribes. onDestroy cancels whichever one is current.
     */
    private RequestSubscriber<RequestResult<List<TrainingSubjectItem>>> requestResultRequestSubscriber;

    /**
     * Set by the event handlers and cleared by refreshView. This moves the refetch to the next
     * onStart, however many events arrive while the fragment is stopped.
     */
    private boolean needRefresh = false;

    /**
     * The banner holds this same list as its images, and click positions index into it.
     */
    private List<HomeRecommendData.Recommend> recommendList = new ArrayList<>();

    /**
     * Holds the last good fetch. It starts empty, so before any fetch getParams falls back to
     * default values.
     */
    private List<TrainingSubjectItem> homeData = new ArrayList<>();

    @BindView(R.id.yi_training_banner)
    Banner banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(false);
        setTitle("训练");
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        banner.setImageLoader(new FrescoImageLoader());
        // Five seconds between slides.
        banner.setDelayTime(5 * 1000);
        banner.setIndicatorGravity(0);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int p) {
                // Ignores positions outside the list, for example a click reported while the list
                // is being replaced.
                if (p < recommendList.size() && p >= 0) {
                    HomeRecommendData.Recommend recommend = recommendList.get(p);
                    ComponentUriBrowseUtil.openUrl(getContext(), recommend.getUrl());
                }
            }
        });
        try {
            HomeRecommend.Promotion promotion = Cache.getInstance().getPromotion();
            if (promotion != null && promotion.getRecommendTrain() != null) {
                // Clears and refills the list instead of replacing it, so the click listener and
                // the banner keep seeing one list.
                recommendList.clear();
                recommendList.addAll(promotion.getRecommendTrain());
                banner.setImages(recommendList);
                // With an empty list the banner is still shown, but autoplay is off.
                if (recommendList.size() > 0) {
                    banner.isAutoPlay(true);
                    banner.start();
                } else {
                    banner.isAutoPlay(false);
                }
                // full screen width, 375:120 aspect ratio
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
                // Example: a screen width of 1080 gives a height of 1080 * 120 / 375 = 345, since
                // integer division drops the .6.
                linearParams.width = AppStructure.getInstance().getScreenWidth();
                // The cast above needs the banner's parent to be a LinearLayout. Any exception in
                // this block, including a ClassCastException, ends in the generic catch, which
                // hides the banner.
                linearParams.height = linearParams.width * 120 / 375;
                banner.setLayoutParams(linearParams);
                banner.setVisibility(View.VISIBLE);
            } else {
                banner.setVisibility(View.GONE);
            }
        } catch (CacheException e) {
            // A failed cache read hides the banner instead of showing it empty.
            e.printStackTrace();
            banner.setVisibility(View.GONE);
        } catch (Exception e) {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Loads banner images with Fresco. Each banner item is a Recommend, and its image is resolved
     * through UPanHelper.getOriginUrl before being parsed into a Uri.
     */
    public class FrescoImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (path == null)
                return;
            // The cast holds because initWidgets gives the banner only Recommend objects.
            HomeRecommendData.Recommend recommend = (HomeRecommendData.Recommend) path;
            Uri uri = Uri.parse(UPanHelper.getInstance().getOriginUrl(recommend.getImage()));
            ((SimpleDraweeView) imageView).setImageURI(uri);
        }

        @Override
        public ImageView createImageView(Context context) {
            // The layout's root must be a SimpleDraweeView, because displayImage casts the view
            // back to that type.
            return (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.layout_banner_view, null);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_training;
    }

    @Override
    public void requestData() {
        super.requestData();
        // When logged out, no request is made and homeData keeps whatever it held before.
        if (LoginCache.getInstance().isLogin()) {
            Training.getTrainingHomeData(requestResultRequestSubscriber());
        }
    }

    @OnClick({R.id.yi_accompany_container, R.id.yi_listening_container, R.id.yi_knowledge_container, R.id.yi_theory_container,
            R.id.yi_distinguish_container, R.id.yi_solfege_container})
    @Override
    public void onClick(View view) {
        // Listening, knowledge, theory and distinguish pass a subject bundle from getParams.
        // Accompany and solfege open their screens without data.
        switch (view.getId()) {
            case R.id.yi_accompany_container:
                UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_AUDITION);
                break;
            case R.id.yi_listening_container:
                UIHelper.openTrainingActivityByTypeWithData(getContext(), RegActivity.TYPE_LOGIN_TRAINING_LISTEN, getParams("listening"));
                break;
            case R.id.yi_knowledge_container:
                UIHelper.openTrainingActivityByTypeWithData(getContext(), RegActivity.TYPE_LOGIN_TRAINING_KNOWLEDGE, getParams("knowledge"));
                break;
            case R.id.yi_theory_container:
                UIHelper.openTrainingActivityByTypeWithData(getContext(), RegActivity.TYPE_LOGIN_TRAINING_THEORY, getParams("theory"));
                break;
            case R.id.yi_distinguish_container:
                UIHelper.openTrainingActivityByTypeWithData(getContext(), RegActivity.TYPE_LOGIN_TRAINING_DISTINGUISH, getParams("distinguish"));
                break;
            case R.id.yi_solfege_container:
                UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_SOLFEGE);
                break;
            default:

        }
    }

    @Override
    public String getDescription() {
        return "training_home";
    }

    /**
     * Builds the extras for a subject's training screen from the entry for that subject in
     * homeData. Example: with homeData empty, getParams("theory") yields args.subject "theory" and
     * args.default_mode "practice".
     */
    private Bundle getParams(String subject) {
        if (homeData != null) {
            Bundle bundle = new Bundle();
            TrainingSubjectItem item = TrainingSubjectItem.findBySubject(subject, homeData);
            if (item == null) {
                item = new TrainingSubjectItem();
                item.setSubject(subject);
                item.setMode("practice");
                item.setTime("");
            }
            // Only the subject and mode go into the bundle. The time set on the fallback item is
            // not passed on.
            bundle.putString("args.subject", item.getSubject());
            bundle.putString("args.default_mode", item.getMode());
            return bundle;
        }
        return null;
    }

    private RequestSubscriber<RequestResult<List<TrainingSubjectItem>>> requestResultRequestSubscriber() {
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<TrainingSubjectItem>>>() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onComplete(RequestResult<List<TrainingSubjectItem>> result) {
                    // Only code 0 with non-null data replaces homeData. A failed or empty response
                    // leaves the previous data in place.
                    if (result.getCode() == 0 && result.getData() != null) {
                        homeData.clear();
                        homeData.addAll(result.getData());
                    }
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onError(ApiException e) {
                    // Errors are only logged; the tiles keep working with the old data or the
                    // defaults.
                    Logger.e("TrainingFragment", e.getMessage());
                }
            };
        }
        return requestResultRequestSubscriber;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshTrainMainListEvent event) {
        if (event != null) {
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event) {
        // A login counts only when the event carries a positive user id.
        if (event != null && event.getUserId() > 0) {
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        if (event != null) {
            needRefresh = true;
        }
    }

    private void refreshView() {
        if (needRefresh) {
            // The flag is cleared before the refresh starts, so several queued events lead to a
            // single request.
            needRefresh = false;
            onRefreshFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshView();
        // The Handler is created on the main thread during onStart, so the banner restart runs on
        // the UI thread. The half-second delay and the null check make the restart wait and skip
        // it if banner has been cleared.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (banner != null) {
                    banner.start();
                }
            }
        }, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            // Stops the slide timer while the fragment is not visible; onStart starts it again.
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending request before the fragment goes away, then stops receiving events.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefreshFragment() {
        // Goes through requestData, so a refresh while logged out fetches nothing.
        requestData();
    }
}
