/*
 * Lets the user edit one piece of text and returns it to the caller, either directly as an
 * activity result or after an EventBus round trip. launch stores title, hint, starting text, input
 * type, max length and the caller's view id as arguments; the longer overload also stores the
 * callback flag. parserParams reads these back, and initWidgets configures the editor, the counter
 * and the keyboard. Confirming in the title bar goes to returnResult. When callback is set and the
 * text has changed, it instead posts a RequestEvent and waits for a CallbackEvent whose result
 * code decides whether the screen closes.
 */
package com.nornerel.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.nornerel.music.R;
import com.nornerel.music.base.FragmentParameter;
import com.nornerel.music.base.fragment.AbsFragment;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.event.EditUpdateEvent;
import com.nornerel.music.util.InputMethodUtils;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.UIHelper;
import com.nornerel.music.widget.MenuItem;
import com.nornerel.music.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditTextFragment extends AbsFragment {

    static final String ARGS_TITLE = "args.title";
    static final String ARGS_HINT = "args.hint";
    static final String ARGS_TEXT = "args.text";
    static final String ARGS_TYPE = "args.text_type";
    static final String ARGS_COUNT = "args.count";
    static final String ARGS_CALLBACK = "args.callback";
    public static final String ARGS_ID = "args.id";
    public static final String ARGS_RESULT = "args.result";

    private String title, hint, text;
    private int maxCount, inputType;
    @IdRes
    private int viewId;
    private boolean callback;

    public static final int REQUEST_CODE = 2321;

    @BindView(R.id.yi_editor)
    EditText editText;
    @BindView(R.id.yi_max_tips)
    TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies to the host activity's window, so the soft keyboard is shown whenever that
        // window gets input focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Leaves ARGS_CALLBACK out, so parserParams reads false and confirming never posts a
     * RequestEvent.
     */
    public static void launch(Activity act, @IdRes int viewId,
                              String title, String hint, String text, int maxCount, int inputType) {
        FragmentParameter parameter = new FragmentParameter(EditTextFragment.class);
        Bundle args = new Bundle();
        args.putInt(ARGS_ID, viewId);
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_HINT, hint);
        args.putString(ARGS_TEXT, text);
        args.putInt(ARGS_TYPE, inputType);
        args.putInt(ARGS_COUNT, maxCount);
        parameter.setParams(args);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        parameter.setRequestCode(REQUEST_CODE);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragmentForResult(act, parameter);
    }

    /**
     * Same as the shorter overload plus the callback flag. With true, a changed text is sent out
     * as a RequestEvent before the screen can close.
     */
    public static void launch(Activity act, @IdRes int viewId,
                              String title, String hint, String text, int maxCount, int inputType, boolean callback) {
        FragmentParameter parameter = new FragmentParameter(EditTextFragment.class);
        Bundle args = new Bundle();
        args.putInt(ARGS_ID, viewId);
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_HINT, hint);
        args.putString(ARGS_TEXT, text);
        args.putInt(ARGS_TYPE, inputType);
        args.putInt(ARGS_COUNT, maxCount);
        args.putBoolean(ARGS_CALLBACK, callback);
        parameter.setParams(args);
        parameter.setActionBarVisible(true);
        parameter.setPrepareLoading(false);
        parameter.setRequestCode(REQUEST_CODE);
        parameter.setEnableSwipeBack(true);
        UIHelper.jumpFragmentForResult(act, parameter);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        // Paired with the unregister in onDestroy; CallbackEvent is only received while this
        // registration holds.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void parserParams(Bundle params) {
        super.parserParams(params);
        title = params.getString(ARGS_TITLE);
        hint = params.getString(ARGS_HINT);
        text = params.getString(ARGS_TEXT);
        // Missing keys fall back to 0. A maxCount of 0 turns off the counter and the length limit,
        // and a viewId of 0 is returned as is.
        maxCount = params.getInt(ARGS_COUNT, 0);
        inputType = params.getInt(ARGS_TYPE, 0);
        viewId = params.getInt(ARGS_ID, 0);
        callback = params.getBoolean(ARGS_CALLBACK);
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        setTitle(title);
        editText.setInputType(inputType);
        // An empty or null hint leaves whatever hint the EditText already has.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        editText.setText(text);
        // Any maxCount of 0 or below means no limit: the counter is hidden and no LengthFilter is
        // added.
        if (maxCount <= 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.format("%d/%d", editText.length(), maxCount));
            // Gives roughly one line per 20 characters, rounded and never fewer than one. For
            // example, maxCount 50 gives 2.5, which rounds to 3 lines, while maxCount 5 gives
            // 0.25, which rounds to 0 and is raised to 1.
            editText.setLines(Math.max(1, Math.round(maxCount / 20.0f)));

            List<InputFilter> filters = new ArrayList<>();
            //先添加原有的过滤器，再结尾添加最大输入长度过滤，保证长度过滤不被覆盖
            if (editText.getFilters() != null && editText.getFilters().length > 0) {
                for (InputFilter filter : editText.getFilters()) {
                    filters.add(filter);
                }
            }
            // LengthFilter caps typed or pasted input at maxCount characters.
            filters.add(new InputFilter.LengthFilter(maxCount));
            InputFilter[] inputFilters = new InputFilter[filters.size()];
            editText.setFilters(filters.toArray(inputFilters));

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter shows the current length over the limit, such as 12/50, and 0/50
                    // for an empty field.
                    if (TextUtils.isEmpty(s)) {
                        textView.setText(String.format("%d/%d", 0, maxCount));
                    } else {
                        textView.setText(String.format("%d/%d", s.length(), maxCount));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        editText.requestFocus();
        // Places the cursor after the starting text so that typing appends to it; this step is
        // skipped for an empty field.
        if (editText.length() > 0) {
            editText.setSelection(editText.length(), editText.length());
        }
        // Opens the keyboard for the focused editor, in addition to the soft input mode set in
        // onCreate.
        InputMethodUtils.showMethod(getContext(), editText);
    }

    @Override
    public void onCreateTitleBarMenu(TitleBar titleBar, ViewGroup parent) {
        super.onCreateTitleBarMenu(titleBar, parent);
        // The confirm action is identified by android.R.id.text1, which onMenuClicked checks for.
        titleBar.add("确定", -1, android.R.id.text1);
    }

    @Override
    public void onMenuClicked(TitleBar titleBar, MenuItem menuItem) {
        super.onMenuClicked(titleBar, menuItem);
        if (menuItem.getId() == android.R.id.text1) {
            // An unchanged text skips the request and takes the returnResult path.
            if (callback && !editText.getText().toString().equals(text)) {
                Bundle data = new Bundle();
                data.putInt("view_id", viewId);
                data.putString("text", editText.getText().toString());
                // The screen stays open here and closes only when a CallbackEvent with code 0
                // arrives. This payload uses the keys "view_id" and "text", not the ARGS_
                // constants used in the result intent.
                EventBus.getDefault().post(new EditUpdateEvent.RequestEvent(data));
            } else {
                returnResult();
            }
        }
    }

    private void returnResult() {
        // An unchanged text returns RESULT_CANCELED. When no starting text was given, any content,
        // even empty, counts as changed.
        if (!editText.getText().toString().equals(text)) {
            // The caller gets the new text under ARGS_RESULT and its own view id under ARGS_ID.
            Intent intent = new Intent();
            intent.putExtra(ARGS_RESULT, editText.getText().toString());
            intent.putExtra(ARGS_ID, viewId);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Delivered on the main thread because the handler may show a toast or finish the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUpdateEvent.CallbackEvent event) {
        if (event != null) {
            Logger.i("EditTextFragment", "收到修改圈子信息回调通知");
            RequestResult requestResult = event.getRequestResult();
            // Code 0 counts as success and goes through returnResult, which compares the text
            // again. Because this path only starts with a changed text, it ends with RESULT_OK
            // unless the text was edited back in the meantime. Any other code shows the result's
            // message and keeps the editor open.
            if (requestResult.getCode() == 0) {
                returnResult();
            } else {
                toastMessage(requestResult.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration made in layoutInit.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_edit_text;
    }
}
