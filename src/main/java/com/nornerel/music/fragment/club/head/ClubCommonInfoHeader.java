/*
 * Shows a club's logo and description in a read-only header: bindingData turns the entity's logo
 * key into an image URL through UPanHelper and puts the description into the bound TextView.
 */
package com.nornerel.music.fragment.club.head;

import android.net.Uri;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.club.ClubEntity;
import com.nornerel.music.helper.upan.UPanHelper;

public class ClubCommonInfoHeader extends AbsBaseHeader<ClubEntity> {

    @BindView(R.id.yi_club_logo)
    SimpleDraweeView clubLogoView;
    @BindView(R.id.yi_club_introduce)
    TextView introduceView;

    @Override
    public int inflateViewId() {
        return R.layout.head_club_common_info;
    }

    @Override
    public void bindingData(ClubEntity clubEntity) {
        // A null entity leaves the views showing whatever they held before.
        if (clubEntity == null) {
            return;
        }
        clubLogoView.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(clubEntity.getLogo())));
        introduceView.setText(clubEntity.getDescription());
    }

}
