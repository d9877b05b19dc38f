/*
 * Shows purchasable product options as selectable tiles, each with a price, a name and an optional
 * discount, and reports the user's pick to a listener. One highlighted position is kept in
 * selectPosition. A product id set through setDefaultItemSelect becomes that position the next
 * time notifyDataSetChanged runs, and stays in force until the user clicks a tile.
 */
package com.nornerel.music.fragment.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.pay.ProductItem;
import com.nornerel.music.util.StringUtil;

import java.util.List;

public class ProductItemAdapter extends QuickAdapter<ProductItem> {

    /**
     * Index of the highlighted item; -1 means nothing is selected.
     */
    private int selectPosition = -1;

    /**
     * Product id to preselect; zero or less means no default is pending. It is cleared when the
     * user clicks, so it no longer overrides their choice.
     */
    private int defaultSelectItemId = -1;

    public interface ProductItemChangedListener {

        void onProductItemChanged(ProductItem productItem);

    }

    /**
     * May be null; a click then only moves the highlight.
     */
    private ProductItemChangedListener productItemChangedListener;

    public ProductItemAdapter(Context context, List<ProductItem> datas, int layoutId,
                              ProductItemChangedListener productItemChangedListener) {
        super(context, datas, layoutId);
        this.productItemChangedListener = productItemChangedListener;
    }

    @Override
    public void convert(IViewHolder holder, final ProductItem item, final int position) {
        // Only the item at selectPosition gets the selected background and the visible flag. Every
        // other item is reset to the normal look, because item views are reused.
        holder.setBackgroundResource(R.id.yi_item, selectPosition == position ? R.drawable
                .pay_selector_selected_bg : R.drawable.pay_selector_normal_bg)
                .setVisibility(R.id.yi_pay_item_flag, selectPosition == position);
        // The spans on the last character make the trailing 元 14sp and grey. For example, a price
        // formatted as 30 gives "30元", and the spans cover index 2 to 3.
        Spannable span = new SpannableString(String.format("%s元", StringUtil.getFloatString(item
                .getPrice())));
        span.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())), span.length() - 1,
                span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), span.length() - 1,
                span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.yi_item_price, span);
        holder.setText(R.id.yi_item_period, item.getName());
        // A discount of zero or less hides the badge. Otherwise the discount is multiplied by ten,
        // so 0.85 becomes getFloatString(8.5) followed by 折. Every character except the trailing 折
        // is drawn at 16sp.
        if (item.getDiscount() > 0) {
            Spannable discount = new SpannableString(String.format("%s折",
                    StringUtil.getFloatString(item.getDiscount() * 10f)));
            discount.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension
                    (TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics())),
                    0, discount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.yi_item_discount, discount).setVisibility(R.id.yi_item_discount,
                    View.VISIBLE);
        } else {
            holder.setVisibility(R.id.yi_item_discount, View.GONE);
        }

        holder.getConvertView().setOnClickListener(new SingleClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default is cleared first so that notifyDataSetChanged does not move the
                // highlight back to the preselected id.
                defaultSelectItemId = -1;
                selectPosition = position;
                notifyDataSetChanged();
                if (productItemChangedListener != null) {
                    productItemChangedListener.onProductItemChanged(item);
                }
            }
        }));

    }


    /**
     * Only stores the id; it takes effect on the next notifyDataSetChanged. An id of zero or less
     * is ignored and leaves any earlier default in place.
     */
    public void setDefaultItemSelect(int defaultSelectItemId) {
        if (defaultSelectItemId <= 0) {
            return;
        }
        this.defaultSelectItemId = defaultSelectItemId;

    }

    @Override
    public void notifyDataSetChanged() {
        // Selects the first item whose id equals the pending default. If no item matches, the
        // previous selection stays.
        if (defaultSelectItemId > 0 && getCount() > 0) {
            for (int i = 0; i < getData().size(); i++) {
                ProductItem productItem = getData().get(i);
                if (productItem.getId() == defaultSelectItemId) {
                    selectPosition = i;
                    break;
                }
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Removes the highlight, but a default id that is still pending is applied again by
     * notifyDataSetChanged.
     */
    public void reset() {
        selectPosition = -1;
        notifyDataSetChanged();
    }
}
