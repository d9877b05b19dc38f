/*
 * Lets the user pick an exam year and, optionally, a province, then submits both as an examer
 * profile update. Each row opens CommonChooseListFragment for a result. onActivityResult writes
 * the chosen text into the row's TextView and, for the province row, looks up the matching
 * Province in AreaCache. submit sends the year text and the province pid through the cached
 * subscriber. On a zero result code, the subscriber rereads the same TextView and examProvince,
 * updates the cached UserBase, and finishes with RESULT_OK. The TextView text and examProvince are
 * therefore shared state between choosing and the later server response.
 */
package com.nornerel.music.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.User;
import com.nornerel.music.fragment.CommonChooseListFragment;
import com.nornerel.music.helper.dao.Province;
import com.nornerel.music.helper.dao.UserBase;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateExamerFragment extends AbsFragment {

    @BindView(R.id.yi_exam_year)
    TextView examYearTextView;
    @BindView(R.id.yi_exam_province)
    TextView examProvinceTextView;

    /**
     * Province from the last province choice. It is null until one is chosen, and then submit
     * leaves examProvince out of the request.
     */
    private Province examProvince;

    /**
     * Reused across submits until it unsubscribes; see updateUserInfoRequestSubscriber.
     */
    private RequestSubscriber<RequestResult<Integer>> updateUserInfoRequestSubscriber;

    /**
     * Passed to jumpFragmentForResult, so the launching screen can match this screen's result in
     * its own onActivityResult.
     */
    public static final int REQUEST_CODE = 10392;

    /**
     * Opens the screen with an empty argument Bundle, no prepare-loading, a visible action bar and
     * swipe-back. The caller sees RESULT_OK only after a successful update.
     */
    public static void launch(Activity activity) {
        FragmentParameter parameter = new FragmentParameter(UpdateExamerFragment.class);
        parameter.setParams(new Bundle());
        parameter.setRequestCode(REQUEST_CODE);
        parameter.setPrepareLoading(false);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragmentForResult(activity, parameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_update_examer;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("完善考生信息");
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
    }

    @OnClick({
            R.id.yi_exam_year_container,
            R.id.yi_exam_province_container,
            R.id.yi_apply_btn
    })
    @Override
    public void onClick(View view) {
        // Both chooser launches pass the id of the TextView to fill, plus that view's current
        // text. The id comes back in the result extras, which is how onActivityResult knows which
        // row to update.
        switch (view.getId()) {
            case R.id.yi_exam_year_container:
                CommonChooseListFragment.launch(
                        getActivity(),
                        "选择报考年份",
                        R.id.yi_exam_year,
                        getExamYearString(),
                        examYearTextView.getText().toString()
                );
                break;
            case R.id.yi_exam_province_container:
                CommonChooseListFragment.launch(
                        getActivity(),
                        "选择地区",
                        R.id.yi_exam_province,
                        getProvinceString(),
                        examProvinceTextView.getText().toString()
                );
                break;
            case R.id.yi_apply_btn:
                submit();
                break;
        }
    }

    private void submit() {
        // Only the year is required. The province may stay unset.
        if (TextUtils.isEmpty(examYearTextView.getText())) {
            toastMessage("请选择高考年份");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("examYear", examYearTextView.getText().toString());
        if (examProvince != null) {
            // The pid goes out as a decimal string, so a pid of 11 is sent as "11".
            params.put("examProvince", "" + examProvince.getPid().intValue());
        }
        // The examer role value picks which profile is updated. The outcome arrives in the cached
        // subscriber, not here.
        User.update(UserRole.EXAMER.getValue(), params, updateUserInfoRequestSubscriber());
    }

    private ArrayList<String> getProvinceString() {
        List<Province> provinceList = AreaCache.getInstance().getProvinceList();
        ArrayList<String> st = new ArrayList<>();
        // Names keep the order AreaCache gives. The name the user picks is mapped back to a
        // Province by getProvinceByName in onActivityResult.
        for (Province province : provinceList) {
            st.add(province.getName());
        }
        return st;
    }

    private ArrayList<String> getExamYearString() {
        ArrayList<String> st = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Ten consecutive years from the current one: if the year is Y, the list is Y, Y+1, …,
        // Y+9. The past is never offered.
        for (int i = 0; i < 10; i++) {
            st.add(String.valueOf((calendar.get(Calendar.YEAR) + i)));
        }
        return st;
    }

    private RequestSubscriber<RequestResult<Integer>> updateUserInfoRequestSubscriber() {
        // A new subscriber is built only when none exists or the previous one has unsubscribed.
        // Otherwise, repeat submits hand User.update the same live instance.
        if (updateUserInfoRequestSubscriber == null || updateUserInfoRequestSubscriber.isUnsubscribed()) {
            updateUserInfoRequestSubscriber = new RequestSubscriber<RequestResult<Integer>>() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(RequestResult<Integer> requestResult) {
                    // A null result or any non-zero code counts as failure: the cache is left
                    // untouched and the error is shown.
                    if (requestResult != null && requestResult.getCode() == 0) {
                        // Updates the cached user in place so its role and extension info match
                        // what the server accepted.
                        UserBase userBase = UserInfoCache.getInstance().getUserBase();
                        userBase.setRoleId((long) UserRole.EXAMER.getValue());
                        UserInfoDetail.Examer examer = new UserInfoDetail.Examer();
                        // Reads the year text when the response arrives, not when submit ran. The
                        // text comes from the chooser list, which holds only digit strings from
                        // getExamYearString.
                        examer.setExamYear(Integer.valueOf(examYearTextView.getText().toString()));
                        if (examProvince != null) {
                            examer.setExamProvince(examProvince.getPid().intValue());
                        }
                        // Stored as the fastjson serialization of the Examer bean built above.
                        userBase.setExtInfo(JSON.toJSONString(examer));
                        UserInfoCache.getInstance().saveUserInfo(userBase);
                        // RESULT_OK reaches whoever launched with REQUEST_CODE, then the screen
                        // closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // Routes a failed result through the same error path. requestResult may be
                        // null at this point.
                        onError(new ApiException(requestResult));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // The message is both toasted and logged, under the tag
                    // "UpdateUserInfoFragment".
                    toastMessage(e.getMessage());
                    Logger.e("UpdateUserInfoFragment", e.getMessage());
                }

                @Override
                public void onAfter() {

                }
            };
        }
        return updateUserInfoRequestSubscriber;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1421: result from CommonChooseListFragment
        if (requestCode != 1421 || intent == null || intent.getExtras() == null)
            return;

        Bundle bundle = intent.getExtras();
        // These two keys must match the extras the chooser puts in its result intent. A missing
        // viewId reads as 0.
        int viewId = bundle.getInt("args.viewId");
        String result = bundle.getString("args.result");
        // Looks up the view by the returned id. If it is not a TextView, no text is set, but the
        // province check below still runs.
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(result);
        }

        // Only the province row needs a model lookup. The year stays as plain text until submit.
        if (viewId == R.id.yi_exam_province) {
            examProvince = AreaCache.getInstance().getProvinceByName(result);
        }
    }
}
