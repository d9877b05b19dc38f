/*
 * Shows the window's String data as a course description in a dialog that closes on its close
 * button or a touch outside.
 */
package com.nornerel.music.fragment.course.view;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nornerel.music.R;

/**
 * 课程描述窗口
 */

public class LessonDescDialog extends BaseInfoWindow<String> {
  @BindView(R.id.yi_desc)
  TextView desc;

  @Override
  public void initWidgets() {
    if (desc != null) {
      desc.setText(data);
    }
  }

  @Override
  public int getContentView() {
    return R.layout.dialog_course_desc;
  }

  @Override
  protected boolean isCanceledOnTouchOutside() {
    return true;
  }

  @OnClick(R.id.yi_close)
  public void onViewClicked() {
    // The state-loss variant lets the close button work even after the host's state has been
    // saved.
    dismissAllowingStateLoss();
  }
}
