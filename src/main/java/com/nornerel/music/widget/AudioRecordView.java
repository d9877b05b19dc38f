/*
 * Hosts a record layout with a RecordingButton and an action bar holding cancel and submit, and
 * keeps them in one of three looks: standby, recording or paused. The constructor inflates the
 * layout and puts it in standby at once. A tap on the record button does not start the button
 * itself; it only reports onRecordStart, and a caller moves the view into recording with
 * showStartRecording. Cancel and submit both go back to standby before telling the listener.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerel.music.R;
import com.nornerel.music.view.RecordingButton;

/**
 * 录音View, 有内置statndby状态控制, 不需要额外控制
 */

public class AudioRecordView extends RelativeLayout {

    /**
     * Callbacks to the host; each one fires only while a listener is set.
     */
    public interface RecordViewListener {

        void onRecordStart();

        void onRecordCancel();

        void onRecordSubmit();
    }

    /**
     * Holds cancel and submit; visible while recording or paused, gone in standby.
     */
    private View actionView;

    private TextView cancelBtn;

    private TextView submitBtn;

    private RecordingButton recordingBtn;

    private Context mContext;

    private RecordViewListener recordViewListener;

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initWidget();
    }

    private void initWidget() {
        // No parent is given, so the layout attributes on the XML root are dropped and addView
        // below gives the view default parameters.
        View root = LayoutInflater.from(mContext).inflate(R.layout.widget_record_view, null);
        // Clears any children so the inflated layout is the only child.
        removeAllViews();
        addView(root);
        actionView = root.findViewById(R.id.yi_record_action);
        cancelBtn = (TextView) root.findViewById(R.id.yi_record_cancel);
        submitBtn = (TextView) root.findViewById(R.id.yi_record_submit);
        recordingBtn = (RecordingButton) root.findViewById(R.id.yi_record_btn);

        // Needs both yi_record_action and yi_record_btn in the layout, since showStopRecording
        // calls methods on both.
        showStopRecording();
        setControllerView();
    }

    private void setControllerView() {
        // Each handler is attached only if its view exists, but the cancel and submit handlers
        // still call recordingBtn directly.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Standby is set before the listener runs, so a listener that calls
                    // showStartRecording or showPauseRecording keeps its change.
                    showStopRecording();
                    recordingBtn.stop();
                    if (recordViewListener != null) recordViewListener.onRecordCancel();
                }
            });
        }

        if (submitBtn != null) {
            submitBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStopRecording();
                    recordingBtn.stop();
                    if (recordViewListener != null) recordViewListener.onRecordSubmit();
                }
            });
        }

        if (recordingBtn != null) {
            recordingBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Start is reported only from STATE_NORMAL; a tap in any other state does
                    // nothing here, and ending a recording is left to cancel and submit.
                    if (recordingBtn.getState() == RecordingButton.RecordingState.STATE_NORMAL) {
                        if (recordViewListener != null) recordViewListener.onRecordStart();
                    }
                }
            });
        }
    }

    /**
     * state: recording
     */

    public void showStartRecording() {
        actionView.setVisibility(VISIBLE);
        recordingBtn.start();
    }

    /**
     * state: standby
     */

    public void showStopRecording() {
        actionView.setVisibility(GONE);
        recordingBtn.stop();
    }

    /**
     * The action bar stays visible so the user can still cancel or submit, while the button is
     * stopped as in standby.
     */
    public void showPauseRecording() {
        actionView.setVisibility(VISIBLE);
        recordingBtn.stop();
    }

    /**
     * True only for STATE_RECORDING; every other state, STATE_NORMAL included, gives false.
     */
    public boolean isRecording() {
        switch (recordingBtn.getState()) {
            case STATE_RECORDING:
                return true;
        }
        return false;
    }

    public void setRecordViewListener(RecordViewListener recordViewListener) {
        this.recordViewListener = recordViewListener;
    }
}
