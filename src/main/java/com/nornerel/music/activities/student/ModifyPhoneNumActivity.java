/*
 * Lets the user type a phone number and returns it to the launching screen with result code 101
 * under the extra "phone". The text is not checked here, so whatever is in the field, empty
 * included, is returned. The result intent is the one the activity was started with, so its
 * original extras go back along with "phone".
 */
package com.nornerel.music.activities.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机号
 */

public class ModifyPhoneNumActivity extends BaseActivity implements View.OnClickListener {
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

    /**
     * Launching intent, saved in initUI. onClick reuses it as the result intent.
     */
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        // Binding happens after setContentView so the bound views exist before initUI uses them.
        ButterKnife.bind(this);

        initUI();
    }

    private void initUI() {
        intent = getIntent();
        tv_title_name.setText("手机号");
        iv_title_return.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.VISIBLE);
        tv_settings.setText("确定");

        et_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter on key-up is handled. It hides the keyboard, keeps the typed number and
                // consumes the event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // hideSoftInputFromWindow needs a window token; the EditText's own token is
                    // used, which is the window the keyboard is attached to.
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                // Enter's key-down is consumed too, so no line break goes into the number. Every
                // other key reaches the EditText normally.
                return keyCode == KeyEvent.KEYCODE_ENTER;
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
                // Read as is, with no trimming, format or length check.
                String phone = et_input.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                // Merged into the incoming intent's extras, so any "phone" extra the caller sent
                // is replaced by the typed value.
                intent.putExtras(bundle);
                setResult(101, intent);
                finish();
                break;
            }
        }
    }

    @Override
    public String getDescription() {
        return "edit_phone";
    }
}
