/*
 * A bottom sheet that shows a grid of per-track practice states for one track set. show(),
 * reload(), setRefreshData and the error retry all load data with Solfege.getSolfegeSummary and
 * one lazily built subscriber. When data arrives, the grid and dialog heights are resized, the
 * list is filled and the adapter is refreshed. setTrackSetId flags a reload when the set changes,
 * and setCurrentSelected marks one cell. The callback is unsubscribed when the dialog leaves the
 * window.
 */
package com.nornerel.music.fragment.solfege;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.RequestResult;
import com.nornerel.music.data.base.RequestSubscriber;
import com.nornerel.music.data.entity.solfege.TrackSummary;
import com.nornerel.music.data.exception.ApiException;
import com.nornerel.music.domain.Solfege;
import com.nornerel.music.helper.rxjava.SubscriberUtils;
import com.nornerel.music.view.BarLoadingView;
import com.nornerel.music.view.EdgeView;
import com.nornerel.music.widget.BaseDialog;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

public class PracticeResultDialog extends BaseDialog {

    /**
     * Binds each TrackSummary to a grid cell sized from gridItemWidth: the cell is 3 dp taller
     * than it is wide, and the inner round view is square and 4 dp narrower.
     */
    class ItemAdapter extends QuickAdapter<TrackSummary> {

        public ItemAdapter(Context context, List<TrackSummary> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(IViewHolder holder, TrackSummary item, int position) {
            View convertView = holder.getConvertView();

            ViewGroup.LayoutParams layoutParams;
            // Existing layout params are reused and resized; a new cell gets AbsListView params.
            // With a 130 px width at density 3, the cell is 130 by 139 and the circle is 118 by
            // 118.
            if (convertView.getLayoutParams() != null) {
                layoutParams = convertView.getLayoutParams();
                layoutParams.width = (int) gridItemWidth;
                layoutParams.height = (int) (gridItemWidth + 3 * AppStructure.getInstance().getScreenDensity());
            } else {
                layoutParams = new AbsListView.LayoutParams((int) gridItemWidth, (int) (gridItemWidth + 3 * AppStructure.getInstance().getScreenDensity()));
            }
            convertView.setLayoutParams(layoutParams);
            PracticeGridItemView itemView = (PracticeGridItemView) holder.getView(R.id.yi_practice_grid_item);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) itemView.getLayoutParams();
            p.width = (int) (gridItemWidth - 4 * AppStructure.getInstance().getScreenDensity());
            p.height = p.width;
            itemView.setLayoutParams(p);
            itemView.setText(String.valueOf(item.getNumber()));
            itemView.setPracticed(item.isPracticed());
            // The scored marker shows for any score of 0 or more, and the selected marker shows
            // only on the currentSelected position.
            holder.setVisibility(R.id.yi_scored, item.getScore() >= 0);
            holder.setVisibility(R.id.yi_selected, position == currentSelected);
        }
    }

    public interface OnPracticeGridItemClickListener {
        void onShowPracticeResult(int position);
    }

    private BarLoadingView loadingView;
    private GridViewWithHeaderAndFooter gridView;
    private ItemAdapter itemAdapter;

    private List<TrackSummary> praticeResultItemList;
    private int trackSetId;
    private int count;
    private float gridItemWidth;
    private float maxHeight;

    private boolean refreshData = true;
    private int currentSelected = -1;

    private RequestSubscriber<RequestResult<List<TrackSummary>>> requestResultRequestSubscriber;

    private OnPracticeGridItemClickListener onPracticeGridItemClickListener;

