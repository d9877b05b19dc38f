/*
 * Shows the discovery tab: it inflates its layout, binds views, hides the title's back and
 * settings controls, and starts one network request for recommended items when the view is
 * created. The asynchronous handler parses the JSON reply. On code 0 it fills the advertising
 * pager with one image page per discovery entry, or hides the pager when there are none. Taps on
 * the entry rows go through a single onClick that opens user search, the famous-teacher list or a
 * web page. Toasts report network, parse and server errors, and are skipped once the fragment has
 * no activity.
 */
package com.nornerel.music.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.adapter.AdvertiseViewPagerAdapter;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.fragment.user.FamousTeacherListFragment;
import com.nornerel.music.fragment.user.UserSearchFragment;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@Deprecated
public class FindFragment extends BaseFragment implements MainActivity.IMainTabFragment {
    @BindView(R.id.iv_title_return) ImageView iv_title_return;
    @BindView(R.id.tv_title_name) TextView tv_title_name;

    @BindView(R.id.tv_settings) TextView tv_settings;
    @BindView(R.id.iv_settings) ImageView iv_settings;
    @BindView(R.id.rl_search_users) RelativeLayout rl_search_users;//用户快速搜索
    @BindView(R.id.rl_live) RelativeLayout rl_live;//直播
    @BindView(R.id.rl_examination_syllabus) RelativeLayout rl_examination_syllabus;//考试大纲
    @BindView(R.id.rl_music_college) RelativeLayout rl_music_college;//约稿
    @BindView(R.id.rl_activities) RelativeLayout rl_activities;//精彩活动
    @BindView(R.id.rl_famous_teacher) RelativeLayout rl_famous_teacher;//名师
    @BindView(R.id.rl_recruit_introduce) RelativeLayout rl_recruit_introduce;//招生简章
    @BindView(R.id.vp_advertisement) ViewPager vp_advertisement;//广告ViewPager

    /**
     * Replaced by a new adapter each time a successful response with discovery entries arrives.
     */
    AdvertiseViewPagerAdapter advertiseViewPagerAdapter;
    private View view;

    /**
     * Holds the data block of the last recommendation response; it is set only when the server
     * answers with code 0.
     */
    ResponseEntity_New.RecommendData recommendData;  //存储推荐发现的数据

    ChangeToLiveTab changetTab;

    /**
     * Single-method callback taking a tab index; the changetTab field is typed with it.
     */
    public interface ChangeToLiveTab {
        void changeToLiveTab(int tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so layout attributes on the root of fragment_find are not
        // resolved against container; binding must happen before initUI touches the views.
        view = inflater.inflate(R.layout.fragment_find, null);
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        tv_title_name.setText("发现");
        iv_title_return.setVisibility(View.GONE);
        tv_settings.setVisibility(View.GONE);
        iv_settings.setVisibility(View.GONE);

        // Fires the request on each view creation; the reply arrives later on getRecommendHandler,
        // which writes into the views bound above.
        Request_ykb.getRecommendInfo(getRecommendHandler);
    }

    @Override
    @OnClick({R.id.rl_search_users, R.id.rl_live, R.id.rl_activities, R.id.rl_famous_teacher,
            R.id.rl_examination_syllabus, R.id.rl_music_college, R.id.rl_recruit_introduce})
    public void onClick(View view) {
        // Every bound row shares this handler, so the action is picked by the clicked view's id;
        // the two web entries open BridgetWebFragment with a title and a fixed page address.
        switch (view.getId()) {
            case R.id.rl_search_users://搜索新人
                UserSearchFragment.launch(getContext());
                break;
            case R.id.rl_live://直播
                break;
            case R.id.rl_examination_syllabus://考试大纲
                BridgetWebFragment.launch(getContext(),"考试大纲","http://www.app-host.example/admin/webpage/ignoreauth/view/ksdgmlpage");
                break;
            case R.id.rl_music_college://约稿
                break;
            case R.id.rl_activities://精彩活动
                break;
            case R.id.rl_famous_teacher://名师
                FamousTeacherListFragment.launch(getContext());
                break;
            case R.id.rl_recruit_introduce://招生简章
                BridgetWebFragment.launch(getContext(),"招生简章","http://www.app-host.example/admin/webpage/ignoreauth/view/zsjzmlpage");
                break;
            default:
                break;
        }
    }

    //Toast短显示（from int）
    protected void toastShort(int title) {
        // getActivity() is null while the fragment is detached, which can happen when a network
        // reply arrives after the user has left, and a toast then has no context.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
    }

    //Toast短显示（from String）
    protected void toastShort(String str) {
        // Same detached-fragment guard as the int overload.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /***
     * 接口请求
     */
    //成员（获取推荐发现广告栏信息）
    private final TextHttpResponseHandler getRecommendHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Logs the status code and shows the generic network error; no view is changed, so the
            // pager keeps whatever it showed before.
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Appending an empty string turns a null body into the text "null" before it reaches
            // ShowHttpApi.jsonTokener.
            String responseString2 = ShowHttpApi.jsonTokener(responseString + "");
            JSONObject responseBean = new JSONObject();
            try {
                responseBean = JSONObject.parseObject(responseString2);
                // getInteger returns a boxed Integer; a missing code unboxes into a
                // NullPointerException, which the catch below reports as db_error.
                int code = responseBean.getInteger("code");
                String data = responseBean.getString("data");
                Logger.e("getRecommendHandler response", data + "");
                // Only code 0 counts as success; any other code shows the data field's text as the
                // message.
                if (code == 0) {
                    recommendData = JSON.parseObject(data, ResponseEntity_New.RecommendData.class);
                    // A null or empty discovery array hides the pager instead of leaving it with
                    // no pages.
                    if (recommendData.discovery != null && recommendData.discovery.length > 0) {
                        vp_advertisement.setVisibility(View.VISIBLE);
                        List<View> pagerViews = new ArrayList<>();
                        // Example: three discovery entries give three inflated pages, each image
                        // URI being the config prefix with the entry's image string appended
                        // directly, so prefix "P/" and image "a.jpg" give "P/a.jpg".
                        for (int i = 0; i < recommendData.discovery.length; i++) {
                            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.pager_view_item_1, null);
                            SimpleDraweeView iv_pager = (SimpleDraweeView) view1.findViewById(R.id.sdv_pager);
                            iv_pager.setImageURI(Uri.parse(ConfigCache.getInstance().getConfig().getPrefix()
                                    + recommendData.discovery[i].image));

                            pagerViews.add(view1);
                        }

                        vp_advertisement.setVisibility(View.VISIBLE);
                        // A new adapter replaces any earlier one, so a repeated response does not
                        // add pages to the old set.
                        advertiseViewPagerAdapter = new AdvertiseViewPagerAdapter(pagerViews);
                        vp_advertisement.setAdapter(advertiseViewPagerAdapter);
                    } else {
                        vp_advertisement.setVisibility(View.GONE);
                    }
                } else {
                    toastShort(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Same layout that onCreateView inflates directly.
        return R.layout.fragment_find;
    }

    @Override
    public void onRefreshFragment() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
