/*
 * Shows one entry of the wrong-question list in WrongQuestionActivity: question text, number,
 * first option, analysis and optional picture, all read from the activity's static questionDetail
 * when the view is created. Audio is handled by tapping the audio row, which creates the player on
 * first use and then toggles pause and resume while an icon animation runs alongside. Forward and
 * Next only send message codes to the handler supplied through setHandler, so that must be set
 * before they are tapped.
 */
package com.nornerel.music.fragment;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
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
import com.nornerel.music.activities.student.WrongQuestionActivity;
import com.nornerel.music.util.AudioPlayer2;
import com.nornerel.music.util.StringUtils;

public class WrongQuestionFragment extends Fragment implements View.OnClickListener {
	private View view;
	private Handler handler;
	/**
	 * Frame animation taken from iv_audio when playback first starts; it is null until then and is
	 * always created together with player.
	 */
	private AnimationDrawable animationDrawable;
	// 语音播放
	private AudioPlayer2 player;
	private TextView tv_index;
	private TextView inputpsw_name;
	private Button btn_choose_index;
	private TextView tv_choose_describe;
	public ImageView iv_choose_img;
	private SimpleDraweeView sdv_question_img;
	public Button btn_forward, btn_next;
	private TextView tv_explain;
	private ImageView iv_audio;
	private RelativeLayout rl_audio;

	/**
	 * Codes sent to the host handler: 101 for Next and 102 for Forward.
	 */
	private static final int GET_NEXT_WRONG_QUESTION = 101;
	private static final int GET_PREVIEW_WRONG_QUESTION = 102;
	String audioUrl;// 语音

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wrong_question, null);
		audioUrl = WrongQuestionActivity.questionDetail.question.description.audio;
		inputpsw_name = (TextView) view.findViewById(R.id.inputpsw_name);
		String questionName = WrongQuestionActivity.questionDetail.question.description.text;
		// The question text is filled here, before initUI, so initUI does not look up
		// inputpsw_name.
		inputpsw_name.setText("" + questionName);
		initUI();
		return view;
	}

	private void initUI() {
		sdv_question_img = (SimpleDraweeView) view
				.findViewById(R.id.sdv_question_img);
		btn_choose_index = (Button) view.findViewById(R.id.btn_choose_index);
		tv_choose_describe = (TextView) view
				.findViewById(R.id.tv_choose_describe);
		tv_explain = (TextView) view.findViewById(R.id.tv_explain);
		iv_choose_img = (ImageView) view.findViewById(R.id.iv_choose_img);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_forward = (Button) view.findViewById(R.id.btn_forward);
		rl_audio = (RelativeLayout) view.findViewById(R.id.rl_audio);
		iv_audio = (ImageView) view.findViewById(R.id.iv_audio);
		tv_index = (TextView) view.findViewById(R.id.tv_index);

		// The audio row is never hidden here; with an empty URL a tap leaves player null and does
		// nothing.
		rl_audio.setOnClickListener(this);
		// 设置选项,解析
		tv_index.setText(WrongQuestionActivity.questionDetail.question.questionNo
				+ "、");
		btn_choose_index
				.setText(WrongQuestionActivity.questionDetail.question.selectable[0].name);
		tv_choose_describe
				.setText(WrongQuestionActivity.questionDetail.question.selectable[0].value.text);
		tv_explain
				.setText(WrongQuestionActivity.questionDetail.question.analysis);
		// 设置题目图片
		if (StringUtils.isEmpty(WrongQuestionActivity.questionDetail.question.description.pic)) {
			sdv_question_img.setVisibility(View.GONE);
		} else {
			sdv_question_img.setVisibility(View.VISIBLE);
			sdv_question_img.setImageURI(Uri
					.parse(WrongQuestionActivity.questionDetail.question.description.pic));
		}
		// 判断是否有前进
		if (StringUtils
				.isEmpty(WrongQuestionActivity.questionDetail.progress.prevQuestionNo)) {
			btn_forward.setVisibility(View.GONE);// 前进隐藏
			btn_next.setVisibility(View.VISIBLE);
		}
		// Runs after the previous-question test. With neither prev nor next, both buttons
		// are gone.
		if (StringUtils
				.isEmpty(WrongQuestionActivity.questionDetail.progress.nextQuestionNo)) {
			btn_forward.setVisibility(StringUtils
					.isEmpty(WrongQuestionActivity.questionDetail.progress.prevQuestionNo)
					? View.GONE : View.VISIBLE);// 前进显示
			btn_next.setVisibility(View.GONE);
		}
		btn_forward.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 播放音频
		case R.id.rl_audio:
			// After the first start, taps alternate: when getStatus reports playing, audio pauses
			// and the animation stops, otherwise both resume.
			if (player != null) {// 播放器已创建
				if (player.getStatus()) {// 正在播放
					player.pause();
					animationDrawable.stop();
				} else if (player != null) {
					player.play();
					animationDrawable.start();
				}
			} else {
				if (!StringUtils.isEmpty(audioUrl)) {
					// First tap: start the URL, put the animated audio_play drawable on the icon,
					// take it back as an AnimationDrawable and give the same instance to the
					// player before starting it.
					player = new AudioPlayer2();
					player.playUrl(audioUrl);
					iv_audio.setImageResource(R.drawable.audio_play);
					animationDrawable = (AnimationDrawable) iv_audio
							.getDrawable();
					player.setAnimationDrawable(animationDrawable);
					animationDrawable.start();
				}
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
		// player is null if the audio row was never tapped with a URL.
		if (player != null) {
			player.stop();
		}
	}

	protected void toastShort(int msgResId) {
		Toast.makeText(getActivity(), msgResId, Toast.LENGTH_SHORT).show();
	}

	protected void toastShort(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
}
