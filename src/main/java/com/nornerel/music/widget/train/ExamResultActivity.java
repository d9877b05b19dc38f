/*
 * Shows a full-screen grid of answer results for one exam paper, with six cells per row. launch
 * passes the paper id through the intent, and onCreate reads it, sizes the cells from the screen
 * width and asks Training for the result list through a lazily built subscriber. When the list
 * arrives, the subscriber resizes the grid and refills the shared examResultItemList that
 * ItemAdapter draws from. A touch on the background closes the screen, and onDestroy unsubscribes
 * the pending request.
 */
package com.nornerel.music.widget.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.train.ExamResultItem;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Training;
import com.nornerel.music.helper.rxjava.SubscriberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试结果界面
 */
public class ExamResultActivity extends Activity {

	/**
	 * Intent extra key holding the paper id; onCreate falls back to 0 when it is absent.
	 */
	public static final String ARGS_ID = "args.paper_id";

	private int paperId;

	private GridView gridView;

	/**
	 * Side length in pixels of each square cell, set once in onCreate and read by both the
	 * subscriber and ItemAdapter.
	 */
	private float gridItemWidth;

	private ItemAdapter itemAdapter;

	/**
	 * Backing list shared with ItemAdapter; it is refilled in place and never reassigned, so the
	 * adapter keeps seeing the same instance.
	 */
	private List<ExamResultItem> examResultItemList = new ArrayList<>();

	/**
	 * Starts the screen with no transition animation, both through the intent flag and by zeroing
	 * the caller's pending transition.
	 */
	public static void launch(Activity activity, int paperId) {
		Intent intent = new Intent(activity, ExamResultActivity.class);
		intent.putExtra(ARGS_ID, paperId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.overridePendingTransition(0, 0);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);
		paperId = getIntent().getIntExtra(ARGS_ID, 0);
		// Screen width minus 123 dp of margins, split over six columns; for example, a 1080 px
		// screen at density 3 gives (1080 - 369) / 6 = 118.5 px.
		gridItemWidth = (AppStructure.getInstance().getScreenWidth() - 123 * AppStructure.getInstance().getScreenDensity()) / 6;
		gridView = (GridView) findViewById(R.id.yi_exam_grid);
		// Any touch on the background view, even a down event, finishes the activity; returning
		// true consumes the event.
		findViewById(R.id.yi_bg).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		itemAdapter = new ItemAdapter(this, examResultItemList, R.layout.layout_exam_result_grid_item);
		gridView.setAdapter(itemAdapter);
		Training.getExamResultList(paperId, requestResultRequestSubscriber());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	private RequestSubscriber<RequestResult<List<ExamResultItem>>> requestResultRequestSubscriber;

	/**
	 * Reuses the cached subscriber unless none exists yet or it has been unsubscribed, in which
	 * case a fresh one is created and cached.
	 */
	private RequestSubscriber<RequestResult<List<ExamResultItem>>> requestResultRequestSubscriber() {
		if(requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
			requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ExamResultItem>>>() {
				@Override
				public void onBefore() {

				}

				@Override
				public void onComplete(RequestResult<List<ExamResultItem>> listRequestResult) {
					// Success needs a non-null result, code 0 and non-null data; anything else
					// goes to onError as an ApiException and is shown as a toast.
					if(listRequestResult != null && listRequestResult.getCode() == 0 && listRequestResult.getData() != null) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
						layoutParams.width = AppStructure.getInstance().getScreenWidth();
						// 六列一行
						int row = (int) Math.ceil(listRequestResult.getData().size() / 6.0F);
						// The grid shows between 3 and 7 rows whatever the item count; 20 items
						// give ceil(20 / 6) = 4 rows, while 50 items give 9 and are clamped to 7.
						int shownRow = Math.min(Math.max(3, row), 7);
						// Height is the square cells of each row plus 60 dp plus 10 dp per gap
						// between rows; 4 rows of 118.5 px at density 3 give 474 + 3 * 90 = 744
						// px.
						layoutParams.height = (int) (shownRow * gridItemWidth
								+ AppStructure.getInstance().getScreenDensity() * (60 + (shownRow - 1) * 10));
						gridView.setLayoutParams(layoutParams);
						// Clearing and refilling keeps the adapter's list instance, and
						// notifyDataSetChanged then redraws the grid.
						examResultItemList.clear();
						examResultItemList.addAll(listRequestResult.getData());
						itemAdapter.notifyDataSetChanged();
					} else {
						onError(new ApiException(listRequestResult));
					}
				}

				@Override
				public void onError(ApiException e) {
					Toast.makeText(ExamResultActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onAfter() {

				}
			};
		}
		return requestResultRequestSubscriber;
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes the pending result request before the activity is torn down.
		SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
		super.onDestroy();
	}

	class ItemAdapter extends QuickAdapter<ExamResultItem> {

		public ItemAdapter(Context context, List<ExamResultItem> data, int layoutId) {
			super(context, data, layoutId);
		}

		@Override
		public void convert(IViewHolder holder, ExamResultItem item, int position) {
			// Every cell is forced square at gridItemWidth and then given state 1 when the item is
			// done and correct, or state 2 otherwise.
			ExamGridItemView view = (ExamGridItemView) holder.getView(R.id.yi_exam_grid_item);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			layoutParams.width = (int) gridItemWidth;
			layoutParams.height = (int) gridItemWidth;
			view.setLayoutParams(layoutParams);
			if(item.isDone()) {
				if(item.isCorrect()) {
					view.setState(1);
				} else {
					view.setState(2);
				}
			} else {
				view.setState(2);
			}
		}
	}
}
