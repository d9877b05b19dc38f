/*
 * Info window that shows a string as description text and closes from its close button or from a
 * touch outside it.
 */
package com.nornerel.music.fragment.live.view;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;

public class LiveVideoDescDialog extends BaseInfoWindow<String> {

    @BindView(R.id.yi_desc)
    TextView desc;

    @Override
    public void initWidgets() {
        // Skips setting the text when the view has not been bound.
        if (desc != null) {
            desc.setText(data);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_live_video_desc;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @OnClick(R.id.yi_close)
    public void onViewClicked() {
        this.dismissAllowingStateLoss();
    }
}
