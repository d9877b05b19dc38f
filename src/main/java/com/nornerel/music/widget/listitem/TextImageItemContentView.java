/*
 * Shows one text label for a text-image post: the trimmed value of the first item whose type is
 * "text" and whose value is not empty.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;

import com.nornerel.music.R;
import com.nornerel.music.beans.TextImagePost;
import com.nornerel.music.util.StringUtils;

import java.util.List;

public class TextImageItemContentView extends BaseListItem<TextImagePost> {

    public TextImageItemContentView(Context context) {
        super(context);
    }

    public TextImageItemContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImageItemContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(TextImagePost data) {
        super.bindData(data);

        if (data == null) {
            return;
        }
        if (viewFinder == null) {
            return;
        }

        // With no content or no items the label is cleared before returning.
        if (data.getContent() == null || data.getContent().getList() == null
                || data.getContent().getList().isEmpty()) {
            viewFinder.setText(R.id.widget_textimg_text, "");
            return;
        }

        // Items are scanned in list order, and the first match ends the search.
        List<TextImagePost.Item> items = data.getContent().getList();
        // Stays empty when no item matches, so the label is set to "" in that case as well.
        String text = "";
        for (TextImagePost.Item item : items) {
            // The type comparison ignores case, so "TEXT" also matches. For example, items [image,
            // text " hi ", text "x"] give "hi".
            if (item.getType().equalsIgnoreCase("text") && !StringUtils.isEmpty(item.getValue())) {
                text = item.getValue().trim();
                break;
            }
        }

        viewFinder.setText(R.id.widget_textimg_text, text);
    }

    @Override
    public void updateView(TextImagePost data) {
        super.updateView(data);
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_textimg_list_item;
    }
}
