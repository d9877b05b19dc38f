/*
 * Captures microphone audio into a short[] buffer on one reader thread and hands each chunk to two
 * consumers: a DataEncodeThread that writes a new time-named mp3 file through Lame, and a
 * RecordStreamListener that gets a copy through a Handler. The constructor prepares the
 * AudioRecord. startRecord creates the encoder thread unless one is alive, starts capture and
 * launches the reader loop, which runs only while the shared status is STATUS_START and the
 * encoder thread is alive. pauseRecord, stopRecord, cancel and release end the loop by changing
 * that status; stopRecord and release send the encoder message 1, and cancel sends message 2.
 */
package com.nornerel.music.fragment.audition.internal;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.nornerel.music.jni.Lame;
import com.nornerel.music.util.Logger;
import com.nornerel.music.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class PCMRecorder {
	static final int HANDLER_MSG_ERROR = 1;
	static final int HANDLER_MSG_DATA = 2;

	private AudioRecord audioRecord;
	private String mp3FileName = "record.mp3";
	private short[] buffer;
	private int offset;
	private AudioParams audioParams;
	private DataEncodeThread mEncodeThread;

	/**
	 * Static, so every PCMRecorder instance shares one state, and a status change through one
	 * instance ends the reader loop of any other. It is volatile so the reader thread sees changes
	 * made on the caller's thread.
	 */
	private static volatile Status status = Status.STATUS_NO_READY;

	public static enum Status {
		STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP, STATUS_CANCEL
	}

	public PCMRecorder() {
		audioParams = new AudioParams();
		buffer = new short[audioParams.getBufferSize()];
		initRecorder();
	}

	// 初始化录音机
	private void initRecorder() {
		if (buffer == null)
			return;

		if (audioParams == null) {
			return;
		}
		// Every file in the record directory is deleted on each initialization, including the
		// re-initializations that startRecord triggers after release or a failed start.
		File file = StorageUtils.getRecordDir();
		if (file != null && file.exists()) {
			File[] files = file.listFiles();
			for (File a : files) {
				if (a != null && a.exists()) {
					a.delete();
				}
			}
		}

		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioParams.getSampleRate(), audioParams.getChannel(),
				audioParams.getEncodeFormat(), buffer.length);
		status = Status.STATUS_READY;
	}

	// 判断编码线程是否可用
	private boolean isEncodeThreadAvalabile() {
		Logger.d("isEncodeThreadAvalabile::" + ((mEncodeThread == null || !mEncodeThread.isAlive()) ? "n" : "y"));
		if (mEncodeThread == null || !mEncodeThread.isAlive())
			return false;
		else
			return true;
	}

	// 创建编码线程
	private void createEncodeThread() {
		// A new encoder and file are built only when no encoder thread is alive. pauseRecord sends
		// the encoder nothing, so a restart after a pause reuses a still-running encoder and its
		// file.
		if (!isEncodeThreadAvalabile()) {
			Lame.initEncoder(audioParams.getSampleRate(), audioParams.getChannel(), audioParams.getSampleRate(), 32, 70);
			try {
				// Each new encoder gets a fresh name from the current time in milliseconds.
				// getMp3File returns the path of the latest name, or of record.mp3 before any
				// start.
				mp3FileName = System.currentTimeMillis() + ".mp3";
				File file = new File(StorageUtils.getMP3FilePath(mp3FileName));
				if (file.exists())
					file.delete();
				file.createNewFile();
				mEncodeThread = new DataEncodeThread(file, audioParams.getBufferSize());
				mEncodeThread.start();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void createEncodeThread(DataEncodeThread.EncodeCompleteListener encodeCompleteListener) {
		if (!isEncodeThreadAvalabile()) {
			Lame.initEncoder(audioParams.getSampleRate(), audioParams.getChannel(), audioParams.getSampleRate(), 32, 70);
			try {
				mp3FileName = System.currentTimeMillis() + ".mp3";
				File file = new File(StorageUtils.getMP3FilePath(mp3FileName));
				if (file.exists())
					file.delete();
				file.createNewFile();
				mEncodeThread = new DataEncodeThread(file, audioParams.getBufferSize());
				if (encodeCompleteListener != null) {
					mEncodeThread.setEncodeCompleteListener(encodeCompleteListener);
				}
				mEncodeThread.start();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 开始录音，录音系统会不断将内部缓冲区填满数据，通过audioRecord.read()方法将数据从内部缓冲区读入用户缓冲区。
	@Deprecated
	public void startRecord(final RecordStreamListener listener) {
		createEncodeThread();
		if (!isEncodeThreadAvalabile()) {
			getHandler(listener).sendEmptyMessage(HANDLER_MSG_ERROR);
			return;
		}
		if (status == Status.STATUS_NO_READY) {
			Logger.e("录音尚未初始化,重新初始化~");
			initRecorder();
		}

		if (status == Status.STATUS_START) {
			Logger.e("正在录音");
			return;
		}

		status = Status.STATUS_START;
		Logger.d("AudioRecorder:%s,:%s", "===startRecord===", audioRecord.getState());
		audioRecord.startRecording();
		getThread(getHandler(listener)).start();
	}

	// 开始录音，录音系统会不断将内部缓冲区填满数据，通过audioRecord.read()方法将数据从内部缓冲区读入用户缓冲区。
	public void startRecord(final RecordStreamListener listener,
			DataEncodeThread.EncodeCompleteListener encodeCompleteListener) {
		// The encoder comes first, because without a live encoder thread the reader loop would
		// exit at once. A failure to create it is reported to the listener as HANDLER_MSG_ERROR.
		createEncodeThread(encodeCompleteListener);
		if (!isEncodeThreadAvalabile()) {
			getHandler(listener).sendEmptyMessage(HANDLER_MSG_ERROR);
			return;
		}
		// After release() the status is NO_READY and audioRecord is null, so the recorder is
		// rebuilt here.
		if (status == Status.STATUS_NO_READY) {
			Logger.e("录音尚未初始化,重新初始化");
			initRecorder();
		}

		if (status == Status.STATUS_START) {
			Logger.e("正在录音");
			return;
		}

		// Status must be START before the reader thread starts, because its loop checks status
		// first and would otherwise end immediately.
		status = Status.STATUS_START;
		Logger.d("AudioRecorder:%s,:%s", "===startRecord===", audioRecord.getState());
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			initRecorder();
			status = Status.STATUS_START;
			audioRecord.startRecording();
		}
		getThread(getHandler(listener)).start();
	}

	/**
	 * The no-argument Handler is tied to the Looper of the thread calling startRecord, so listener
	 * callbacks run on that thread, which must have a Looper.
	 */
	private Handler getHandler(final RecordStreamListener listener) {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_MSG_ERROR:
					listener.onError(msg.what);
					break;

				case HANDLER_MSG_DATA:
					listener.recordOfByte((short[]) msg.obj, msg.arg1, msg.arg2);
					break;

				default:
					break;
				}
			}
		};
		return mHandler;
	}

	private boolean checkStatus() {
		synchronized (PCMRecorder.class) {
			if (status == Status.STATUS_START) {
				return true;
			} else {
				return false;
			}
		}
	}

	private Thread getThread(final Handler handler) {
		return new Thread() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				// Each pass re-checks the status, so pause, stop, cancel or release ends the loop
				// after the current read. A dead encoder thread or a released recorder ends it
				// too.
				while (checkStatus() && null != audioRecord && null != buffer && isEncodeThreadAvalabile()) {
					try {
						int size = audioRecord.read(buffer, 0, buffer.length);
						// A negative read size counts as an error only while still recording. Once
						// status has left START it is ignored, and the loop ends at the next
						// check.
						if (size >= 0 || status != Status.STATUS_START) {
							if (size > 0) {
								Logger.i("Thread", "addTask");
								// The encoder is handed the shared buffer itself, while the
								// listener gets its own copy of the first size samples. For
								// example, size 1024 gives a 1024-element array with arg1 0 and
								// arg2 1024.
								mEncodeThread.addTask(buffer, size);
								Message msg = handler.obtainMessage(HANDLER_MSG_DATA);
								msg.obj = Arrays.copyOf(buffer, size);
								msg.arg1 = 0;
								msg.arg2 = size;
								handler.sendMessage(msg);
							}
							sleep(10);
							System.out.println(String.format("write size:%d", size));
						} else {
							handler.sendEmptyMessage(HANDLER_MSG_ERROR);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.e("PCMRecorder", e.getMessage());
						break;
					}
				}
			}
		};
	}

	public String getMp3File() {
		return StorageUtils.getMP3FilePath(mp3FileName);
	}

	// 暂停录音
	public void pauseRecord() {
		Logger.d("AudioRecorder:%s", "===pauseRecord===");
		if (status != Status.STATUS_START) {
			Logger.e("没有在录音");
			return;
		} else {
			audioRecord.stop();
			status = Status.STATUS_PAUSE;
		}
	}

	// 停止录音
	public void stopRecord() {
		Logger.d("AudioRecorder:%s", "===stopRecord===");
		synchronized (PCMRecorder.class) {
			// This acts from START, PAUSE, STOP or CANCEL. Status is changed first, under the lock
			// that checkStatus uses, so the reader loop's next check fails before the encoder is
			// told to finish.
			if (status != Status.STATUS_NO_READY && status != Status.STATUS_READY) {
				status = Status.STATUS_STOP;
				audioRecord.stop();
				stopEncode();
			}
		}
	}

	// 释放资源
	public void release() {
		Logger.d("AudioRecorder:%s", "===release===");
		// Nulling the recorder ends the reader loop, and together with status NO_READY it makes
		// the next startRecord rebuild it.
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		stopEncode();
		status = Status.STATUS_NO_READY;
	}

	public void cancel() {
		if (audioRecord != null)
			audioRecord.stop();
		cancelEncode();
		status = Status.STATUS_CANCEL;
	}

	public boolean isRecording() {
		return status == Status.STATUS_START;
	}

	public boolean isCancel() {
		return status == Status.STATUS_CANCEL;
	}

	/**
	 * 取消编码线程
	 */
	private void cancelEncode() {
		if (isEncodeThreadAvalabile()) {
			Handler handler = mEncodeThread.getHandler();
			Message.obtain(handler, 2).sendToTarget();
		}
	}

	/**
	 * 结束编码线程
	 */
	private void stopEncode() {
		if (isEncodeThreadAvalabile()) {
			Handler handler = mEncodeThread.getHandler();
			Message.obtain(handler, 1).sendToTarget();
		}
	}
}
