/*
 * Training tab that shows the last practice date for five training types and opens each type's
 * training screen. All fetches go through the single trainStatusHandler, which shows the rows and
 * fills in their dates only when the user is logged in at the time of the response. EventBus login
 * and refresh events only set needRefresh; refreshView consumes the flag in onViewCreated and
 * onResume and fetches once. A logout event hides the rows straight away. The bus registration
 * made in onCreate is removed in onDestroy.
 */
package com.nornerel.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.MainActivity;
import com.nornerel.music.activities.common.RegActivity;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.event.LoginSuccessEvent;
import com.nornerel.music.event.LogoutEvent;
import com.nornerel.music.event.RefreshTrainMainListEvent;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity_New;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StringUtil;
import com.nornerel.music.util.UIHelper;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Date;

public class TrainFragment extends BaseFragment implements MainActivity.IMainTabFragment{

    @BindView(R.id.iv_title_return)
    ImageView iv_title_return;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    @BindView(R.id.tv_settings)
    TextView tv_settings;

    @BindView(R.id.tv_solfege_time)
    TextView tv_solfege_time;
    @BindView(R.id.tv_accompany_time)
    TextView tv_accompany_time;
    @BindView(R.id.tv_listening_time)
    TextView tv_listening_time;
    @BindView(R.id.tv_theory_time)
    TextView tv_theory_time;
    @BindView(R.id.tv_knowledge_time)
    TextView tv_knowledge_time;

    @BindView(R.id.lv_solfege)
    LinearLayout lv_solfege;
    @BindView(R.id.lv_accompany)
    LinearLayout lv_accompany;
    @BindView(R.id.lv_listening)
    LinearLayout lv_listening;
    @BindView(R.id.lv_theory)
    LinearLayout lv_theory;
    @BindView(R.id.lv_knowledge)
    LinearLayout lv_knowledge;

    /**
     * The inflated view is cached so that recreating the view reuses it, and binding and initUI
     * run only once.
     */
    private View view;
    Intent intent;

