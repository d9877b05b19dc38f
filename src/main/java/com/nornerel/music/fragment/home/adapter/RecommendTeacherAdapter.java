/*
 * Binds each recommended teacher into a home-page card through QuickAdapter's convert callback. A
 * missing item or missing base info hides the card. Otherwise the background image is sized to
 * half the usable screen width, rounded, and loaded at that pixel size. The teacher's level
 * decides the VIP icon, and a styled "name / subject" line and the introduction are filled in. A
 * click records an analytics event and opens the user home page for the base info id.
 */
package com.nornerel.music.fragment.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.common.HomeRecommend;
import com.nornerel.music.fragment.user.UserHomeFragment;
import com.nornerel.music.helper.upan.UPanHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class RecommendTeacherAdapter extends QuickAdapter<HomeRecommend.RecommendTeacher> {
    public RecommendTeacherAdapter(Context context, List<HomeRecommend.RecommendTeacher> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(IViewHolder holder, final HomeRecommend.RecommendTeacher item, int position) {
        if (item == null || item.getBaseInfo() == null) {
            holder.setVisibility(R.id.yi_recommend_teacher_item, View.GONE);
            return;
        }
        holder.setVisibility(R.id.yi_recommend_teacher_item, View.VISIBLE);
        SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.yi_teacher_image);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // This uses the same 41dp margin split as the video cells but a flatter ratio. At 1080px
        // and density 3 the width is 478px, and 478 / 1.876 gives 254px high.
        layoutParams.width = (int) ((AppStructure.getInstance().getScreenWidth()
                - 41 * AppStructure.getInstance().getScreenDensity()) / 2);
        layoutParams.height = (int) (layoutParams.width / 1.876);
        imageView.setLayoutParams(layoutParams);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(AppStructure.getInstance().getScreenDensity() * 6);
        roundingParams.setOverlayColor(Color.WHITE);
        imageView.getHierarchy().setRoundingParams(roundingParams);
        imageView.setImageURI(Uri.parse(UPanHelper.getInstance().getExactSizeUrl(item.getBaseInfo().getBackground(),
                layoutParams.width, layoutParams.height)));
        TextView yiTeacherInfoView = (TextView) holder.getView(R.id.yi_teacher_info);
        // Levels 2 and above get the VIP icon. The else branch clears it, so a recycled card does
        // not keep an earlier teacher's icon.
        if (item.getTeacherInfo().getLevel() >= 2) {
            yiTeacherInfoView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_vip_2),
                    null, null, null);
        } else {
            yiTeacherInfoView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Both spans are placed by the name's length. For a 3-character name and subject "Piano",
        // the text "abc / Piano" is 11 characters long. The blue span covers 0 to 3 and the 12sp
        // span covers 3 to 11, so the name keeps the view's text size while the separator and
        // subject are smaller.
        Spannable spannable = new SpannableString(String.format("%s / %s", item.getBaseInfo().getName(), item.getTeacherInfo().getSubject()));
        final int baseColor = Color.rgb(69, 152, 255);
        spannable.setSpan(new ForegroundColorSpan(baseColor), 0, item.getBaseInfo().getName().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // applyDimension turns 12sp into pixels using the current display metrics, and the int
        // cast truncates the result. A one-argument AbsoluteSizeSpan takes its size in pixels.
        spannable.setSpan(new AbsoluteSizeSpan((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                12, getResources().getDisplayMetrics())), item.getBaseInfo().getName().length(), spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yiTeacherInfoView.setText(spannable);
        holder.setText(R.id.yi_teacher_desc, item.getTeacherInfo().getIntroduction());
        holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "home_recommend_teacher");
                UserHomeFragment.launch(getContext(), item.getBaseInfo().getId());
            }
        }));
    }
}
