/*
 * Binds each Major to a row that shows its name and a checkbox reflecting its select flag. Tapping
 * a row flips that flag on the Major itself, updates the checkbox and passes the Major to an
 * optional listener. The backing list therefore holds which majors are selected, so rebinding the
 * row shows the same state.
 */
package com.nornerel.music.fragment.user.adapter;

import android.content.Context;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.user.Major;

import java.util.List;

public class MajorListAdapter extends QuickAdapter<Major> {

    /**
     * May be null; clicks still toggle the selection, but nobody is notified.
     */
    private OnSelectChangedListener onSelectChangedListener;

    public MajorListAdapter(Context context, List<Major> data, int layoutResId, OnSelectChangedListener onSelectChangedListener) {
        super(context, data, layoutResId);
        this.onSelectChangedListener = onSelectChangedListener;
    }

    @Override
    public void convert(final IViewHolder helper, final Major item, int position) {
        helper.setText(R.id.yi_major_name, item.getName())
                .setCheckBox(R.id.yi_major_select, item.isSelect());

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model changes before the view, so both the checkbox and the listener see the
                // new value.
                item.setSelect(!item.isSelect());
                helper.setCheckBox(R.id.yi_major_select, item.isSelect());

                if (onSelectChangedListener != null) {
                    onSelectChangedListener.onChanged(item);
                }
            }
        });
    }

    public interface OnSelectChangedListener {
        void onChanged(Major major);
    }

}