    /**
     * Set by refresh and login events and cleared by refreshView before it fetches.
     */
    private boolean needRefresh = false;//是否需要刷新视图

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive while the view is not on
        // screen and are handled on the main thread.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(view == null){
            // Inflated without a parent; binding and the first status request happen only on this
            // first pass.
            view = inflater.inflate(R.layout.fragment_train, null);
            ButterKnife.bind(this, view);
            initUI();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consumes any refresh that was requested before the view was created again.
        refreshView();
    }

    private void initUI() {
        tv_title_name.setText("训练");
        iv_title_return.setVisibility(View.GONE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.GONE);
        // The first status request, made once when the view is first built.
        Request_ykb.getTrainStatus(trainStatusHandler);//获取训练状态
    }

    /**
     * Shared by initUI, refreshView and onRefreshFragment, so every path updates the rows in the
     * same way.
     */
    private final TextHttpResponseHandler trainStatusHandler=new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String arg2, Throwable arg3) {
            Logger.i("getTrackList fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // Concatenating with an empty string turns a null body into the text "null" before it
            // is cleaned.
            response = ShowHttpApi.jsonTokener(response + "");
            JSONObject jsonObject = new JSONObject();

            try {
                // Any exception in parsing or date formatting below ends in the db_error toast.
                jsonObject = JSONObject.parseObject(response);
                Integer code = jsonObject.getInteger("code");
                String data = jsonObject.getString("data");
                Logger.e("getTrackList","" + data);
                // The Integer is unboxed here, so a missing code throws and is reported through
                // the catch block.
                if (code==0) {
                    ResponseEntity_New.TrainStatus ts = JSON.parseObject(data, ResponseEntity_New.TrainStatus.class);

                    // Login state is read when the response arrives, not when the request was
                    // sent.
                    if(LoginCache.getInstance().isLogin()) {
                        lv_solfege.setVisibility(View.VISIBLE);
                        lv_accompany.setVisibility(View.VISIBLE);
                        lv_listening.setVisibility(View.VISIBLE);
                        lv_knowledge.setVisibility(View.VISIBLE);
                        lv_theory.setVisibility(View.VISIBLE);


                        // A non-empty timestamp is parsed with the full date-time pattern and
                        // shown as month and day only; an empty one shows the placeholder text.
                        if(!StringUtil.isEmpty(ts.solfege)){
                            Date date = DateUtils.stringToDate(ts.solfege, "yyyy-MM-dd HH:mm:ss");
                            String dateString = DateUtils.dateToString(date, "MM-dd");
                            tv_solfege_time.setText(dateString);
                        }else{
                            tv_solfege_time.setText("未练习");
                        }

                        if(!StringUtil.isEmpty(ts.accompany)){
                            Date date = DateUtils.stringToDate(ts.accompany, "yyyy-MM-dd HH:mm:ss");
                            String dateString = DateUtils.dateToString(date, "MM-dd");
                            tv_accompany_time.setText(dateString);
                        }
                        else{
                            tv_accompany_time.setText("未练习");
                        }

                        if(!StringUtil.isEmpty(ts.listening)){
                            Date date = DateUtils.stringToDate(ts.listening, "yyyy-MM-dd HH:mm:ss");
                            String dateString = DateUtils.dateToString(date, "MM-dd");
                            tv_listening_time.setText(dateString);
                        }
                        else{
                            tv_listening_time.setText("未练习");
                        }

                        if(!StringUtil.isEmpty(ts.theory)){
                            Date date = DateUtils.stringToDate(ts.theory, "yyyy-MM-dd HH:mm:ss");
                            String dateString = DateUtils.dateToString(date, "MM-dd");
                            tv_theory_time.setText(dateString);
                        }
                        else{
                            tv_theory_time.setText("未练习");
                        }

                        if(!StringUtil.isEmpty(ts.knowledge)){
                            Date date = DateUtils.stringToDate(ts.knowledge, "yyyy-MM-dd HH:mm:ss");
                            String dateString = DateUtils.dateToString(date, "MM-dd");
                            tv_knowledge_time.setText(dateString);
                        }
                        else{
                            tv_knowledge_time.setText("未练习");
                        }

                    }else{
                        // When not logged in, every row is hidden and the dates are left
                        // unchanged.
                        lv_solfege.setVisibility(View.GONE);
                        lv_accompany.setVisibility(View.GONE);
                        lv_listening.setVisibility(View.GONE);
                        lv_knowledge.setVisibility(View.GONE);
                        lv_theory.setVisibility(View.GONE);
                    }
                } else {
                    // On a non-zero code, the server's message is shown as a toast.
                    toastShort(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    @OnClick({R.id.rl_solfege, R.id.rl_listening, R.id.rl_accompany, R.id.rl_knowledge, R.id.rl_theory})
    public void onClick(View view) {
        // Each row opens the training screen of its type.
        switch (view.getId()) {
            case R.id.rl_solfege: {
                //视唱
                UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_SOLFEGE);
            }
            break;
            case R.id.rl_listening: {
                //听写
                UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_LISTEN);
            }
            break;
            case R.id.rl_accompany: {
                //伴奏
                UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_AUDITION);
            }
            break;
            case R.id.rl_knowledge: {
                //识谱
                UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_KNOWLEDGE);
            }
            break;
            case R.id.rl_theory:{
                //理论
                UIHelper.openTrainingActivityByType(getContext(), RegActivity.TYPE_LOGIN_TRAINING_THEORY);
            }
            break;
        }

    }

    /**
     * Toasts use the host activity as context.
     */
    protected void toastShort(int res_id) {
        Toast.makeText(getActivity(), res_id, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause, so each visible period is recorded once.
        MobclickAgent.onPageStart("training_home"); //统计页面
        // Runs after onViewCreated as well; because the flag is cleared, only the first of the two
        // calls fetches.
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("training_home");
    }

    private void refreshView() {
        if (needRefresh) {
            // Cleared before the request, so a second call before another event does not fetch
            // again.
            needRefresh = false;
            Request_ykb.getTrainStatus(trainStatusHandler);//获取训练状态
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshTrainMainListEvent event){
        // Any non-null refresh event marks the list for a fetch on the next resume or view
        // creation.
        if (event!=null)
            needRefresh=true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent event){
        // Only a login with a positive user id marks the list for a fetch.
        if (event!=null && event.getUserId()>0){
            needRefresh=true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event){
        // Logout hides the rows immediately without a request.
        if (event != null){
            lv_solfege.setVisibility(View.GONE);
            lv_accompany.setVisibility(View.GONE);
            lv_listening.setVisibility(View.GONE);
            lv_knowledge.setVisibility(View.GONE);
            lv_theory.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新训练状态
     */
    @Override
    public void onRefreshFragment() {
        // Fetches regardless of needRefresh and leaves the flag unchanged.
        Request_ykb.getTrainStatus(trainStatusHandler);//获取训练状态
    }
}
