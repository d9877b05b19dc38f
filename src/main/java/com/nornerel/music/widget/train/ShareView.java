/*
 * Fills a share card for a finished training run with its title, an "exceed" percentage, a label
 * chosen by type, and the correct and total counts, and drives a degree panel from the same
 * counts. It can also draw the card's content area into a JPEG file and return that file's URL.
 * bindData must have run, and the view must have been laid out, before getCaptureImage, because
 * capture reads getData() and the view's measured size.
 */
package com.nornerel.music.widget.train;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.activities.common.TrainingShareActivity;
import com.nornerel.music.util.MD5;
import com.nornerel.music.util.StorageUtils;
import com.nornerel.music.view.DegreePanelView;
import com.nornerel.music.widget.listitem.BaseListItem;

import java.text.DecimalFormat;

public class ShareView extends BaseListItem<TrainingShareActivity.TrainingShare> {


    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindData(TrainingShareActivity.TrainingShare share) {
        super.bindData(share);
        if (share == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }
        // The "#%" pattern multiplies by 100 and rounds to a whole percent, so an exceed of 0.856
        // prints "86%".
        DecimalFormat format = new DecimalFormat("#%");
        // Type 1 selects the first label and any other type value selects the second; with correct
        // 8 and total 10 the two text fields read "8" and "/10".
        viewFinder
                .setText(R.id.yi_title, share.getTitle())
                .setText(R.id.yi_training_exceed, format.format(share.getExceed()))
                .setText(R.id.yi_type, (share.getType() == 1 ? "考生" : "用户"))
                .setText(R.id.yi_correct, String.valueOf(share.getCorrect()))
                .setText(R.id.yi_total, String.format("/%d", share.getTotal()));
        DegreePanelView panel = viewFinder.getView(R.id.widget_progress_panel);
        panel.setProgressStyle(1);
        // The panel takes the total as its full range and the correct count as its end point, so
        // it reflects the same 8 of 10 as the text.
        panel.setTotalDegree(getData().getTotal());
        panel.setDegreeEnd(getData().getCorrect());
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.layout_training_share;
    }

    /**
     * The file name is the MD5 of the data's toString() plus ".jpeg", so identical data always
     * maps to the same file. Any exception returns null, such as a zero-size view before layout
     * (createBitmap rejects a zero width) or missing data.
     */
    public String getCaptureImage() {
        View capture = viewFinder.getView(R.id.yi_share_content);
        try {
            Bitmap bitmap = Bitmap.createBitmap(capture.getWidth(),
                    capture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            capture.draw(canvas);
            String fileName = MD5.getMD5(getData().toString().getBytes()) + ".jpeg";
            StorageUtils.saveCaptureBitmap(bitmap, fileName);
            return StorageUtils.getCaptureUrl(fileName);
        } catch (Exception e) {
            return null;
        }
    }

}
