/*
 * Builds the discovery screen: initWidgets sets up the title and banner, requestData calls
 * Request_ykb.getRecommendInfo, and recommendHandler fills the banner with one IBanner per
 * discovery image or hides it. initWidgets reads showTitle, so parserParams has to run first. As a
 * tab the in-layout title stays; launch passes ARGS_TITLE false, which swaps it for an up arrow
 * and the action bar title. onClick opens the search and famous teacher pages, and
 * onRefreshFragment just reruns the request.
 */
package com.nornerel.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.base.BaseResponse;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.RequestHandler;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.fragment.user.FamousTeacherListFragment;
import com.nornerel.music.fragment.user.UserSearchFragment;
import com.nornerel.music.helper.image.BannerImageLoader;
import com.nornerel.music.helper.image.IBanner;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.util.UIHelper;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现: the discovery banner (/api/promotion) and the entries to user search and the famous
 * teachers. It is a main tab (FIND) and also a standalone page through launch.
 */
public class FoundFragment extends AbsFragment implements MainActivity.IMainTabFragment {

    /**
     * Arguments key for the in-layout title; launch() hides it, as the action bar shows the title.
     */
    static final String ARGS_TITLE = "args.show_title";

    @BindView(R.id.yi_found_title)
    TextView titleView;

    @BindView(R.id.yi_found_banner)
    Banner banner;

    /**
     * Stays true for the main tab, which never passes ARGS_TITLE.
     */
    private boolean showTitle = true;

    public static void launch(Context context) {
        FragmentParameter parameter = new FragmentParameter(FoundFragment.class);
        Bundle bundle = new Bundle();
        // false here hides the in-layout title, since this page has its own action bar.
        bundle.putBoolean(ARGS_TITLE, false);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_found;
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        // A missing key defaults to true, so only an explicit false hides the in-layout title.
        showTitle = bundle.getBoolean(ARGS_TITLE, true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // Standalone page: the action bar shows the title and a back arrow instead.
        if (!showTitle) {
            setHomeAsUpEnabled(true);
            setTitle("发现");
        }
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        banner.setImageLoader(new BannerImageLoader());
        // Pages turn every 5000 ms.
        banner.setDelayTime(5000);
    }

    @Override
    public void requestData() {
        super.requestData();
        Request_ykb.getRecommendInfo(recommendHandler);
    }

    @Override
    public void onRefreshFragment() {
        // A tab refresh just repeats the banner request; the title state is unaffected.
        requestData();
    }

    @Override
    public void onClick(View v) {
        // Ids other than these two are ignored.
        switch (v.getId()) {
            case R.id.yi_search:
                UserSearchFragment.launch(getContext());
                break;
            case R.id.yi_famous_teacher:
                FamousTeacherListFragment.launch(getContext());
                break;
        }
    }

    /**
     * Shows the discovery images; without any the banner is hidden.
     */
    private final RequestHandler recommendHandler = new RequestHandler() {
        @Override
        public void onSuccess(BaseResponse response) {
            // Guards against a response arriving while banner is not bound, so it is dropped
            // instead of throwing.
            if (banner == null) {
                return;
            }
            // A null parse result or a missing discovery list both end with an empty list, which
            // hides the banner below.
            ResponseEntity_New.RecommendData data = JSON.parseObject(response.getData(), ResponseEntity_New.RecommendData.class);
            List<IBanner> images = new ArrayList<>();
            if (data != null && data.discovery != null) {
                for (final ResponseEntity_New.Discovery discovery : data.discovery) {
                    // Each IBanner captures its own Discovery, so getImage returns that entry's
                    // image.
                    images.add(new IBanner() {
                        @Override
                        public String getImage() {
                            return discovery.image;
                        }
                    });
                }
            }
            if (images.isEmpty()) {
                banner.setVisibility(View.GONE);
            } else {
                banner.setVisibility(View.VISIBLE);
                banner.update(images);
            }
        }

        @Override
        public void onFailure(int statusCode, int errorCode, String msg) {
            // The banner keeps whatever it showed before; only the message is toasted.
            toastMessage(msg);
        }
    };

    @Override
    public String getDescription() {
        return "discovery";
    }
}
