/*
 * Shows a non-cancelable dialog with a title, a message and one submit button whose click goes to
 * an OnActionInterface listener. Title and content are set through setters before the view is
 * created, copied into the views in onViewCreated, and kept across re-creation through the saved
 * instance state. The listener is not saved.
 */
package com.nornerel.music.fragment.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornerel.music.R;
import com.nornerel.music.base.DialogFragment;

public class AlertDialog extends DialogFragment {

  private String title;
  private String content;

  @BindView(R.id.dialog_title)
  TextView titleView;
  @BindView(R.id.dialog_content)
  TextView contentView;
  @BindView(R.id.dialog_submit)
  TextView submitBtn;

  private OnActionInterface onActionInterface;

  public AlertDialog() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores the texts written by onSaveInstanceState. On a first creation the values from the
    // setters stay in place.
    if (savedInstanceState != null) {
      title = savedInstanceState.getString("title");
      content = savedInstanceState.getString("content");
    }

    setStyle(0, R.style.FragmentDialog);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_alert, container);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ButterKnife.bind(this, view);
    // Back presses and outside touches do not close it, so closing depends on the submit click.
    setCancelable(false);

    // The texts are copied only once, here. setTitle or setContent called after this point does
    // not change the shown views.
    titleView.setText(title);
    contentView.setText(content);

    submitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click does not dismiss the dialog. That is left to the listener; a dialog
        // re-created by the framework has none and is dismissed here.
        if (onActionInterface != null) {
          onActionInterface.onSubmit();
        } else {
          dismiss();
        }
      }
    });
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setContent(String content) {
    this.content = content;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("title", title);
    outState.putString("content", content);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public void setOnActionInterface(OnActionInterface onActionInterface) {
    this.onActionInterface = onActionInterface;
  }

  public interface OnActionInterface {

    void onSubmit();
  }
}
