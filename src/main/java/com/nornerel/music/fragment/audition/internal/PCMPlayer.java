/*
 * Plays a raw PCM file through a streaming AudioTrack set up from AudioParams, as one shared
 * instance. getInstance builds the player on the first call, and setDataSource stores the path.
 * play starts a worker thread that reads the file in buffer-sized chunks and writes them to the
 * track until the end of the file or until status leaves START. pause and play switch the status
 * and the track, and stop halts the track and interrupts the worker.
 */
package com.nornerel.music.fragment.audition.internal;

import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PCMPlayer {
    private AudioTrack audioTrack;
    private byte[] buffer;
    private String source;
    private AudioParams audioParams;
    private int duration;
    /**
     * Shared with the worker loop, which keeps writing only while this is STATUS_START.
     */
    private Status status = Status.STATUS_NO_READY;

    public enum Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP,
    }

    private Thread mPlayThread = new Thread() {
        @Override
        public void run() {

            // The worker waits on its own monitor, which is the same object that play locks and
            // notifies when resuming.
            while (status == Status.STATUS_PAUSE) {
                try {
                    synchronized (this) {
                        wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(source);
                while (status == Status.STATUS_START) {
                    try {
                        int readSize = in.read(buffer, 0, buffer.length);
                        audioTrack.write(buffer, 0, readSize);
                        // A short read is taken as the end of the file.
                        if (readSize < buffer.length) {
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            } catch (IOException e) {

            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private static PCMPlayer instance;

    private PCMPlayer() {

    }

    /**
     * params are used only on the first call; later calls return the existing instance and ignore
     * the argument.
     */
    public static PCMPlayer getInstance(AudioParams params) {

        if (instance == null) {
            instance = new PCMPlayer();
            instance.audioParams = params;
            instance.initPlayer();
        }
        return instance;
    }

    private void initPlayer() {
        // With no params the status stays NO_READY, so play does nothing.
        if (audioParams == null) {
            return;
        }
        buffer = new byte[audioParams.getBufferSize()];
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                audioParams.getSampleRate(), audioParams.getChannel(),
                audioParams.getEncodeFormat(), audioParams.getBufferSize(),
                AudioTrack.MODE_STREAM);
        status = Status.STATUS_READY;
    }

    public boolean setDataSource(String source) {
        this.source = source;
        File file = new File(source);
        // The path is stored whether or not the file exists; the return value only reports
        // existence.
        return file.exists();
    }

    public void play() {
        // Runs only from READY, which starts the worker, or PAUSE, which wakes it; any other
        // status is ignored.
        if (status == Status.STATUS_READY || status == Status.STATUS_PAUSE) {
            audioTrack.play();
            if (status == Status.STATUS_PAUSE) {
                status = Status.STATUS_START;
                synchronized (mPlayThread) {
                    mPlayThread.notify();
                }
            } else {
                status = Status.STATUS_START;
                mPlayThread.start();
            }
        }
    }

    /**
     * Only a START status is paused, so the track and status stay in step.
     */
    public synchronized void pause() {
        if (status == Status.STATUS_START) {
            audioTrack.pause();
            status = Status.STATUS_PAUSE;
        }
    }

    public void stop() {
        audioTrack.stop();
        mPlayThread.interrupt();
    }

}
