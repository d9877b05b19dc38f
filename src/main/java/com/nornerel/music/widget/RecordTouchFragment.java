/*
 * Dialog fragment that shows the view_touch layout and follows one touch gesture until it ends.
 * Events reach the container's touch listener either directly or forwarded through
 * translateTouchEvent. On UP or CANCEL the listener notifies the TouchActionListener and dismisses
 * the dialog.
 */
package com.nornerel.music.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nornerel.music.R;
import com.nornerel.music.util.Logger;

public class RecordTouchFragment extends DialogFragment {

    private int touchState = 0;
    private View containerView;
    private TouchActionListener touchActionListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Normal dialog style themed by FragmentDialog.
        setStyle(STYLE_NORMAL, R.style.FragmentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.view_touch, container);
        return containerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true for every action keeps the gesture with this view, so the later MOVE, UP
        // and CANCEL events reach it.
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.i("RecordTouchFragment::onTouch", "event action:" + event.getAction());
                switch (event.getAction()){
                   case MotionEvent.ACTION_UP:
                   case MotionEvent.ACTION_CANCEL:
                       if(touchActionListener != null){
                           touchActionListener.onFinish();
                       }
                       // dismissAllowingStateLoss closes the dialog even after the host's state
                       // has been saved, where plain dismiss would throw.
                       RecordTouchFragment.this.dismissAllowingStateLoss();
                       break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Feeds events from another view into the container. containerView is set only in
     * onCreateView, so this must not be called before the view exists.
     */
    public void translateTouchEvent(MotionEvent event){
        containerView.dispatchTouchEvent(event);
    }

    public void setTouchActionListener(TouchActionListener touchActionListener) {
        this.touchActionListener = touchActionListener;
    }

    public interface TouchActionListener{
        void onFinish();
    }
}
