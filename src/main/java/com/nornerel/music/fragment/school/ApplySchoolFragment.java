/*
 * Collects a phone number, name, major and a list of chosen colleges for one school application,
 * then submits them. launch puts the school id into a Bundle, which parserParams reads back, and
 * initWidgets fills in the phone number from the logged-in user. The add button opens
 * CollegeChooseFragment with the current list, and its JSON result comes back through
 * onActivityResult, which replaces collegeInfoList and rebuilds the rows. submit checks the fields
 * in order, joins the college ids and sends the request through a reused subscriber. On success
 * that subscriber opens ApplySchoolSuccessFragment with the response data and closes this screen.
 */
package com.nornerel.music.fragment.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.cache.LoginCache;
import com.nornerel.music.cache.UserInfoCache;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.school.CollegeInfo;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.School;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申请学校
 */
public class ApplySchoolFragment extends AbsFragment {

    @BindView(R.id.yi_apply_user_phone)
    EditText phoneView;
    @BindView(R.id.yi_apply_user_name)
    EditText nameView;
    @BindView(R.id.yi_apply_major)
    EditText majorView;
    @BindView(R.id.yi_add_college)
    ImageButton addBtn;
    @BindView(R.id.yi_school_select_college)
    LinearLayout collegeContainer;

    /**
     * The Bundle key is shared by launch and parserParams, so both must use this same constant.
     */
    static final String ARGS_ID = "args.school_id";

    /**
     * Stays 0 when the bundle is null or has no id.
     */
    private int schoolId;

    /**
     * Holds the selected colleges, and the rows in collegeContainer mirror it. The same list is
     * passed to the chooser, replaced from its result, and shrunk by each row's delete button.
     */
    private List<CollegeInfo> collegeInfoList = new ArrayList<>();

