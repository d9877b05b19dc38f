/*
 * Shows a non-cancelable dialog about an unfinished order, with a close button and a pay button.
 * Each button dismisses the dialog and then reports the choice through an optional
 * OnActionCallback, which the caller has to set before the user taps.
 */
package com.nornerel.music.fragment.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.base.DialogFragment;
import com.nornerel.music.base.SingleClickListener;

public class PayUnfinishOrderFragmentDialog extends DialogFragment {

  private ImageView closeBtn;

  private TextView payBtn;

  private OnActionCallback onActionCallback;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Back presses and outside touches do nothing, so only the two buttons can close the dialog.
    setCancelable(false);
    setStyle(DialogFragment.STYLE_NORMAL, R.style.FragmentDialog);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_pay_unfinish_order, container);
    closeBtn = (ImageView) view.findViewById(R.id.yi_pay_close);
    payBtn = (TextView) view.findViewById(R.id.yi_pay_btn);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // findViewById returns null when the layout lacks the id, so a listener is attached only if
    // its view exists.
    if (closeBtn != null) {
      closeBtn.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The state-loss variant avoids an exception when the tap lands after the host has saved
          // its state. The dialog is dismissed before the callback runs.
          dismissAllowingStateLoss();
          if (onActionCallback != null) {
            onActionCallback.onClose();
          }
        }
      }));
    }

    if (payBtn != null) {
      payBtn.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dismissAllowingStateLoss();
          if (onActionCallback != null) {
            onActionCallback.onPay();
          }
        }
      }));
    }
  }

  /**
   * If no callback is set, either button just dismisses the dialog.
   */
  public void setOnActionCallback(OnActionCallback onActionCallback) {
    this.onActionCallback = onActionCallback;
  }

  public interface OnActionCallback {

    void onPay();

    void onClose();
  }
}
