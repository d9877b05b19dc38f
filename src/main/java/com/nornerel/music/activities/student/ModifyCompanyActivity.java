/*
 * Edits a work-unit name of at most 50 characters. The current value arrives as the "default"
 * extra and fills the input, and a text watcher keeps a tip showing 50 minus the current length.
 * Confirm rejects empty or over-50 input with a toast. Otherwise it puts "company" into the
 * starting intent, returns it with result code 301 and finishes. The return arrow finishes without
 * a result.
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class ModifyCompanyActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    @BindView(R.id.tv_title_name)
    TextView tv_title_name;
    @BindView(R.id.iv_title_return)
    ImageView iv_title_return;
    @BindView(R.id.iv_settings)
    ImageView iv_settings;
    @BindView(R.id.tv_settings)
    TextView tv_settings;
    @BindView(R.id.et_input)
    EditText et_input;
    @BindView(R.id.yi_text_count_tips)
    TextView txtCountTips;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_company;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must come before initUI, which uses every bound view.
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        intent = getIntent();
        tv_title_name.setText("工作单位");
        iv_title_return.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.VISIBLE);
        tv_settings.setText("确定");

        String content = intent.getStringExtra("default");
        et_input.setText(content);

        // A missing or empty default skips the initial tip, leaving whatever text the layout gives
        // it.
        if (!TextUtils.isEmpty(content)) {
            // For a default of "abc" the tip is filled with 47.
            txtCountTips.setText(String.format("剩余%d个字", 50 - content.length()));
        }
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // The tip counts the raw entry, so it can fall below zero; 53 characters show
                    // -3.
                    txtCountTips.setText(String.format("剩余%d个字", 50 - charSequence.length()));
                } else {
                    txtCountTips.setText(String.format("剩余50个字"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.iv_title_return, R.id.tv_settings})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_return: {
                ModifyCompanyActivity.this.finish();
                break;
            }
            case R.id.tv_settings: {
                // The length limits are checked on the value StringUtil.trimToEmpty returns, not
                // on the raw text that the tip counts.
                String company = StringUtil.trimToEmpty(et_input.getText().toString());
                // The empty check comes first; exactly 50 characters is accepted and 51 is
                // rejected.
                if (company.length() == 0) {
                    toastShort("请输入工作单位");
                } else if (company.length() > 50) {
                    toastShort("工作单位不能超过50个字");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("company", company);
                    // The extras go into the starting intent, which is then returned as the
                    // result.
                    intent.putExtras(bundle);
                    // 301 is the result code the caller has to match to read "company".
                    ModifyCompanyActivity.this.setResult(301, intent);
                    ModifyCompanyActivity.this.finish();
                }
                break;
            }
        }
    }

    @Override
    public String getDescription() {
        return "edit_company";
    }
}
