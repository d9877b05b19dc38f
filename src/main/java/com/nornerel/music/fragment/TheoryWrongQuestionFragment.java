/*
 * Shows one question from the wrong-question review in TheoryWrongQuestionActivity, read-only,
 * with navigation to neighbouring questions through the host's handler. onCreateView reads the
 * audio URL and initUI reads everything else from the activity's static questionDetail, which must
 * hold this question before the view is created. Tapping the question text plays its audio, and
 * Forward and Next only send message codes to the handler given by setHandler; no answer is stored
 * here.
 */
package com.nornerel.music.fragment;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.activities.student.TheoryWrongQuestionActivity;
import com.nornerel.music.util.AudioPlayer2;
import com.nornerel.music.util.StringUtils;

public class TheoryWrongQuestionFragment extends Fragment implements
		View.OnClickListener {
	private View view;
	private Handler handler;
	// 语音播放
	private AudioPlayer2 player;
	private TextView tv_index;
	private TextView inputpsw_name;
	private ImageView iv_question_img;
	private Button btn_choose_index;
	private TextView tv_choose_describe;
	public ImageView iv_choose_img;
	private SimpleDraweeView sdv_question_img;
	public Button btn_forward, btn_next;
	private TextView tv_explain;
	private RelativeLayout rl_explain;
	private RelativeLayout rl_audio;

	/**
	 * Codes sent to the host handler: 101 for Next and 102 for Forward.
	 */
	private static final int GET_NEXT_WRONG_QUESTION = 101;
	private static final int GET_PREVIEW_WRONG_QUESTION = 102;
	String audioUrl;// 语音

	/**
	 * Must be set before Forward or Next is tapped, since both send to it.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_wrong_question, null);

		// Created when the view is made, so onStop can stop it whether or not audio was ever
		// played.
		player = new AudioPlayer2();
		audioUrl = TheoryWrongQuestionActivity.questionDetail.question.description.audio;
		initUI();
		return view;
	}

	private void initUI() {
		inputpsw_name = (TextView) view.findViewById(R.id.inputpsw_name);
		iv_question_img = (ImageView) view.findViewById(R.id.iv_question_img);
		btn_choose_index = (Button) view.findViewById(R.id.btn_choose_index);
		tv_choose_describe = (TextView) view
				.findViewById(R.id.tv_choose_describe);
		tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		iv_choose_img = (ImageView) view.findViewById(R.id.iv_choose_img);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_forward = (Button) view.findViewById(R.id.btn_forward);
		sdv_question_img = (SimpleDraweeView) view
				.findViewById(R.id.sdv_question_img);
		tv_index = (TextView) view.findViewById(R.id.tv_index);
		rl_explain = (RelativeLayout) view.findViewById(R.id.rl_explain);
		rl_audio = (RelativeLayout) view.findViewById(R.id.rl_audio);
		// Without audio the whole audio row is hidden; the question text still has its click
		// listener, but a tap then does nothing.
		if (StringUtils.isEmpty(audioUrl)) {
			rl_audio.setVisibility(View.GONE);
		}
		String questionName = TheoryWrongQuestionActivity.questionDetail.question.description.text;
		inputpsw_name.setText("" + questionName);
		// The analysis row shows only when analysis text exists.
		if (StringUtils
				.isEmpty(TheoryWrongQuestionActivity.questionDetail.question.analysis)) {
			rl_explain.setVisibility(View.GONE);
		} else {
			rl_explain.setVisibility(View.VISIBLE);
			tv_explain
					.setText("" + TheoryWrongQuestionActivity.questionDetail.question.analysis);
		}

		String imgUrl = TheoryWrongQuestionActivity.questionDetail.question.description.pic;
		if (!StringUtils.isEmpty(imgUrl)) {
			sdv_question_img.setImageURI(Uri.parse(imgUrl));
			sdv_question_img.setVisibility(View.VISIBLE);
		} else {
			sdv_question_img.setVisibility(View.GONE);
		}
		// 判断是否显示前进按钮
		if (StringUtils
				.isEmpty(TheoryWrongQuestionActivity.questionDetail.progress.prevQuestionNo)) {
			btn_forward.setVisibility(View.GONE);// 前进隐藏
			btn_next.setVisibility(View.VISIBLE);
			btn_next.setBackgroundResource(R.mipmap.next);
		}
		// Runs after the previous-question test. With neither prev nor next, both buttons end up
		// hidden.
		if (StringUtils
				.isEmpty(TheoryWrongQuestionActivity.questionDetail.progress.nextQuestionNo)) {
			btn_forward.setVisibility(StringUtils
					.isEmpty(TheoryWrongQuestionActivity.questionDetail.progress.prevQuestionNo)
					? View.GONE : View.VISIBLE);// 前进显示
			btn_next.setVisibility(View.GONE);
			btn_forward.setBackgroundResource(R.mipmap.forward);
		}
		// tv_index shows the question number followed by "、"; only the first option,
		// selectable[0], is shown, with its name on the button and its value text beside it.
		tv_index.setText(TheoryWrongQuestionActivity.questionDetail.question.questionNo
				+ "、");
		btn_choose_index
				.setText(TheoryWrongQuestionActivity.questionDetail.question.selectable[0].name);
		tv_choose_describe
				.setText(TheoryWrongQuestionActivity.questionDetail.question.selectable[0].value.text);
		tv_explain
				.setText(TheoryWrongQuestionActivity.questionDetail.question.analysis);
		btn_forward.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// The question text doubles as the play button, matching the inputpsw_name case in
		// onClick.
		inputpsw_name.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 播放音频
		case R.id.inputpsw_name:
			if (!StringUtils.isEmpty(audioUrl)) {
				// Each tap calls playUrl again with the same URL.
				player.playUrl(audioUrl);
			}
			break;
		case R.id.btn_forward:
			handler.sendEmptyMessage(GET_PREVIEW_WRONG_QUESTION);
			break;
		case R.id.btn_next:
			handler.sendEmptyMessage(GET_NEXT_WRONG_QUESTION);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops playback when the fragment is no longer visible.
		player.stop();
	}

	protected void toastShort(int msgResId) {
		Toast.makeText(getActivity(), msgResId, Toast.LENGTH_SHORT).show();
	}

	protected void toastShort(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
}