    public PracticeResultDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_track_practice_result, parent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewCreated(View view) {
        loadingView = (BarLoadingView) findViewById(R.id.yi_loading);
        loadingView.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
            @Override
            public void onReload() {
                Solfege.getSolfegeSummary(trackSetId, requestResultRequestSubscriber());
            }
        });

        // Six columns share the screen width less 100 dp. On a 1080 px screen at density 3 this
        // gives (1080 - 300) / 6 = 130 px per cell.
        gridItemWidth = (AppStructure.getInstance().getScreenWidth() - 100 * AppStructure.getInstance().getScreenDensity()) / 6f;
        // The grid height is later capped at the screen height less 173 dp.
        maxHeight = AppStructure.getInstance().getScreenHeight() - 173 * AppStructure.getInstance().getScreenDensity();


        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.yi_grid);
        // 加入 固定宽度和高度的 HeaderView 和 FooterView
        gridView.addHeaderView(new EdgeView(getContext(), 1f, 1f));
        // Spacer views set at a fixed size above and below the grid.
        gridView.addFooterView(new EdgeView(getContext(), 1f, 7f));

        praticeResultItemList = new ArrayList<>();

        itemAdapter = new ItemAdapter(getContext(), praticeResultItemList, R.layout.layout_practice_grid_item);
        gridView.setAdapter(itemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onPracticeGridItemClickListener != null) {
                    // The raw grid position is passed on unchanged to the listener.
                    onPracticeGridItemClickListener.onShowPracticeResult(position);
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
        // The data is fetched on show only while refreshData is true; a load that succeeds sets it
        // to false, so showing the dialog again reuses the loaded list.
        if (refreshData) {
            Solfege.getSolfegeSummary(trackSetId, requestResultRequestSubscriber());
        }
    }

    public void reload() {
        Solfege.getSolfegeSummary(trackSetId, requestResultRequestSubscriber());
    }

    public void setTrackSetId(int trackSetId, int count) {
        // The same id returns with no change. A non-positive id is also ignored. A new id clears
        // the list, marks it for reload and stores count with a floor of 3, so 1 becomes 3.
        if (this.trackSetId == trackSetId) return;
        if (trackSetId > 0) {
            praticeResultItemList.clear();
            this.trackSetId = trackSetId;
            this.refreshData = true;
            this.count = Math.max(count, 3);
        }
    }

    public void setCurrentSelected(int index) {
        this.currentSelected = index;
        // Rebinds every cell so only the new position shows the selected marker; -1 marks none.
        itemAdapter.notifyDataSetChanged();
    }


    public void setRefreshData(boolean refreshData) {
        this.refreshData = refreshData;
        // While the dialog is open, a request for new data loads at once; otherwise the next
        // show() picks it up.
        if (refreshData && isShowing()) {
            Solfege.getSolfegeSummary(trackSetId, requestResultRequestSubscriber());
        }
    }

    /**
     * Callbacks are shared across all loads. A new subscriber is built only after the old one was
     * unsubscribed, as onDetachedFromWindow does.
     */
    private RequestSubscriber<RequestResult<List<TrackSummary>>> requestResultRequestSubscriber() {
        if (null == requestResultRequestSubscriber || requestResultRequestSubscriber.isUnsubscribed()) {
            requestResultRequestSubscriber = new RequestSubscriber<RequestResult<List<TrackSummary>>>() {
                @Override
                public void onBefore() {
                    // 占位回原位..
                    setLayoutParams(AppStructure.getInstance().getScreenWidth(), (int) (3 * (gridItemWidth + 3 * AppStructure.getInstance().getScreenDensity()) + 40 * 3 * AppStructure.getInstance().getScreenDensity()), Gravity.BOTTOM);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoading();
                }

                @Override
                public void onComplete(RequestResult<List<TrackSummary>> listRequestResult) {
                    if (listRequestResult != null && listRequestResult.getCode() == 0 && listRequestResult.getData() != null) {
                        refreshData = false;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                        layoutParams.width = AppStructure.getInstance().getScreenWidth();
                        // At least three rows. For 20 items, ceil(20 / 6) = 4 rows.
                        int lines = (int) Math.max(3, Math.ceil(listRequestResult.getData().size() / 6f));
                        // Row heights plus 16 dp and 5 dp per gap, capped at maxHeight. With 4
                        // rows of 139 px at density 3 this is 556 + 3 * (16 + 25) = 679 px.
                        layoutParams.height = (int) Math.min(lines * (gridItemWidth + 3 * AppStructure.getInstance().getScreenDensity()) + AppStructure.getInstance().getScreenDensity() * (16 + (lines - 1 + 2) * 5), maxHeight);

                        gridView.setLayoutParams(layoutParams);

                        // The dialog gets 50 dp more than the grid, so 679 px becomes 829 px at
                        // density 3.
                        setLayoutParams(AppStructure.getInstance().getScreenWidth(), layoutParams.height + (int) (50 * AppStructure.getInstance().getScreenDensity()), Gravity.BOTTOM);

                        praticeResultItemList.clear();
                        praticeResultItemList.addAll(listRequestResult.getData());
                        itemAdapter.notifyDataSetChanged();

                        // Scrolls to the selected cell once the new list is bound.
                        gridView.setSelection(currentSelected);

                        loadingView.stopLoading();
                        loadingView.setVisibility(View.GONE);
                    } else {
                        // A null result, a non-zero code or null data is treated the same as a
                        // failed request.
                        onError(new ApiException(listRequestResult));
                    }
                }

                @Override
                public void onError(ApiException ex) {
                    loadingView.showError("获取练习信息失败，点击重试");
                    // The retry callback is set again here and, like the one from onViewCreated,
                    // reloads the current trackSetId.
                    loadingView.setLoadingErrorCallback(new BarLoadingView.OnLoadingErrorCallback() {
                        @Override
                        public void onReload() {
                            Solfege.getSolfegeSummary(trackSetId, requestResultRequestSubscriber());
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
        // Stops any pending summary request once the dialog has left the window; the next load
        // then builds a new subscriber.
        SubscriberUtils.unSubscriber(requestResultRequestSubscriber);
    }

    public void setOnPracticeGridItemClickListener(OnPracticeGridItemClickListener onPracticeGridItemClickListener) {
        this.onPracticeGridItemClickListener = onPracticeGridItemClickListener;
    }
}
