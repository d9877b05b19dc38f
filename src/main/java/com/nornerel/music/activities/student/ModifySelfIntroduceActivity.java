/*
 * Edits a self-introduction of up to 200 characters and returns it with result code 401 under the
 * extra "self". The starting text comes from the launching intent's "default" extra, and a live
 * counter shows the characters left. On confirm, the text passes through StringUtil.trimToEmpty
 * and is then checked for emptiness and length. It is then added to the launching intent and
 * returned.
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

/**
 * 自我介绍
 */

public class ModifySelfIntroduceActivity extends BaseActivity implements View.OnClickListener {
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

    /**
     * Launching intent, saved in initUI. onClick reuses it as the result intent.
     */
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_self_introduce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_self_introduce);
        // Binding happens after setContentView so the bound views exist before initUI uses them.
        ButterKnife.bind(this);

        initUI();
    }

    private void initUI() {
        intent = getIntent();
        tv_title_name.setText("自我介绍");
        iv_title_return.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.VISIBLE);
        tv_settings.setText("确定");
        String defaultIntro = intent.getStringExtra("default");
        et_input.setText(defaultIntro);
        if (!TextUtils.isEmpty(defaultIntro)) {
            // The counter shows 200 minus the length, so a 150-character default gives 剩余50个字.
            // With no default, the counter keeps its layout text.
            txtCountTips.setText(String.format("剩余%d个字", 200 - defaultIntro.length()));
        }
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // This counts the raw field text, while confirm checks the
                    // StringUtil.trimToEmpty result, so the counter and the length check can
                    // disagree.
                    txtCountTips.setText(String.format("剩余%d个字", 200 - s.length()));
                } else {
                    txtCountTips.setText(String.format("剩余200个字"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page statistics; this call is paired with MobclickAgent.onPause below so each
        // visible period is recorded.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.iv_title_return, R.id.tv_settings})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_return: {
                this.finish();
                break;
            }
            case R.id.tv_settings: {
                // Both checks and the returned value use this processed text, not the raw field
                // text.
                String introduce = StringUtil.trimToEmpty(et_input.getText().toString());
                if (introduce.length() == 0) {
                    toastShort("请输入自我介绍");
                    return;
                }
                // Exactly 200 chars passes, while 201 shows the toast and keeps the screen open.
                if (introduce.length() > 200) {
                    toastShort("自我介绍不能超过200个字");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("self", introduce);
                // Merged into the incoming intent's extras, so the caller gets its own extras back
                // plus "self".
                intent.putExtras(bundle);
                setResult(401, intent);
                finish();
                break;
            }
        }
    }

    @Override
    public String getDescription() {
        return "edit_introduce";
    }
}
