/*
 * Fills the top of a teacher's home page from a UserHome: avatar, background picture, name, counts
 * of created clubs, posts, comments and followers, employer and subject, and an introduction with
 * a grid of gallery images. Taps on the follower, comment and post counts open lists for the
 * teacher's user id. A tap on the club count is handed to a ScrollToClubCallback that the host
 * sets through setScrollToClubCallback. onViewClicked reads the header's data through
 * getHeaderData().
 */
package com.nornerel.music.fragment.user.head;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.head.AbsBaseHeader;
import com.nornerel.music.data.entity.user.UserHome;
import com.nornerel.music.fragment.user.UserCommentListFragment;
import com.nornerel.music.fragment.user.UserPostListFragment;
import com.nornerel.music.fragment.user.UserRelationListFragment;
import com.nornerel.music.fragment.user.VipGalleryFragment;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;
import com.nornerel.music.widget.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;

public class VipTeacherHeader extends AbsBaseHeader<UserHome> {

    @BindView(R.id.yi_teacher_avatar)
    SimpleDraweeView teacherAvatar;

    @BindView(R.id.yi_teacher_picture)
    SimpleDraweeView teacherPicture;

    @BindView(R.id.yi_teacher_name)
    TextView teacherName;

    @BindView(R.id.yi_teacher_post)
    TextView teacherPost;

    @BindView(R.id.yi_teacher_comment)
    TextView teacherComment;

    @BindView(R.id.yi_teacher_club)
    TextView teacherClub;

    @BindView(R.id.yi_teacher_follower)
    TextView teacherFollower;

    @BindView(R.id.yi_teacher_info_text)
    TextView teacherInfoText;

    @BindView(R.id.yi_teacher_info_grid)
    NineGridView teacherInfoGrid;

    @BindView(R.id.yi_teacher_info_container)
    LinearLayout teacherInfoContainer;

    @BindView(R.id.yi_teacher_employee)
    TextView teacherEmployee;

    @BindView(R.id.yi_teacher_major)
    TextView teacherMajor;

    /**
     * Optional; while it is unset, taps on the club count do nothing.
     */
    private ScrollToClubCallback scrollToClubCallback;

    /**
     * Returns on null info; otherwise getUserInfo() and getDynamic() are read directly, so both
     * must be present.
     */
    @Override
    public void bindingData(UserHome info) {
        if (info == null) {
            return;
        }
        mHeadInfoResponse = info;
        teacherAvatar.setImageURI(Uri.parse(UPanHelper.getInstance().getUserAvatarUrl(info.getUserInfo().getAvatar())));
        teacherName.setText(info.getUserInfo().getName());

        // The background goes through getScreenSizeUrl while the avatar uses getUserAvatarUrl,
        // each giving the URL that its Fresco view loads.
        teacherPicture.setImageURI(Uri.parse(UPanHelper.getInstance().getScreenSizeUrl(info.getUserInfo().getBackground())));
        // The counts are numeric, as getGroupCreate is compared with 0 below; String.valueOf turns
        // them into text, because TextView.setText(int) would take an int as a string resource id.
        teacherClub.setText(String.valueOf(info.getDynamic().getGroupCreate()));
        teacherPost.setText(String.valueOf(info.getDynamic().getPost()));
        teacherComment.setText(String.valueOf(info.getDynamic().getComment()));

        // Without teacher info, employer and subject keep whatever text they had before.
        if (info.getTeacherInfo() != null) {
            teacherEmployee.setText(info.getTeacherInfo().getEmployer());
            teacherMajor.setText(info.getTeacherInfo().getSubject());
        }
        teacherFollower.setText(String.valueOf(info.getDynamic().getFollower()));

        // The introduction block appears only for a teacher with a non-empty introduction or a
        // non-empty gallery; each part inside it is then shown or hidden on its own.
        if (info.getTeacherInfo() != null && (!TextUtils.isEmpty(info.getTeacherInfo().getIntroduction()) || (info.getGallery() != null &&
                !info.getGallery().isEmpty()))) {
            teacherInfoContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.getTeacherInfo().getIntroduction())) {
                teacherInfoText.setText(info.getTeacherInfo().getIntroduction());
                teacherInfoText.setVisibility(View.VISIBLE);
            } else {
                teacherInfoText.setVisibility(View.GONE);
            }

