/*
 * Lists recommended clubs with their stats and a join or apply button whose look follows the row's
 * state. convert styles the button for one of three states: joined, applied, or neither, where
 * neither is split by whether the club requires verification. A button tap hands the item and a
 * success callback to the OnApplyClubCallback given at construction. When the host calls
 * onSuccess, the row switches to the applied or joined look, and the item's flag is updated so
 * later rebinds show the same state. Tapping the row itself opens the club's home page.
 */
package com.nornerel.music.fragment.club.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.SingleClickListener;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.data.entity.club.HotClubEntity;
import com.nornerel.music.fragment.club.ClubHomeFragment;
import com.nornerel.music.helper.upan.UPanHelper;

import java.util.List;

public class ClubHotAdapter extends QuickAdapter<HotClubEntity> {

    /**
     * Called by the host once its join or apply request has succeeded.
     */
    public interface OnApplyClubSuccessCallback {
        void onSuccess();
    }

    /**
     * Host-side hook that performs the actual join or apply; it receives the club entry and must
     * call the callback's onSuccess to update the row.
     */
    public interface OnApplyClubCallback {
        void onApply(HotClubEntity hotClubEntity, OnApplyClubSuccessCallback callback);
    }

    private OnApplyClubCallback onApplyClubCallback;

    public ClubHotAdapter(Context context, List<HotClubEntity> data, int resId, OnApplyClubCallback onApplyClubCallback) {
        super(context, data, resId);
        this.onApplyClubCallback = onApplyClubCallback;
    }

    @Override
    public void convert(IViewHolder holder, final HotClubEntity item, int position) {
        SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.yi_club_logo);
        draweeView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(item.getGroup().getLogo())));
        final TextView stateView = (TextView) holder.getView(R.id.yi_club_join_state);
        // Joined takes precedence over applied; both disable the button and use the gray icon and
        // gray color 0x999999.
        if (item.isJoined()) {
            stateView.setText("已加入");
            stateView.setEnabled(false);
            stateView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            stateView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_smaller_gray_g), null, null, null);
        } else {
            if (item.isApply()) {
                stateView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_smaller_gray_g), null, null, null);
                stateView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                stateView.setText("已申请");
                stateView.setEnabled(false);
            } else {
                stateView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_smaller_blue_add), null, null, null);
                // Clubs neither joined nor applied get the blue add style. The label depends on
                // whether joining needs approval (isVerify), but the button is enabled either way.
                stateView.setTextColor(Color.rgb(0x45, 0x98, 0xff));
                if (item.getGroup().isVerify()) {
                    stateView.setText("申请");
                    stateView.setEnabled(true);
                } else {
                    stateView.setText("加入");
                    stateView.setEnabled(true);
                }
            }
        }
        // Joined rows are skipped here as well, although their button is already disabled.
        holder.setOnClickListener(R.id.yi_club_join_btn, new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isJoined()) {
                    return;
                }

                if (onApplyClubCallback != null) {
                    // The success callback also sets the item's flag, because the next convert
                    // reads isJoined and isApply to restyle the row.
                    onApplyClubCallback.onApply(item, new OnApplyClubSuccessCallback() {
                        @Override
                        public void onSuccess() {
                            // Re-checks joined so a repeated success leaves a joined row alone;
                            // verified clubs move to the applied state and the others to joined.
                            if (!item.isJoined()) {
                                stateView.setEnabled(false);
                                stateView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                                if (item.getGroup().isVerify()) {
                                    stateView.setText("已申请");
                                    item.setApply(true);
                                } else {
                                    stateView.setText("已加入");
                                    item.setJoined(true);
                                }
                                stateView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_smaller_gray_g), null, null, null);
                            }
                        }
                    });
                }
            }
        }));
        holder.setText(R.id.yi_club_name, item.getGroup().getName());
        holder.setText(R.id.yi_club_description, item.getGroup().getDescription());
        holder.setText(R.id.yi_club_member_count, String.valueOf(item.getGroup().getMemberCount()));
        holder.setText(R.id.yi_club_post_count, String.valueOf(item.getGroup().getPostCount()));
        holder.setText(R.id.yi_club_task_count, String.valueOf(item.getGroup().getTaskCount()));
        // A tap on the row opens the club home page with the club's id and name.
        holder.getConvertView().setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClubHomeFragment.launch(getContext(), item.getGroup().getId(), item.getGroup().getName());
            }
        }));
    }
}
