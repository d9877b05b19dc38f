/*
 * Bottom dialog that lists an exam paper's answer results as a six-column grid, with a loading
 * bar, a retry path and a re-exam button. The caller sets the paper id and listener; show() then
 * fetches results only while refreshData is set, and a successful load clears that flag, so
 * reopening the same paper reuses the grid. The lazily cached subscriber drives the loading view,
 * sizes the grid and the window from the item count, and refills the shared list that ItemAdapter
 * draws from. Detaching from the window unsubscribes the pending request.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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
import com.nornerel.music.util.StatusBarUtils;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.EdgeView;
import com.nornerel.music.widget.BaseDialog;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试结果对话框
 */
public class ExamResultDialog extends BaseDialog {

	private BarLoadingView loadingView;

	private ItemAdapter itemAdapter;

	private float gridItemWidth;

	private GridViewWithHeaderAndFooter gridView;

	/**
	 * Tallest the grid may grow, in pixels; set in onViewCreated and applied as a cap when results
	 * arrive.
	 */
	private float maxHeight;

	private OnExamGridItemClickListener onExamGridItemClickListener;

	/**
	 * Created in onViewCreated and shared with ItemAdapter; later loads clear and refill this same
	 * instance.
	 */
	private List<ExamResultItem> examResultItemList;

