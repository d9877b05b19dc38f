/*
 * Shows one question of a simulated theory test with four lettered choices and records the pick in
 * TheorySimulateExerciseActivity.answerList, a shared list indexed by question number minus one.
 * onCreateView reads the current question from the static
 * TheorySimulateExerciseActivity.questionDetail, so that field must describe this question before
 * the fragment's view is created. initUI restores any saved letter and fills the texts, image and
 * audio icon. It also picks which navigation buttons show. Choice taps only update the answer
 * field and the highlight; Next writes the answer back to the list and asks the handler given
 * through setHandler to move on or submit.
 */
package com.nornerel.music.fragment;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.activities.student.TheorySimulateExerciseActivity;
import com.nornerel.music.util.AudioPlayer2;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;

public class TheorySimulateExerciseFragment extends Fragment implements
		View.OnClickListener {

	private TextView inputpsw_name;
	private Button btn_choose_index_a;
	private Button btn_choose_index_b;
	private Button btn_choose_index_c;
	private Button btn_choose_index_d;
	private ImageView iv_choose_img_a;
	private ImageView iv_choose_img_b;
	private ImageView iv_choose_img_c;
	private ImageView iv_choose_img_d;
	private TextView tv_choose_describe_a;
	private TextView tv_choose_describe_b;
	private TextView tv_choose_describe_c;
	private TextView tv_choose_describe_d;
	private SimpleDraweeView sdv_question_img;
	private View view;
	/**
	 * Sent to the host handler by the Forward and Next buttons respectively.
	 */
	public static final int PRE_REFERSH_UI = 100;
	public static final int NEXT_REFERSH_UI = 101;
	private String audioUrl;
	/**
	 * 1-based question number parsed from questionNo; answerList is read and written at
	 * questionIndex - 1, so question 1 uses slot 0 and question 5 uses slot 4.
	 */
	private int questionIndex;
	private AnimationDrawable animationDrawable;
	private AudioPlayer2 player;
	private Button btn_forward, btn_next;
	private Handler handler;
	/**
	 * Sent instead of NEXT_REFERSH_UI when Next is tapped on the question whose number equals
	 * progress.total.
	 */
	public static final int COMMIT_ANSWERS = 102;
	/**
	 * True once a letter is known for this question, either restored from answerList or tapped;
	 * Next refuses to advance while it is false.
	 */
	private boolean ischose = false;
	private ImageView iv_audio;
	/**
	 * Letter written back to answerList when Next is tapped; onClick sets it to "A" to "D", and
	 * initUI seeds it from the list.
	 */
	String answer;

	/**
	 * Must be called before the Forward or Next button is tapped, since onClick sends every
	 * navigation message to this handler.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	Handler handlerUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_simulate_question, null);
		player = new AudioPlayer2();
		// Both values come from the activity's static questionDetail; parseInt throws
		// NumberFormatException if questionNo is not a decimal integer.
		audioUrl = TheorySimulateExerciseActivity.questionDetail.question.description.audio;
		questionIndex = Integer
				.parseInt(TheorySimulateExerciseActivity.questionDetail.question.questionNo);
		initUI();
		return view;
	}

	private void initUI() {
		inputpsw_name = (TextView) view.findViewById(R.id.inputpsw_name);
		btn_choose_index_a = (Button) view
				.findViewById(R.id.btn_choose_index_a);
		btn_choose_index_b = (Button) view
				.findViewById(R.id.btn_choose_index_b);
		btn_choose_index_c = (Button) view
				.findViewById(R.id.btn_choose_index_c);
		btn_choose_index_d = (Button) view
				.findViewById(R.id.btn_choose_index_d);
		String questionName = TheorySimulateExerciseActivity.questionDetail.question.description.text;
		if (!StringUtils.isEmpty(questionName)) {
			inputpsw_name.setText(questionName);
		}
		LogUtil.e("questionIndex", "questionIndex = " + questionIndex);
		LogUtil.e("answerList", "answerList = "
				+ TheorySimulateExerciseActivity.answerList.size());
		// Assume a saved choice exists; the default branch below clears the flag when the stored
		// value is not one of the four letters, for example an empty slot.
		ischose = true;
		// 恢复已保存的答案，未改选时提交仍保留原答案
		answer = TheorySimulateExerciseActivity.answerList.get(questionIndex - 1);
		// Highlight exactly one button with round_choose_selected and reset the other three to
		// round_choose_bg, matching the saved letter.
		switch (answer) {

		case "A":
			btn_choose_index_a
					.setBackgroundResource(R.drawable.round_choose_selected);
			btn_choose_index_b
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_c
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_d
					.setBackgroundResource(R.drawable.round_choose_bg);
			break;
		case "B":
			btn_choose_index_a
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_b
					.setBackgroundResource(R.drawable.round_choose_selected);
			btn_choose_index_c
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_d
					.setBackgroundResource(R.drawable.round_choose_bg);
			break;
		case "C":
			btn_choose_index_a
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_b
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_c
					.setBackgroundResource(R.drawable.round_choose_selected);
			btn_choose_index_d
					.setBackgroundResource(R.drawable.round_choose_bg);
			break;
		case "D":
			btn_choose_index_a
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_b
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_c
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_d
					.setBackgroundResource(R.drawable.round_choose_selected);
			break;
		default:
			ischose = false;
			break;
		}
		iv_choose_img_a = (ImageView) view.findViewById(R.id.iv_choose_img_a);
		iv_choose_img_b = (ImageView) view.findViewById(R.id.iv_choose_img_b);
		iv_choose_img_c = (ImageView) view.findViewById(R.id.iv_choose_img_c);
		iv_choose_img_d = (ImageView) view.findViewById(R.id.iv_choose_img_d);

		iv_audio = (ImageView) view.findViewById(R.id.iv_audio);
		// The audio icon only gets a click listener when a URL exists, so the iv_audio case in
		// onClick is reached only then.
		if (!StringUtils.isEmpty(audioUrl)) {
			iv_audio.setVisibility(View.VISIBLE);
			iv_audio.setOnClickListener(this);
		} else {
			iv_audio.setVisibility(View.GONE);
		}
		tv_choose_describe_a = (TextView) view
				.findViewById(R.id.tv_choose_describe_a);
		tv_choose_describe_b = (TextView) view
				.findViewById(R.id.tv_choose_describe_b);
		tv_choose_describe_c = (TextView) view
				.findViewById(R.id.tv_choose_describe_c);
		tv_choose_describe_d = (TextView) view
				.findViewById(R.id.tv_choose_describe_d);

		sdv_question_img = (SimpleDraweeView) view
				.findViewById(R.id.sdv_question_img);
		String imgUrl = TheorySimulateExerciseActivity.questionDetail.question.description.pic;
		if (!StringUtils.isEmpty(imgUrl)) {
			sdv_question_img.setVisibility(View.VISIBLE);
			sdv_question_img.setImageURI(Uri.parse(imgUrl));
		} else {
			sdv_question_img.setVisibility(View.GONE);
		}
		// 上一个 下一个 提交按钮
		btn_forward = (Button) view.findViewById(R.id.btn_forward);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		// 判断是否显示前进按钮
		if (StringUtils
				.isEmpty(TheorySimulateExerciseActivity.questionDetail.progress.prevQuestionNo)) {
			btn_forward.setVisibility(View.GONE);// 前进隐藏
			btn_next.setVisibility(View.VISIBLE);
			btn_next.setBackgroundResource(R.mipmap.next);
		}
		// 判断是否显示提交按钮
		if (StringUtils
				.isEmpty(TheorySimulateExerciseActivity.questionDetail.progress.nextQuestionNo)) {
			// On the last question Forward is shown and Next switches to the submit image; this
			// block runs after the previous-question test, so with no previous and no next
			// question Forward ends up visible.
			btn_forward.setVisibility(View.VISIBLE);// 前进显示
			btn_next.setVisibility(View.VISIBLE);
			btn_forward.setBackgroundResource(R.mipmap.forward);
			btn_next.setBackgroundResource(R.mipmap.img_commit);
		}
		// Options are read from selectable[0] to selectable[3] by position, so the question must
		// carry at least four choices; the button shows the option name and the text beside it
		// shows its value text.
		btn_choose_index_a
				.setText(TheorySimulateExerciseActivity.questionDetail.question.selectable[0].name);
		btn_choose_index_b
				.setText(TheorySimulateExerciseActivity.questionDetail.question.selectable[1].name);
		btn_choose_index_c
				.setText(TheorySimulateExerciseActivity.questionDetail.question.selectable[2].name);
		btn_choose_index_d
				.setText(TheorySimulateExerciseActivity.questionDetail.question.selectable[3].name);
		tv_choose_describe_a
				.setText(TheorySimulateExerciseActivity.questionDetail.question.selectable[0].value.text);
		tv_choose_describe_b
				.setText(TheorySimulateExerciseActivity.questionDetail.question.selectable[1].value.text);
		tv_choose_describe_c
				.setText(TheorySimulateExerciseActivity.questionDetail.question.selectable[2].value.text);
		tv_choose_describe_d
				.setText(TheorySimulateExerciseActivity.questionDetail.question.selectable[3].value.text);

		btn_choose_index_a.setOnClickListener(this);
		btn_choose_index_b.setOnClickListener(this);
		btn_choose_index_c.setOnClickListener(this);
		btn_choose_index_d.setOnClickListener(this);
		btn_forward.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 播放音频
		case R.id.iv_audio:
			if (!StringUtils.isEmpty(audioUrl)) {
				player.playUrl(audioUrl);
				if (player.mediaPlayer.isPlaying()) {
					Thread thread = new Thread() {

						@Override
						public void run() {
							super.run();
						}

					};
					thread.start();
				} else {
					// Reached when the player does not report playing right after playUrl; stops
					// the icon animation if one is running.
					if (animationDrawable != null && animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
				}
			}
			break;
		// 选择第一个答案
		case R.id.btn_choose_index_a:
			// Each choice case repaints all four buttons so only the tapped one is highlighted,
			// then records its letter and marks the question answered.
			btn_choose_index_a
					.setBackgroundResource(R.drawable.round_choose_selected);
			btn_choose_index_b
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_c
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_d
					.setBackgroundResource(R.drawable.round_choose_bg);
			answer = "A";
			ischose = true;
			break;
		// 选择第二个答案
		case R.id.btn_choose_index_b:
			btn_choose_index_a
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_b
					.setBackgroundResource(R.drawable.round_choose_selected);
			btn_choose_index_c
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_d
					.setBackgroundResource(R.drawable.round_choose_bg);
			answer = "B";
			ischose = true;
			break;
		// 选择第三个答案
		case R.id.btn_choose_index_c:
			btn_choose_index_a
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_b
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_c
					.setBackgroundResource(R.drawable.round_choose_selected);
			btn_choose_index_d
					.setBackgroundResource(R.drawable.round_choose_bg);
			answer = "C";
			ischose = true;
			break;
		// 选择第四个答案
		case R.id.btn_choose_index_d:
			btn_choose_index_a
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_b
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_c
					.setBackgroundResource(R.drawable.round_choose_bg);
			btn_choose_index_d
					.setBackgroundResource(R.drawable.round_choose_selected);
			answer = "D";
			ischose = true;
			break;
		case R.id.btn_forward:
			// Forward does not store the current pick; only Next writes answer into answerList.
			handler.sendEmptyMessage(PRE_REFERSH_UI);
			break;
		case R.id.btn_next:
			// Without a letter the tap only shows a toast and neither stores nor navigates.
			if (ischose) {
				// Compares the parsed question number with progress.total: with total 20,
				// questions 1 to 19 send NEXT_REFERSH_UI and question 20 sends COMMIT_ANSWERS.
				if (Integer
						.parseInt(TheorySimulateExerciseActivity.questionDetail.question.questionNo) != TheorySimulateExerciseActivity.questionDetail.progress.total) {
					handler.sendEmptyMessage(NEXT_REFERSH_UI);
				} else {
					handler.sendEmptyMessage(COMMIT_ANSWERS);
				}
				// sendEmptyMessage only queues the message, so when the handler runs on this main
				// thread it handles it after onClick returns and by then sees the stored answer.
				TheorySimulateExerciseActivity.answerList.set(questionIndex - 1,
						answer);
			} else {
				toastShort("请选择当前试题的答案");
			}
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops playback when the fragment leaves the screen; player exists from onCreateView
		// onward.
		player.stop();
	}

	protected void toastShort(int msgResId) {
		Toast.makeText(getActivity(), msgResId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Used by Next to ask the user to pick a choice first.
	 */
	protected void toastShort(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
}
