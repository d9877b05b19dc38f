/*
 * Renders pending club join requests as list rows, showing at most three, each with an avatar, a
 * name and the request text. QuickAdapter calls convert for each visible row. convert fills the
 * row and attaches three click handlers: the avatar opens the applicant's user page, and the other
 * two forward to an optional OnApplyClickListener. That listener is read at click time, so
 * setOnApplyClickListener can be called after the adapter is attached.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.ClubApply;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.EmojiFilter;
import com.nornerel.music.util.UserUtils;

import java.util.List;

public class ClubApplyListAdapter extends QuickAdapter<ClubApply> {

    /**
     * May stay null; clicks that need it are then ignored.
     */
    private OnApplyClickListener onApplyClickListener;

    public ClubApplyListAdapter(Context context, List<ClubApply> data, int resId, Object... extras) {
        super(context, data, resId, extras);
    }

    @Override
    public int getCount() {
        // Caps the rows at three: with 5 requests getCount returns 3, and with 2 it falls back to
        // the base count of 2. Null data also falls back to the base count.
        if (getData() != null && getData().size() >= 3) {
            return 3;
        } else {
            return super.getCount();
        }
    }

    @Override
    public void convert(IViewHolder holder, final ClubApply item, int position) {
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.yi_club_apply_user_logo);
        draweeView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getUser().getUserInfo().getAvatar())));
        // Emoji are stripped from the remark first; if nothing remains, or it was empty, the fixed
        // default text is shown instead.
        String apply = EmojiFilter.filter(item.getRemark());
        apply = TextUtils.isEmpty(apply) ? "申请加入圈子" : apply;
        holder.setText(R.id.yi_club_apply_user_name, item.getUser().getUserInfo().getName());
        holder.setText(R.id.yi_club_apply_info, apply);
        holder.setOnClickListener(R.id.yi_club_apply_user_logo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserUtils.openUCenter(getContext(), item.getUser().getUserInfo());
            }
        });
        // The accept button passes agree = true to the listener.
        holder.setOnClickListener(R.id.yi_club_apply_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onApplyClickListener != null) {
                    onApplyClickListener.onApply(item, true);
                }
            }
        });
        // Tapping anywhere else on the row asks the listener to show the request details.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onApplyClickListener != null) {
                    onApplyClickListener.onShowInfo(item);
                }
            }
        });
    }

    public void setOnApplyClickListener(OnApplyClickListener onApplyClickListener) {
        this.onApplyClickListener = onApplyClickListener;
    }

    /**
     * Callback for the host: onApply receives the request and a decision, and onShowInfo is for
     * opening its details.
     */
    public interface OnApplyClickListener {
        void onApply(ClubApply clubApply, boolean agree);

        void onShowInfo(ClubApply clubApply);
    }
}
