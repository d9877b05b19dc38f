/*
 * Binds the user's order list: each row shows the product name and a status line with the amount,
 * and tapping a row opens the payment result screen for that order.
 */
package com.nornerel.music.fragment.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.pay.OrderInfo;
import com.nornerel.music.fragment.pay.PayResultFragment;

import java.util.List;

public class UserOrderListAdapter extends QuickAdapter<OrderInfo> {

	public UserOrderListAdapter(Context mContext, List<OrderInfo> mDatas, int mLayoutResId) {
		super(mContext, mDatas, mLayoutResId);
	}

	@Override
	public void convert(IViewHolder helper, final OrderInfo item, int position) {
		helper.setText(R.id.yi_pay_info, item.getProductName());

		String comment = "";
		// Statuses 1 and 2 use a dark text colour and 3 and 4 a grey one; any other status leaves
		// the status line empty and keeps the row's previous colour.
		switch (item.getStatus()) {
		case 1:
			helper.setTextColor(R.id.yi_pay_info, Color.rgb(72, 81, 103));
			comment = "待支付：￥" + item.getAmount();
			break;
		case 2:
			helper.setTextColor(R.id.yi_pay_info, Color.rgb(72, 81, 103));
			comment = "支付成功：￥" + item.getAmount();
			break;
		case 3:
			helper.setTextColor(R.id.yi_pay_info, Color.rgb(153, 153, 153));
			comment = "已过期：￥" + item.getAmount();
			break;
		case 4:
			helper.setTextColor(R.id.yi_pay_info, Color.rgb(153, 153, 153));
			comment = "已取消：￥" + item.getAmount();
			break;
		}
		helper.setText(R.id.yi_pay_status, comment);
		// A new single-click listener is set on each bind, so a recycled row opens the order it
		// now shows.
		helper.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayResultFragment.launch(getContext(), item);
			}
		}));
	}
}
