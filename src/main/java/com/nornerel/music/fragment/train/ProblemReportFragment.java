/*
 * Lets the user write a problem report of up to 200 characters about one question and submit it.
 * launch packs the question id into a bundle and opens the screen with an action bar and
 * swipe-back; parserParams reads the id back. A text watcher keeps a length counter current, and
 * the submit click validates the text and then sends it with the question id through a reused
 * request subscriber. The screen closes on success, errors are shown as toasts, and any pending
 * request is unsubscribed in onDestroy.
 */
package com.nornerel.music.fragment.train;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.util.UIHelper;

public class ProblemReportFragment extends AbsFragment {
    private static final String ARGS_ID = "args_id";

    @BindView(R.id.yi_report_text)
    EditText reportEditText;
    @BindView(R.id.yi_text_count)
    TextView countTextView;

    private int questionId;

    /**
     * The id travels in the bundle under ARGS_ID and is read back in parserParams.
     */
    public static void launch(Context context, int questionId) {
        FragmentParameter parameter = new FragmentParameter(ProblemReportFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_ID, questionId);
        parameter.setParams(bundle);
        parameter.setActionBarVisible(true);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragment(context, parameter);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_problem_report;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setTitle("问题报告");
        setHomeAsUpEnabled(true);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();

        reportEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters without limiting them, e.g. 37 characters show "37/200"; the
                // limit is only enforced by checkParams on submit.
                int len = TextUtils.isEmpty(s) ? 0 : s.length();
                countTextView.setText(String.format("%d/200", len));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void parserParams(Bundle bundle) {
        super.parserParams(bundle);

        if (bundle == null) {
            return;
        }

        questionId = bundle.getInt(ARGS_ID);
        // A non-positive id only produces a toast; the screen stays open and keeps that id.
        if (questionId <= 0) {
            toastMessage("参数有误！");
        }
    }

    private boolean checkParams() {
        if (TextUtils.isEmpty(reportEditText.getText())) {
            toastMessage("内容不能为空！");
            return false;
        }

        // Exactly 200 characters passes; 201 or more is rejected.
        if (reportEditText.getText().length() > 200) {
            toastMessage("内容最多200个字符！");
            return false;
        }

        return true;
    }

    @OnClick(R.id.yi_submit_btn)
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick runs first for every click, then only the submit button is validated and
        // sent.
        if (v.getId() == R.id.yi_submit_btn) {
            if (!checkParams()) {
                return;
            }

            Training.reportProblem(questionId, reportEditText.getText().toString(),
                    getRequestResultRequestSubscriber());
        }
    }

    private RequestSubscriber<RequestResult<Boolean>> requestResultRequestSubscriber;

    private RequestSubscriber<RequestResult<Boolean>> getRequestResultRequestSubscriber() {
        // The subscriber is reused until it has been unsubscribed, then replaced with a new one.
        if (requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<Boolean>>() {
                @Override
                public void onBefore() {
                    // A blocking loader is shown here and hidden in onAfter, so the user cannot
                    // submit twice while the request runs.
                    showLockLoading();
                }

                @Override
                public void onComplete(RequestResult<Boolean> result) {
                    if (result != null && result.getCode() == 0) {
                        // The screen closes only when the data is true; a code of 0 with false
                        // leaves it open without a message.
                        if (result.getData()) {
                            toastMessage("提交成功，感谢您的耐心指点！");
                            finish();
                        }
                    } else {
                        onError(new ApiException(result));
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    if (ex == null) {
                        return;
                    }

                    // Code 5 gets a fixed network-failure message; any other code shows the
                    // exception's own message.
                    if (ex.getCode() == 5) {
                        toastMessage("网络故障，请稍候提交！");
                    } else {
                        toastMessage(ex.getMessage());
                    }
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
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
        super.onDestroy();
    }
}
