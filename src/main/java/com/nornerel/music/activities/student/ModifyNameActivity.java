/*
 * Lets the user edit a name of at most 10 characters and sends it back to the launching screen as
 * extra "name" with result code 201. The starting text and whether a server uniqueness check runs
 * both come from the launching intent. The confirm text runs local checks in order: empty, then
 * length, then allowed characters. With validation on, the name goes to
 * Request_ykb.judgeNameUnique, and the result is set only in judgeNameHandler's success callback,
 * which reads the name field saved at click time.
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

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 名字
 */

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {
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

    private Intent intent;
    /**
     * Name captured on the last confirm click. judgeNameHandler reads it when the reply arrives,
     * so it must be set before the request is sent.
     */
    String name;
    /**
     * True unless the caller passes "validate" as false. It chooses between the server uniqueness
     * check and returning the name at once.
     */
    boolean validate;
    /**
     * Anchored at both ends, so find() succeeds only when every character is an ASCII letter, a
     * digit or an ideograph in U+4E00 to U+9FA5. "Tom3" passes, while "Tom 3" fails on the space.
     */
    public static Pattern namePattern = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        // Binding happens after setContentView so the bound views exist. initUI then needs every
        // bound field to be non-null.
        ButterKnife.bind(this);

        initUI();
    }

    private void initUI() {
        intent = getIntent();
        tv_title_name.setText("名字");
        iv_title_return.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.GONE);
        tv_settings.setVisibility(View.VISIBLE);
        tv_settings.setText("确定");
        validate = intent.getBooleanExtra("validate", true);
        String defaultName = intent.getStringExtra("default");
        et_input.setText(defaultName);
        if (!TextUtils.isEmpty(defaultName)) {
            // The counter shows 10 minus the length, so a default of "Alice" gives 剩余5个字. With no
            // default, the counter keeps its layout text.
            txtCountTips.setText(String.format("剩余%d个字", 10 - defaultName.length()));
        }

        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from the whole text on each edit, so pastes and deletions update it
                // too. The 10-character limit itself is enforced only on confirm.
                if (s != null) {
                    txtCountTips.setText(String.format("剩余%d个字", 10 - s.length()));
                } else {
                    txtCountTips.setText(String.format("剩余10个字"));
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
                // Each check returns early with a toast. Only a non-empty name of 1 to 10 chars,
                // made only of allowed characters, reaches the server or the result.
                name = et_input.getText().toString();
                if (StringUtil.isEmpty(name)) {
                    toastShort("名字不能为空");
                    return;
                }
                if (name.length() > 10) {
                    toastShort("名字不能超过10个字");
                    return;
                }
                if (!namePattern.matcher(name).find()) {
                    toastShort("名字只能包含数字、英文字母、汉字");
                    return;
                }
                // With validation on, the activity stays open until judgeNameHandler reports the
                // name unique. With it off, the name goes back at once with the same code 201.
                if (validate) {
                    // 校验用户是否重名
                    Request_ykb.judgeNameUnique(name, judgeNameHandler);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    intent.putExtras(bundle);
                    setResult(201, intent);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * A network failure only logs the status and shows a toast, so the activity stays open and the
     * user can confirm again.
     */
    private final TextHttpResponseHandler judgeNameHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.i("Login.Fail:", "statusCode==" + statusCode);
            toastShort(R.string.net_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Concatenating with "" turns a null body into the string "null" instead of throwing
            // here. The jsonTokener result is what fastjson parses.
            String response = ShowHttpApi.jsonTokener("" + responseString);
            com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
            try {
                JSONObject jsonObjcet = JSONObject.parseObject(response);
                // A missing "code" makes intValue() throw, and a missing "data" makes equals throw
                // under code 0. Both fall into the catch and show the db_error toast.
                int code = jsonObjcet.getInteger("code").intValue();
                String data = jsonObjcet.getString("data");
                Logger.e("response", "" + data);
                // Code 0 with data "true" means the name is unique, and it is returned with result
                // code 201. Code 0 with any other data means the name is taken. Any other code
                // shows the server's "message".
                switch (code) {
                    case 0:
                        if (data.equals("true")) {
                            // 唯一
                            Intent intent1 = new Intent();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("name", name);
                            intent1.putExtras(bundle1);
                            setResult(201, intent1);
                            finish();
                        } else {
                            toastShort("该名字已被使用");
                        }
                        break;
                    default:
                        toastShort(jsonObjcet.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastShort(R.string.db_error);
            }
        }
    };

    @Override
    public String getDescription() {
        return "edit_name";
    }
}
