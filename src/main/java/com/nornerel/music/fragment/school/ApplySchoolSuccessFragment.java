/*
 * Shows the application the server sent back after submission. launch puts the response as JSON
 * text into the Bundle, parserParams turns it into an ApplySchoolResult, and initWidgets fills in
 * phone, name, major and one row for each college. When there are no colleges, a single
 * placeholder row is shown instead.
 */
package com.nornerel.music.fragment.school;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.entity.school.ApplySchoolResult;
import com.nornerel.music.data.entity.school.CollegeInfo;
import com.nornerel.music.util.UIHelper;

/**
 * 申请学校
 */
public class ApplySchoolSuccessFragment extends AbsFragment {

    @BindView(R.id.yi_apply_user_phone)
    TextView phoneView;
    @BindView(R.id.yi_apply_user_name)
    TextView nameView;
    @BindView(R.id.yi_apply_major)
    TextView majorView;
    @BindView(R.id.yi_school_select_college)
    LinearLayout collegeContainer;

    /**
     * Bundle key for the JSON text of an ApplySchoolResult.
     */
    public static final String ARGS_APPLY_INFO = "args.apply_info";
    private ApplySchoolResult applySchoolResult;

    public static void launch(final Context context, String applyInfo) {
        FragmentParameter fragmentParameter = new FragmentParameter(ApplySchoolSuccessFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_APPLY_INFO, applyInfo);
        fragmentParameter.setParams(bundle);
        fragmentParameter.setActionBarVisible(true);

        UIHelper.jumpFragment(context, fragmentParameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_apply_school_success;
    }



    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setTitle("提交成功");
    }


    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);

        // initWidgets relies on this parsed field and does nothing when it is null.
        applySchoolResult = JSON.parseObject(bundle.getString(ARGS_APPLY_INFO), ApplySchoolResult.class);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // With no result, the fields keep whatever the layout shows after inflation.
        if (applySchoolResult == null) {
            return;
        }
        phoneView.setText(applySchoolResult.getMobile());
        nameView.setText(applySchoolResult.getName());
        majorView.setText(applySchoolResult.getProfession());

        // Cleared before adding, so rows already in the container are not shown twice.
        collegeContainer.removeAllViews();
        if (applySchoolResult.getCollegeList() != null && !applySchoolResult.getCollegeList().isEmpty()) {
            for (CollegeInfo collegeInfo : applySchoolResult.getCollegeList()) {
                View collegeView = generateCollegeItemView(collegeInfo);
                if (collegeView != null) {
                    collegeContainer.addView(collegeView);
                }
            }
        } else {
            // A missing or empty list gives one row with a fixed placeholder name, so the college
            // section is never blank.
            CollegeInfo collegeInfo = new CollegeInfo();
            collegeInfo.setName("暂无");
            View collegeView = generateCollegeItemView(collegeInfo);
            if (collegeView != null) {
                collegeContainer.addView(collegeView);
            }
        }
    }


    /**
     * The row layout's root must be a TextView, because the inflated view is cast to TextView
     * directly.
     */
    private View generateCollegeItemView(CollegeInfo collegeInfo) {
        if (collegeInfo == null) {
            return null;
        }
        // Inflated with no parent, so it stays detached until addView.
        TextView nameView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_apply_select_college, null);
        nameView.setText(collegeInfo.getName());
        return nameView;
    }

    @Override
    public String getDescription() {
        return "school_apply_success";
    }

}
