/*
 * Shows one wrong question at a time with an idx/total counter and moves through the set by server
 * round trips. onCreate requests the first detail using the bankId extra and an empty question
 * number. Each successful response replaces the shared static questionDetail, moves the counter by
 * the pending step, and swaps in a fresh WrongQuestionFragment wired to the local Handler. That
 * fragment's messages 101 and 102 then request the next or previous question using the bank id and
 * number held in questionDetail.progress, so navigation can only start after a load has succeeded.
 */
package com.nornerel.music.activities.student;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.activities.common.BaseActivity;
import com.nornerel.music.fragment.QuestionFragment;
import com.nornerel.music.fragment.WrongQuestionFragment;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

import org.apache.http.Header;

/**
 * 错题详情
 */
public class WrongQuestionActivity extends BaseActivity implements OnClickListener {

	private ImageView img_normal_practice_back;//返回上一层
	private TextView tv_index;//显示下标
	private FrameLayout fl_question_item;//选择题的framelayout
	private WrongQuestionFragment wrongQuestionFragment;
	private QuestionFragment qFragment;
	/**
	 * Replaced by every successful detail response; the Handler reads its progress fields to find
	 * the neighbouring questions.
	 */
	public static ResponseEntity.WrongQuestionDetail questionDetail;
	/**
	 * One-based position shown as "idx/total"; it moves by one each time the next or previous
	 * question is loaded.
	 */
	private int idx = 1;
	/** Step applied to idx once the requested question has loaded. */
	private int pendingStep = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wrong_question);
		//设置透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        }  
		initUI();
		
		// A missing bankId extra is sent as 0 and the question number is sent empty; pendingStep
		// is still 0, so the first successful load shows idx 1.
		Request_ykb.wrongQuestionDetail(getIntent().getIntExtra("bankId", 0) + "", "", wrongQuestionDetailHandler);
	}

	/**
	 * 初始化界面信息
	 */
	private void initUI() {
		img_normal_practice_back = (ImageView) findViewById(R.id.img_normal_practice_back);
		tv_index = (TextView) findViewById(R.id.tv_index);
		img_normal_practice_back.setOnClickListener(this);
	}
	
	/**
	 * Its only messages come from fragments created in setDefaultFragment, and those exist only
	 * after questionDetail has been set, so questionDetail is non-null here.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 101: // 向下一题的界面切换
				// An empty nextQuestionNo marks the last question, so no request is sent and idx
				// is left unchanged.
				if (!StringUtils.isEmpty(questionDetail.progress.nextQuestionNo)) {
					// The step is recorded before the request and applied only in onSuccess with
					// code 0, so a failed request leaves the counter where it was.
					pendingStep = 1;
					Request_ykb.wrongQuestionDetail(questionDetail.progress.nextQuestionBankId + "", questionDetail.progress.nextQuestionNo + "", wrongQuestionDetailHandler);
				} else {
					toastShort("没有下一题");
				}
				
				break;
			case 102:// 向上一题的界面切换
				if (!StringUtils.isEmpty(questionDetail.progress.prevQuestionNo)) {
					pendingStep = -1;
					Request_ykb.wrongQuestionDetail(questionDetail.progress.prevQuestionBankId + "", questionDetail.progress.prevQuestionNo + "", wrongQuestionDetailHandler);
				} else {
					toastShort("已经是第一题");
				}
				break;
			}
		}
		
	};
	
	/**
	 * 设置默认显示WrongQuestionFragment
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		wrongQuestionFragment = new WrongQuestionFragment();
		wrongQuestionFragment.setHandler(handler);
		// replace removes the fragment already in the container, so each load shows one fresh
		// fragment that holds the handler.
		transaction.replace(R.id.fl_question_item, wrongQuestionFragment);
		transaction.commit();
	}

	/**
	 * OnClickListener监听器
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.img_normal_practice_back:
			finish();
			break;
		}
	}

	private final TextHttpResponseHandler wrongQuestionDetailHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
			LogUtil.i("get question detail fail:", "statusCode==" + statusCode);
			toastShort(R.string.net_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			String response = ShowHttpApi.jsonTokener("" + responseBody);
			JSONObject json = new JSONObject();
			try {
				json = JSONObject.parseObject(response);
				// getInteger returns an Integer, so a response without code unboxes null and ends
				// in the catch with the db_error toast.
				int code = json.getInteger("code");
				String data = json.getString("data");
				LogUtil.e("get question detail" , "" + data);
				if (code == 0) {
					//成功
					questionDetail = JSON.parseObject(data, ResponseEntity.WrongQuestionDetail.class);
					// Example: at 3/10, moving next sets pendingStep to 1, so idx becomes 4 and
					// the label reads 4/10. Resetting the step to 0 keeps it from being applied
					// twice.
					idx += pendingStep;
					pendingStep = 0;
					tv_index.setText(idx + "/" + questionDetail.progress.total);
					setDefaultFragment();
				} else {
					toastShort(json.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				toastShort(R.string.db_error);
			}
		}
	};
}
