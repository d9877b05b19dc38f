/*
 * Shows one club application: the applicant's avatar, name, role line, badge and remark. Two
 * buttons report onPass(false) or onPass(true) to an OnApplyActionInterface listener. The
 * application, the button texts and the listener are set through setters before the view exists,
 * and onViewCreated reads them once. Neither button dismisses the dialog, so closing it is left to
 * the listener.
 */
package com.nornerel.music.fragment.club;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerel.music.R;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;
import com.nornerel.music.data.entity.club.ClubApply;
import com.nornerel.music.helper.upan.UPanHelper;

public class ApplyInfoDialog extends DialogFragment {

  private ClubApply clubApply;

  private String leftButtonText;
  private String rightButtonText;

  @BindView(R.id.yi_club_apply_user_logo)
  SimpleDraweeView userLogo;
  @BindView(R.id.yi_club_apply_user_name)
  TextView userName;
  @BindView(R.id.yi_club_apply_user_v)
  ImageView userV;
  @BindView(R.id.yi_club_apply_user_info)
  TextView userInfo;
  @BindView(R.id.yi_club_apply_user_remark)
  TextView remark;
  @BindView(R.id.dialog_cancel)
  TextView dialogCancel;
  @BindView(R.id.dialog_submit)
  TextView dialogSubmit;

  private OnApplyActionInterface onApplyActionInterface;

  public ApplyInfoDialog() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(STYLE_NORMAL, R.style.FragmentDialog);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_apply_info, container);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ButterKnife.bind(this, view);

    // Empty or null texts keep the labels from the layout.
    if (!TextUtils.isEmpty(leftButtonText)) {
      dialogCancel.setText(leftButtonText);
    }

    if (!TextUtils.isEmpty(rightButtonText)) {
      dialogSubmit.setText(rightButtonText);
    }

    dialogCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onApplyActionInterface != null) {
          onApplyActionInterface.onPass(false);
        }
      }
    });

    dialogSubmit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onApplyActionInterface != null) {
          onApplyActionInterface.onPass(true);
        }
      }
    });

    // setClubApply must have been called before the view is created, because clubApply is read
    // here. With no user, the views keep their layout defaults.
    if (clubApply.getUser() != null) {
      userLogo.setImageURI(Uri.parse(UPanHelper.getInstance()
          .getUserAvatarUrl(clubApply.getUser().getUserInfo().getAvatar())));
      userName.setText(clubApply.getUser().getUserInfo().getName());
      // Teachers show a fixed label with their employer. Any other role shows its role name and
      // the area name looked up from province and city, separated by two spaces.
      UserRole role = UserRole.valueOf(clubApply.getUser().getUserInfo().getRoleId());
      if (role == UserRole.TEACHER) {
        userInfo.setText("教师" + "  " + clubApply.getUser().getTeacher().getEmployer());
      } else {
        userInfo.setText(
            UserRole.getUserRoleName(clubApply.getUser().getUserInfo().getRoleId()) + "  "
                + AreaCache.getInstance()
                .getAreaNameById(clubApply.getUser().getUserInfo().getProvince(),
                    clubApply.getUser().getUserInfo().getCity()));
      }
      // The badge shows only for a teacher whose level is 2. For any other role the && stops
      // first, so the teacher data is not read.
      userV.setVisibility(role == UserRole.TEACHER
          && clubApply.getUser().getTeacher().getLevel() == 2 ? View.VISIBLE : View.GONE);

      remark.setText(clubApply.getRemark());
    }
  }

  public void setClubApply(ClubApply clubApply) {
    this.clubApply = clubApply;
  }

  /**
   * ButterKnife.bind in onViewCreated assigns this field from the layout, replacing any view set
   * here beforehand.
   */
  public void setUserLogo(SimpleDraweeView userLogo) {
    this.userLogo = userLogo;
  }

  public void setLeftButtonText(String leftButtonText) {
    this.leftButtonText = leftButtonText;
  }

  public void setRightButtonText(String rightButtonText) {
    this.rightButtonText = rightButtonText;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public void setOnApplyActionInterface(OnApplyActionInterface onApplyActionInterface) {
    this.onApplyActionInterface = onApplyActionInterface;
  }

  public interface OnApplyActionInterface {

    void onPass(boolean isPass);
  }
}