            if (info.getGallery() != null && !info.getGallery().isEmpty()) {
                // The cell size is a third of the screen width left after 40 dp of margins, in
                // pixels: at 720 px wide and density 2 that is (720 - 80) / 3 = 213 px, the int
                // division dropping the fraction.
                int screenWidth = (int) (AppStructure.getInstance().getScreenWidth() - 40 * AppStructure.getInstance().getScreenDensity()) / 3;
                teacherInfoGrid.setSingleImageRatio(1.0f);
                teacherInfoGrid.setSingleImageSize(screenWidth);
                final ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                // Every gallery image enters the list; the grid shows at most 8, per setMaxSize(8) below.
                // Thumbnail, big image and origin all use the origin URL.
                for (int i = 0; i < info.getGallery().size(); i ++) {
                    ImageInfo image = new ImageInfo();
                    image.setOriginUrl(UPanHelper.getInstance().getOriginUrl(info.getGallery().get(i)));
                    image.setThumbnailUrl(UPanHelper.getInstance().getOriginUrl(info.getGallery().get(i)));
                    image.setBigImageUrl(UPanHelper.getInstance().getOriginUrl(info.getGallery().get(i)));
                    imageInfo.add(image);
                }
                teacherInfoGrid.setMaxSize(8);
                // Five dp of spacing converted to pixels, for example 10 px at density 2.
                teacherInfoGrid.setGridSpacing((int) (AppStructure.getInstance().getScreenDensity() * 5));
                // The "more" click opens the gallery with the full list.
                teacherInfoGrid.setOnGridMoreClickListener(new NineGridView.OnGridMoreClickListener() {
                    @Override
                    public void onMore() {
                        VipGalleryFragment.launch(getContext(), imageInfo);
                    }
                });
                // The click adapter gets the same list that the more listener passes on.
                teacherInfoGrid.setAdapter(new NineGridViewClickAdapter(getContext(), imageInfo));
                teacherInfoGrid.setVisibility(View.VISIBLE);
            } else {
                teacherInfoGrid.setVisibility(View.GONE);
            }
        } else {
            teacherInfoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int inflateViewId() {
        return R.layout.vip_teacher_home_head;
    }

    /**
     * Each list tap needs user info with a positive id; otherwise it is ignored.
     */
    @OnClick({R.id.yi_teacher_follower_container, R.id.yi_teacher_comment_container, R.id.yi_teacher_post_container, R.id.yi_teacher_club_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.yi_teacher_follower_container:
                if (getHeaderData().getUserInfo() != null && getHeaderData().getUserInfo().getId() > 0) {
                    UserRelationListFragment.launchFollowingList(getContext(), getHeaderData().getUserInfo().getId());
                }
                break;
            case R.id.yi_teacher_comment_container:
                if (getHeaderData().getUserInfo() != null && getHeaderData().getUserInfo().getId() > 0) {
                    UserCommentListFragment.launch(getContext(), getHeaderData().getUserInfo().getId());
                }
                break;
            case R.id.yi_teacher_post_container:
                if (getHeaderData().getUserInfo() != null && getHeaderData().getUserInfo().getId() > 0) {
                    UserPostListFragment.launch(getContext(), getHeaderData().getUserInfo().getId());
                }
                break;
            case R.id.yi_teacher_club_container:
                // Scrolling to the clubs happens only when a callback is set and the teacher
                // created at least one club.
                if (scrollToClubCallback != null && getHeaderData().getDynamic().getGroupCreate() > 0) {
                    scrollToClubCallback.scrollToClub();
                }
                break;
        }
    }

    public void setScrollToClubCallback(ScrollToClubCallback scrollToClubCallback) {
        this.scrollToClubCallback = scrollToClubCallback;
    }

    /**
     * Lets the host page react to a tap on the club count; only onViewClicked calls it.
     */
    public interface ScrollToClubCallback {
        void scrollToClub();
    }
}
