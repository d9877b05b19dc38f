/*
 * Compound player row for one recording, made of a play button, a non-seekable progress bar and a
 * time label that mirror a Player model. It drives up to two SafeMediaPlayer instances: one for
 * the recording and one for an optional accompaniment that is started, paused, seeked and stopped
 * in step with it. A button click dispatches on the model's state: STOP begins buffering, PAUSE
 * plays and PLAY pauses. Buffering creates the players lazily and prepares them asynchronously.
 * For type 1 with an accompaniment, the accompaniment is prepared first, and its callback then
 * prepares the recording, whose own callback starts playback.
 */
package com.nornerel.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.data.entity.solfege.Player;
import com.nornerel.music.helper.media.SafeMediaPlayer;
import com.nornerel.music.view.AudioProgressBar;
import com.nornerel.music.view.PlayerButton;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RecordListPlayerView extends LinearLayout{

    private PlayerButton playBtn;
    private AudioProgressBar progressBar;
    private TextView playText;
    private SafeMediaPlayer mediaPlayer;
    private SafeMediaPlayer accompanyPlayer;
    private Player player;
    private int progressBgColor;
    private int progressColor;

    /**
     * Formats millisecond counts; the constructor sets its zone to UTC, so 75000 ms reads as 01:15
     * with no zone offset added.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");

    public RecordListPlayerView(Context context) {
        this(context, null);
    }

    public RecordListPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordListPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordListPlayerView);
        progressBgColor = a.getColor(R.styleable.RecordListPlayerView_recordListPlayerView_progressBgColor, Color.GRAY);
        progressColor = a.getColor(R.styleable.RecordListPlayerView_recordListPlayerView_progressColor, Color.GRAY);
        a.recycle();
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        initWidget();
    }

    private void initWidget(){
        // The inflated row replaces any existing children and is centred at wrap-content size. The
        // child views are then looked up through it.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.widget_record_list_player, null);
        this.removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        this.addView(layout, lp);
        playBtn = (PlayerButton) findViewById(R.id.widget_play_btn);
        playText = (TextView) findViewById(R.id.widget_play_text);
        progressBar = (AudioProgressBar) findViewById(R.id.widget_play_progress);

        progressBar.setDefaultColor(progressBgColor);
        progressBar.setProgressColor(progressColor);
        // Width is the screen width minus 125 dp: on a 1080 px screen at density 3 that is 1080 -
        // 375 = 705 px.
        progressBar.setProgressWidth(getResources().getDisplayMetrics().widthPixels - 125 * getResources().getDisplayMetrics().density);
        progressBar.setSeekable(false);
        // Dragging updates the bar and label live, and releasing seeks both players through
        // seekTo.
        progressBar.setOnProgressListener(new AudioProgressBar.OnProgressListener() {
            @Override
            public void onProgressChanging(long progress) {
                progressBar.setProgress(progress);
                playText.setText(formatter.format(progress));
            }

            @Override
            public void onProgressChanged(long progress) {
                seekTo((int)progress);
            }
        });
        playBtn.setOnClickListener(playerViewClickListener);
    }

    private OnClickListener playerViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks do nothing until setPlayerInfo supplies a model. States not listed, such as
            // BUFFERING, are ignored, so taps during preparation start no second prepare.
            if(player == null){
                return;
            }
            switch (player.getState()){
                case STOP:
                    buffering();
                    break;
                case PAUSE:
                    play();
                    break;
                case PLAY:
                    pause();
                    break;
            }
        }
    };

    public PlayerButton.PlayerState getState(){
        // Reports the button's view state, not the model's.
        return playBtn.getState();
    }

    public void play(){
        MobclickAgent.onEvent(getContext(), "record_item_play");
        // The button and model are updated before the players start, so the listener sees PLAY
        // even while the players are still null.
        playBtn.setState(PlayerButton.PlayerState.STATE_PLAYING);
        if(player != null){
            player.setState(Player.PlayerState.PLAY);
        }
        if(onPlayStateChangedListener != null){
            onPlayStateChangedListener.onStateChanged(player);
        }
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
        if(accompanyPlayer != null){
            accompanyPlayer.start();
        }
    }

    public void seekTo(int progress){
        // Seeks are dropped when there is no model or its duration is not yet positive. Otherwise
        // the label, bar and both players move to the same millisecond position.
        if(player == null || player.getDuration() <= 0){
            return;
        }
        progressBar.setProgress(progress);
        playText.setText(formatter.format(progress));
        if(mediaPlayer != null){
            mediaPlayer.seekTo(progress);
        }
        if(accompanyPlayer != null){
            accompanyPlayer.seekTo(progress);
        }
    }

    public void pause(){
        playBtn.setState(PlayerButton.PlayerState.STATE_STOP);
        if(player != null){
            player.setState(Player.PlayerState.PAUSE);
        }
        if(onPlayStateChangedListener != null){
            onPlayStateChangedListener.onStateChanged(player);
        }
        if(mediaPlayer != null){
            mediaPlayer.pause();
        }
        if(accompanyPlayer != null){
            accompanyPlayer.pause();
        }
    }

    public void buffering(){
        // If the recording player reports it is already prepared, playback resumes directly
        // instead of preparing again.
        if(mediaPlayer != null && mediaPlayer.isPrepared()){
            play();
            return;
        }
        playBtn.setState(PlayerButton.PlayerState.STATE_BUFFERING);
        if(player != null){
            // The model is set to BUFFERING before preparing, because the recording's prepared
            // callback starts playback only in that state.
            player.setProgress(0);
            player.setState(Player.PlayerState.BUFFERING);
        }
        if(onPlayStateChangedListener != null){
            onPlayStateChangedListener.onStateChanged(player);
        }
        preparePlay();
    }

    public void stop(){
        playBtn.setState(PlayerButton.PlayerState.STATE_STOP);
        if(player != null){
            // After stop and reset the players need a new data source and prepare, so the next
            // click goes through buffering. The label shows the full duration again.
            player.setProgress(0);
            player.setState(Player.PlayerState.STOP);
            playText.setText(formatter.format(player.getDuration()));
        }
        if(onPlayStateChangedListener != null){
            onPlayStateChangedListener.onStateChanged(player);
        }
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        if(accompanyPlayer != null){
            accompanyPlayer.stop();
            accompanyPlayer.reset();
        }
    }

    public void setPlayerInfo(Player player){
        // Rebinding the same instance does nothing, so a playing row is not reset. A new model
        // resets both players and the bar and shows the stopped button.
        if(this.player == player){
            return;
        }
        this.player = player;
        if(mediaPlayer != null){
            mediaPlayer.reset();
        }
        if(accompanyPlayer != null){
            accompanyPlayer.reset();
        }
        progressBar.setMaxProgress(this.player.getDuration());
        progressBar.setProgress(0);
        playBtn.setState(PlayerButton.PlayerState.STATE_STOP);
        // && binds tighter than ||. The waiting-for-mix text shows when a type 1 model has no URL,
        // or when the URL equals the proxy URL built from the configured prefix; otherwise the
        // label shows the duration.
        if(player.getType() == 1 && TextUtils.isEmpty(player.getUrl())
                || this.player.getUrl().equalsIgnoreCase(AppStructure.getInstance().getProxy().getProxyUrl
                (ConfigCache.getInstance().getConfig().getPrefix()))){
            playText.setText("等待混音");
        }else{
            playText.setText(formatter.format(this.player.getDuration()));
        }
    }

    private void preparePlay(){
        // Created only when a model has an accompaniment URL. Its prepared callback chains to
        // prepareRecord, so the recording is prepared after the accompaniment.
        if(!TextUtils.isEmpty(player.getAccompany()) && accompanyPlayer == null){
            accompanyPlayer = new SafeMediaPlayer();
            accompanyPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            accompanyPlayer.setWakeMode(getContext(), PowerManager.PARTIAL_WAKE_LOCK);
            accompanyPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepareRecord();
                }
            });
        }
        if(mediaPlayer == null){
            // Created once with its listeners and reused for later models; only reset and
            // setDataSource differ between them.
            mediaPlayer = new SafeMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setWakeMode(getContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only if the model is still buffering, so a stop issued
                    // during preparation is not overridden. The player's real duration then
                    // replaces the model's and becomes the bar's maximum.
                    if(player != null && player.getState() == Player.PlayerState.BUFFERING){
                        play();
                        progressBar.setMaxProgress(mp.getDuration());
                        player.setDuration(mp.getDuration());
                        player.setProgress(0);
                        playText.setText(formatter.format(0));
                    }
                }
            });
            mediaPlayer.setOnMediaPlayProgressChanged(new SafeMediaPlayer.OnMediaPlayProgressChanged() {
                @Override
                public void onProgressChanged(long progress) {
                    // Progress ticks update the bar, model and label, and are ignored once the
                    // model has been cleared on detach.
                    if(player != null){
                        progressBar.setProgress(progress);
                        player.setProgress(progress);
                        playText.setText(formatter.format(progress));
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the recording ends, the accompaniment is stopped and reset too, and the
                    // row returns to STOP with the full duration shown.
                    if(accompanyPlayer != null){
                        accompanyPlayer.stop();
                        accompanyPlayer.reset();
                    }
                    if(player != null){
                        playText.setText(formatter.format(player.getDuration()));
                        player.setProgress(0);
                        player.setState(Player.PlayerState.STOP);
                        playBtn.setState(PlayerButton.PlayerState.STATE_STOP);
                        if(onPlayStateChangedListener != null){
                            onPlayStateChangedListener.onStateChanged(player);
                        }
                    }
                }
            });
        }

        // Only type 1 models with an accompaniment take the two-stage path; any other model
        // prepares the recording alone.
        if(player.getType() == 1 && !TextUtils.isEmpty(player.getAccompany())){
            prepareAccompany();
        }else{
            prepareRecord();
        }
    }

    private void prepareAccompany(){
        try {
            // An IllegalStateException from reset is swallowed so that setDataSource is still
            // attempted.
            accompanyPlayer.reset();
        }catch (IllegalStateException e){

        }
        try {
            accompanyPlayer.setDataSource(player.getAccompany());
            accompanyPlayer.prepareAsync();
        }catch (IOException e){
            // On an I/O failure the row is stopped and the listener gets a try-again-later
            // message.
            e.printStackTrace();
            stop();
            if(onPlayStateChangedListener != null){
                onPlayStateChangedListener.onError("音频出错，请稍候再试!");
            }
        }
    }

    private void prepareRecord(){

        try {
            // An IllegalStateException from reset is swallowed so that setDataSource is still
            // attempted.
            mediaPlayer.reset();
        }catch (IllegalStateException e){

        }
        try {
            mediaPlayer.setDataSource(player.getUrl());
            mediaPlayer.prepareAsync();
        }catch (IOException e){
            e.printStackTrace();
            stop();
            if(onPlayStateChangedListener != null){
                // A type 1 model gets a mixing-in-progress message, and any other model a general
                // audio error.
                onPlayStateChangedListener.onError(player != null && player.getType() == 1 ? "正在混音，请稍候再试!" : "音频出错，请稍候再试!");
            }
        }
    }

    public void setProgressColor(int progressColor) {
        // Replaces the styled progress colour at runtime and applies it to the bar.
        this.progressColor = progressColor;
        progressBar.setProgressColor(progressColor);
        invalidate();
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing and nulling both players makes the next preparePlay create fresh ones.
        // Clearing the model keeps setPlayerInfo's identity check from skipping the same instance
        // after reattach.
        if(mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(accompanyPlayer != null){
            accompanyPlayer.release();
            accompanyPlayer = null;
        }
        player = null;
        super.onDetachedFromWindow();
    }

    private OnPlayStateChangedListener onPlayStateChangedListener;
    /**
     * onStateChanged receives the current model, which may be null if none was set; onError
     * receives a message for the user.
     */
    public interface OnPlayStateChangedListener{
        void onStateChanged(Player player);
        void onError(String msg);
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener onPlayStateChangedListener) {
        this.onPlayStateChangedListener = onPlayStateChangedListener;
    }
}
