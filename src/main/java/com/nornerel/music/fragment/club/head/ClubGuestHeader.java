/*
 * Fills the club header shown to a guest. The entity, the creator and the training and post counts
 * all arrive in the four-argument bindingData. That method records the entity through the
 * one-argument overload, then sets the logo, description, counts and creator block. It also wires
 * the apply button to whatever listener setApplyClickListener has stored. The creator block is
 * shown only when the creator's role resolves to TEACHER. The listener is read at tap time, so it
 * may be set before or after binding.
 */
package com.nornerel.music.fragment.club.head;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.data.entity.club.ClubCreator;
import com.nornerel.music.data.entity.club.ClubEntity;
import com.nornerel.music.helper.upan.UPanHelper;

/**
 * 游客看群组头
 */
public class ClubGuestHeader extends AbsBaseHeader<ClubEntity>{

    @BindView(R.id.yi_club_logo)
    SimpleDraweeView logoView;

    @BindView(R.id.yi_club_creator_name)
    TextView creatorNameView;

    @BindView(R.id.yi_club_creator_v)
    ImageView vImage;

    @BindView(R.id.yi_club_creator_info)
    TextView creatorInfoView;

    @BindView(R.id.yi_simple_apply_btn)
    TextView simpleApplyBtn;

    @BindView(R.id.yi_club_introduce)
    TextView introduceView;

    @BindView(R.id.yi_club_member_count)
    TextView memberCountView;

    @BindView(R.id.yi_club_post_count)
    TextView postCountView;

    @BindView(R.id.yi_club_training_count)
    TextView trainingCountView;

    /**
     * This field is read when the apply button is tapped; while it is null, taps on the button do
     * nothing.
     */
    private View.OnClickListener onApplyClickListener;

    public void setApplyClickListener(View.OnClickListener onApplyClickListener) {
        this.onApplyClickListener = onApplyClickListener;
    }

    public void bindingData(ClubEntity clubEntity, ClubCreator clubCreator, int trainingCount, int postCount) {
        // With a null entity nothing is updated, and the apply button gets no listener from this
        // call.
        if (clubEntity == null){
            return;
        }

        bindingData(clubEntity);
        // The requested size is 120 density-independent units in pixels, truncated by the int
        // cast: density 1.5 gives 180 and density 2.625 gives 315.
        String logoURL = UPanHelper.getInstance().getSquareSizeUrl(clubEntity.getLogo(), (int)(120 * AppStructure.getInstance().getScreenDensity()));

        logoView.setImageURI(Uri.parse(logoURL));
        introduceView.setText(clubEntity.getDescription());
        // TextUtils.isEmpty treats null and "" alike, so a missing description hides the line
        // instead of leaving a blank row.
        introduceView.setVisibility(TextUtils.isEmpty(clubEntity.getDescription()) ? View.GONE : View.VISIBLE);
        memberCountView.setText(String.valueOf(clubEntity.getMemberCount()));
        postCountView.setText(String.valueOf(postCount));
        trainingCountView.setText(String.valueOf(trainingCount));

        // The null check comes first, so a null creator never reaches getUserInfo. Any role other
        // than TEACHER hides the name, badge and info views together.
        if (clubCreator == null
                || UserRole.valueOf(clubCreator.getUserInfo().getRoleId()) != UserRole.TEACHER){
            creatorNameView.setVisibility(View.GONE);
            vImage.setVisibility(View.GONE);
            creatorInfoView.setVisibility(View.GONE);
        }else {
            creatorNameView.setVisibility(View.VISIBLE);
            creatorInfoView.setVisibility(View.VISIBLE);
            creatorNameView.setText(clubCreator.getUserInfo().getName());
            // The badge image shows only when the teacher's level is exactly 2.
            vImage.setVisibility(clubCreator.getTeacher().getLevel() == 2 ? View.VISIBLE : View.GONE);
            // The text is the role's display name, two spaces, then the area name looked up from
            // the province and city ids.
            creatorInfoView.setText(UserRole.getUserRoleName(clubCreator.getUserInfo().getRoleId()) + "  " +
                    AreaCache.getInstance().getAreaNameById(clubCreator.getUserInfo().getProvince(), clubCreator.getUserInfo().getCity()));
        }

        // Each call installs a fresh wrapper that replaces the previous one. The wrapper forwards
        // to the stored listener only if one is set.
        simpleApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onApplyClickListener != null){
                    onApplyClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * This overload only stores the entity in the inherited field and changes no views; the
     * four-argument overload does the view work.
     */
    @Override
    public void bindingData(ClubEntity mHeadInfoResponse) {
        this.mHeadInfoResponse = mHeadInfoResponse;
    }

    @Override
    public int inflateViewId() {
        return R.layout.layout_head_club_guest;
    }
}
