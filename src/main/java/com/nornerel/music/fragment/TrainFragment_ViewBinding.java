/*
 * Wires a TrainFragment to its inflated layout. The constructor looks up fourteen views by
 * resource id and stores each in a field of the fragment. It then attaches click handlers to five
 * row views, and all five forward to the fragment's single onClick method. unbind reverses this by
 * nulling every injected field and detaching each listener, and it can succeed only once per
 * binding. The constructor expects a source view whose hierarchy already holds every id it looks
 * up.
 */
package com.nornerel.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornerel.music.R;

public class TrainFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared, which is how a
   * repeated unbind is detected.
   */
  private TrainFragment target;

  /**
   * The row views are kept here so unbind can remove the listeners it set; the fragment itself
   * gets no field for them.
   */
  private View rlSolfegeView;
  private View rlAccompanyView;
  private View rlListeningView;
  private View rlTheoryView;
  private View rlKnowledgeView;

  /**
   * Each lookup throws if the id is absent from source or the view has a different class, quoting
   * the field or method name, so a layout lacking any of these ids fails here rather than later as
   * a null field.
   */
  @UiThread
  public TrainFragment_ViewBinding(final TrainFragment target, View source) {
    this.target = target;

    target.tv_title_name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tv_title_name'", TextView.class);
    target.iv_title_return = Utils.findRequiredViewAsType(source, R.id.iv_title_return, "field 'iv_title_return'", ImageView.class);
    target.iv_settings = Utils.findRequiredViewAsType(source, R.id.iv_settings, "field 'iv_settings'", ImageView.class);
    target.tv_settings = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tv_settings'", TextView.class);

    target.lv_solfege = Utils.findRequiredViewAsType(source, R.id.lv_solfege, "field 'lv_solfege'", LinearLayout.class);
    target.lv_accompany = Utils.findRequiredViewAsType(source, R.id.lv_accompany, "field 'lv_accompany'", LinearLayout.class);
    target.lv_listening = Utils.findRequiredViewAsType(source, R.id.lv_listening, "field 'lv_listening'", LinearLayout.class);
    target.lv_theory = Utils.findRequiredViewAsType(source, R.id.lv_theory, "field 'lv_theory'", LinearLayout.class);
    target.lv_knowledge = Utils.findRequiredViewAsType(source, R.id.lv_knowledge, "field 'lv_knowledge'", LinearLayout.class);

    target.tv_solfege_time = Utils.findRequiredViewAsType(source, R.id.tv_solfege_time, "field 'tv_solfege_time'", TextView.class);
    target.tv_accompany_time = Utils.findRequiredViewAsType(source, R.id.tv_accompany_time, "field 'tv_accompany_time'", TextView.class);
    target.tv_listening_time = Utils.findRequiredViewAsType(source, R.id.tv_listening_time, "field 'tv_listening_time'", TextView.class);
    target.tv_theory_time = Utils.findRequiredViewAsType(source, R.id.tv_theory_time, "field 'tv_theory_time'", TextView.class);
    target.tv_knowledge_time = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_time, "field 'tv_knowledge_time'", TextView.class);

    // The five rows share one handler, so target.onClick has to tell them apart by the clicked
    // view's id, for example rl_solfege versus rl_knowledge.
    rlSolfegeView = Utils.findRequiredView(source, R.id.rl_solfege, "method 'onClick'");
    // The debouncing listener drops a further click that arrives in the same main-thread pass as a
    // previous one, so a quick double tap reaches onClick once.
    rlSolfegeView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });

    rlAccompanyView = Utils.findRequiredView(source, R.id.rl_accompany, "method 'onClick'");
    rlAccompanyView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });

    rlListeningView = Utils.findRequiredView(source, R.id.rl_listening, "method 'onClick'");
    rlListeningView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    rlTheoryView = Utils.findRequiredView(source, R.id.rl_theory, "method 'onClick'");
    rlTheoryView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    rlKnowledgeView = Utils.findRequiredView(source, R.id.rl_knowledge, "method 'onClick'");
    rlKnowledgeView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * After this, every injected view field of the fragment reads null, so fragment code running
   * later must not assume they are set.
   */
  @Override
  @CallSuper
  public void unbind() {
    TrainFragment target = this.target;
    // Copying target to a local lets the field be cleared before the work; a second call then
    // finds null and throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_name = null;
    target.iv_title_return = null;
    target.iv_settings = null;
    target.tv_settings = null;

    target.lv_solfege = null;
    target.lv_accompany = null;
    target.lv_listening = null;
    target.lv_theory = null;
    target.lv_knowledge = null;

    target.tv_solfege_time = null;
    target.tv_accompany_time = null;
    target.tv_listening_time = null;
    target.tv_theory_time = null;
    target.tv_knowledge_time = null;

    // Removing each listener drops the anonymous class that captures target, so the row views no
    // longer reach the fragment through it.
    rlSolfegeView.setOnClickListener(null);
    rlSolfegeView = null;
    rlAccompanyView.setOnClickListener(null);
    rlAccompanyView = null;
    rlListeningView.setOnClickListener(null);
    rlListeningView = null;
    rlTheoryView.setOnClickListener(null);
    rlTheoryView = null;
    rlKnowledgeView.setOnClickListener(null);
    rlKnowledgeView = null;
  }
}