    public static void launch(final Context context, int id) {
        FragmentParameter fragmentParameter = new FragmentParameter(ApplySchoolFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, id);
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);

        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_apply_school;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("请完善个人信息");
    }


    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);
        if (bundle == null) {
            return;
        }

        schoolId = bundle.getInt(ARGS_ID, 0);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // A logged-in user's number comes from the cached profile and the field is locked, so the
        // number submitted is the account's own. Otherwise the user types it in.
        if (LoginCache.getInstance().isLogin()) {
            phoneView.setText(UserInfoCache.getInstance().getUserBase().getMobile());
            phoneView.setEnabled(false);
        } else {
            phoneView.setEnabled(true);
        }
    }

    @Override
    @OnClick({R.id.yi_add_college, R.id.yi_apply_school_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yi_add_college:
                //选择学院
                InputMethodUtils.hideMethod(getContext(), getContainerView().getFocusedChild());
                CollegeChooseFragment.launch(getActivity(), collegeInfoList);
                break;

            case R.id.yi_apply_school_submit:
                InputMethodUtils.hideMethod(getContext(), getContainerView().getFocusedChild());
                submit();
                break;

        }
    }

    private void updateCollegeView() {
        // An empty list returns before removeAllViews, so any existing rows stay on screen.
        if (collegeInfoList == null || collegeInfoList.isEmpty()) {
            return;
        }
        collegeContainer.removeAllViews();
        for (CollegeInfo collegeInfo : collegeInfoList) {
            View collegeView = generateCollegeItemView(collegeInfo);
            if (collegeView != null) {
                collegeContainer.addView(collegeView);
            }
        }
        // The add button is hidden at three or more rows: 3 rows gives GONE, 2 gives VISIBLE.
        addBtn.setVisibility(collegeContainer.getChildCount() >= 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns null for a null entry, and callers skip it.
     */
    private View generateCollegeItemView(final CollegeInfo collegeInfo) {
        if (collegeInfo == null) {
            return null;
        }
        // Inflated with no parent, so the row stays detached until addView.
        final View convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_college, null);
        TextView nameView = (TextView) convertView.findViewById(R.id.yi_college_name);
        nameView.setText(collegeInfo.getName());
        ImageView delView = (ImageView) convertView.findViewById(R.id.yi_college_del);
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps both this entry and its row, so delete removes exactly that
                // pair. It then rechecks the button, so going from 3 rows to 2 shows add again.
                collegeInfoList.remove(collegeInfo);
                collegeContainer.removeView(convertView);
                addBtn.setVisibility(collegeContainer.getChildCount() >= 3 ? View.GONE : View.VISIBLE);
            }
        });

        return convertView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 0x0c42 is handled. Its extra holds a JSON array of CollegeInfo.
        if (requestCode == 0x0c42) {
            String collegeList = data.getStringExtra("args.college_list");
            // Clearing first means the result replaces the old selection instead of adding to it.
            // An empty extra leaves the list empty but does not call updateCollegeView, so the
            // rows are not rebuilt.
            collegeInfoList.clear();
            if (!TextUtils.isEmpty(collegeList)) {
                collegeInfoList.addAll(JSON.parseArray(collegeList, CollegeInfo.class));
                updateCollegeView();
            }
        }
    }

    /**
     * Checks stop at the first failure, which shows a toast and moves focus to the field at fault.
     */
    private void submit() {
        // Only the length is checked and it must be exactly 11 characters, so 11 letters would
        // pass.
        if (TextUtils.isEmpty(phoneView.getText()) || phoneView.getText().length() != 11) {
            toastMessage("手机号格式有误！");
            phoneView.requestFocus();
            return;
        }
        // A name of only spaces counts as empty.
        if (TextUtils.isEmpty(nameView.getText()) || nameView.getText().toString().trim().length() == 0) {
            toastMessage("请填写姓名！");
            nameView.requestFocus();
            return;
        }
        // matches() needs the whole name to be one or more characters in U+4E00 to U+9FA5. Spaces,
        // Latin letters or digits anywhere make it fail.
        String regex = "^[\\u4e00-\\u9fa5]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(nameView.getText());
        if (!matcher.matches()) {
            toastMessage("请输入真实姓名！");
            nameView.requestFocus();
            return;
        }

        // Joins the ids of non-null colleges with commas and drops the last comma: ids 5 and 9
        // give "5,9", and no colleges give an empty string.
        String collegeId = "";
        for (CollegeInfo collegeInfo : collegeInfoList) {
            if (collegeInfo != null) {
                collegeId += collegeInfo.getId() + ",";
            }
        }
        if (!TextUtils.isEmpty(collegeId)) {
            collegeId = collegeId.substring(0, collegeId.length() - 1);
        }

        // Major is not checked, so it may be sent empty.
        School.submitApplySchool(schoolId, phoneView.getText().toString(), nameView.getText().toString(),
                majorView.getText().toString(), collegeId, requestResultRequestSubscriber());
    }

    /**
     * Kept in a field so onDestroy can release it.
     */
    private RequestSubscriber<RequestResult<String>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<String>> requestResultRequestSubscriber() {
        // A new subscriber is made only when none exists or the last one is unsubscribed.
        // Otherwise each submit reuses the same instance.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<String>>() {
                @Override
                public void onBefore() {
                    showLockLoading("正在提交");
                }

                @Override
                public void onComplete(RequestResult<String> response) {
                    // A null response or a non-zero code goes to onError, so the user sees a toast
                    // and stays on the form.
                    if (response == null || response.getCode() != 0) {
                        onError(new ApiException(response));
                        return;
                    }
                    // The data string is passed on as is, and ApplySchoolSuccessFragment parses it
                    // as a JSON ApplySchoolResult.
                    ApplySchoolSuccessFragment.launch(getContext(), response.getData());
                    finish();
                }

                @Override
                public void onError(ApiException e) {
                    toastMessage(e.getMessage());
                }

                @Override
                public void onAfter() {
                    hideLockLoading();
                }
            };
        }

        return requestResultRequestSubscriber;
    }

    @Override
    public void onDestroy() {
        // Passes the subscriber to SubscriberUtils before the base teardown. It is null if nothing
        // was submitted.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }



    @Override
    public String getDescription() {
        return "school_apply";
    }

}