	public ExamResultDialog(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(LayoutInflater layoutInflater, ViewGroup container) {
		return layoutInflater.inflate(R.layout.activity_exam_result, container);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onViewCreated(View view) {
		loadingView = (BarLoadingView) findViewById(R.id.yi_loading);
		// Retrying from the loading view's error state requests the current paperId again, using
		// the cached or a fresh subscriber.
		loadingView.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
			@Override
			public void onReload() {
				Training.getExamResultList(paperId, requestResultRequestSubscriber());
			}
		});
		// Same cell width as the full-screen result page: screen width minus 123 dp across six
		// columns, e.g. (1080 - 369) / 6 = 118.5 px at density 3.
		gridItemWidth = (AppStructure.getInstance().getScreenWidth() - 123 * AppStructure.getInstance().getScreenDensity()) / 6;
		//		保持在title 和按钮之间漂浮
		//		减去actionBtn的高度和padding
		//		减去title的高度和padding
		//      减去statusBar的高度和padding
		maxHeight = AppStructure.getInstance().getScreenHeight() - (80 + 104) * AppStructure
				.getInstance().getScreenDensity() - StatusBarUtils.getStatusBarHeight(getContext());
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.yi_exam_grid);
		// Spacer views are added as a header and a footer before the adapter is set.
		gridView.addHeaderView(new EdgeView(getContext(), 1, 1));
		gridView.addFooterView(new EdgeView(getContext(), 1, 15));
		examResultItemList = new ArrayList<>();
		itemAdapter = new ItemAdapter(getContext(), examResultItemList, R.layout.layout_exam_result_grid_item);
		gridView.setAdapter(itemAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(onExamGridItemClickListener != null) {
					// The clicked grid position is passed to the listener unchanged.
					onExamGridItemClickListener.onShowExamResult(position);
				}
			}
		});
		// The action button dismisses the dialog first and then asks the listener to start the
		// exam again.
		findViewById(R.id.widget_action_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(onExamGridItemClickListener != null) {
					onExamGridItemClickListener.onReExam();
				}
			}
		});
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected int getWindowAnimations() {
		return R.style.dialog_bottom_push;
	}

	@Override
	public void show() {
		super.show();
		// Fetches only while refreshData is true; a previous successful load leaves it false, so
		// showing the same paper again keeps the current grid.
		if(refreshData) {
			Training.getExamResultList(paperId, requestResultRequestSubscriber());
		}
	}

	private int paperId;

	/**
	 * Old items are cleared only when the id changes to a positive value; every call marks the
	 * data for reloading on the next show.
	 */
	public void setPaperId(int paperId) {
		if(this.paperId != paperId) {
			if(paperId > 0) {
				examResultItemList.clear();
			}
		}
		this.paperId = paperId;
		setRefreshData(true);
	}

	private boolean refreshData = true;

	/**
	 * Lets callers force (true) or skip (false) the fetch on the next show.
	 */
	public void setRefreshData(boolean refreshData) {
		this.refreshData = refreshData;
	}

	private RequestSubscriber<RequestResult<List<ExamResultItem>>> requestResultRequestSubscriber;

	private RequestSubscriber<RequestResult<List<ExamResultItem>>> requestResultRequestSubscriber() {
		if(requestResultRequestSubscriber == null || requestResultRequestSubscriber.isUnsubscribed()) {
			requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<ExamResultItem>>>() {
				@Override
				public void onBefore() {
					// Before each request, the window is set to a three-row height plus 130 dp,
					// anchored to the bottom, and the loading bar starts.
					setLayoutParams(AppStructure.getInstance().getScreenWidth(), (int) (3 * gridItemWidth + 130 *
							AppStructure.getInstance().getScreenDensity()), Gravity.BOTTOM);
					loadingView.setVisibility(View.VISIBLE);
					loadingView.startLoading();
				}

				@Override
				public void onComplete(RequestResult<List<ExamResultItem>> listRequestResult) {
					if(listRequestResult != null && listRequestResult.getCode() == 0 && listRequestResult.getData() != null) {
						// The flag is cleared only on success, so after a failed load the next
						// show fetches again.
						refreshData = false;
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
						layoutParams.width = AppStructure.getInstance().getScreenWidth();
						// At least three rows are reserved; 20 items give max(3, ceil(20 / 6)) = 4
						// rows.
						int row = (int) Math.max(3, Math.ceil(listRequestResult.getData().size() / 6f));
						// Rows of square cells plus 16 dp plus 10 dp for each of row + 1 gaps; 4
						// rows of 118.5 px at density 3 give 474 + (16 + 50) * 3 = 672 px before
						// the cap at maxHeight.
						float height = row * gridItemWidth + (16 + (row - 1 + 2) * 10) * AppStructure
								.getInstance().getScreenDensity();
						layoutParams.height = (int) Math.min(height, maxHeight);
						gridView.setLayoutParams(layoutParams);
						// The window is resized to the capped grid height plus 50 dp, still full
						// width and at the bottom.
						setLayoutParams(AppStructure.getInstance().getScreenWidth(), layoutParams.height + (int) (50 *
								AppStructure.getInstance().getScreenDensity()), Gravity.BOTTOM);
						examResultItemList.clear();
						examResultItemList.addAll(listRequestResult.getData());
						itemAdapter.notifyDataSetChanged();
						// The loading bar is stopped and hidden only after the new items are in
						// the adapter.
						loadingView.stopLoading();
						loadingView.setVisibility(View.GONE);
					} else {
						onError(new ApiException(listRequestResult));
					}
				}

				@Override
				public void onError(ApiException e) {
					// On failure the loading view stays visible with a retry message, and its
					// callback is set again so a tap reloads the current paperId.
					loadingView.showError("获取考试信息失败，点击重试");
					loadingView.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
						@Override
						public void onReload() {
							Training.getExamResultList(paperId, requestResultRequestSubscriber());
						}
					});
				}

				@Override
				public void onAfter() {

				}
			};
		}
		return requestResultRequestSubscriber;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the pending result request once the dialog has left the window.
		SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
	}

	public void setOnExamGridItemClickListener(OnExamGridItemClickListener onExamGridItemClickListener) {
		this.onExamGridItemClickListener = onExamGridItemClickListener;
	}

	/**
	 * Callbacks for a tapped cell, given by its grid position, and for the re-exam button.
	 */
	public interface OnExamGridItemClickListener {

		void onShowExamResult(int position);

		void onReExam();
	}

	class ItemAdapter extends QuickAdapter<ExamResultItem> {

		public ItemAdapter(Context context, List<ExamResultItem> data, int layoutId) {
			super(context, data, layoutId);
		}

		@Override
		public void convert(IViewHolder holder, ExamResultItem item, int position) {
			// Cells are square at gridItemWidth and labeled with the item number; the state is 0
			// when unanswered, 1 when answered correctly and 2 when answered wrongly.
			ExamGridItemView view = (ExamGridItemView) holder.getView(R.id.yi_exam_grid_item);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			layoutParams.width = (int) gridItemWidth;
			layoutParams.height = (int) gridItemWidth;
			view.setLayoutParams(layoutParams);
			view.setText(String.valueOf(item.getNumber()));
			if(item.isDone()) {
				if(item.isCorrect()) {
					view.setState(1);
				} else {
					view.setState(2);
				}
			} else {
				view.setState(0);
			}
		}
	}
}
