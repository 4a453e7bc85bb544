/*
 * Samples microphone loudness and reports it to a Handler. startRecord configures the recorder,
 * discards its audio and starts it, then a background thread reads the peak amplitude every 200 ms
 * and posts an integer level as message what 0. stopRecord locks the same object the polling
 * thread locks, stops and releases the recorder, then nulls the field, and that null ends the
 * polling loop.
 */
package com.briletix.fridge.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AudioRecoder {
    /**
     * volatile so the polling thread's unlocked while-check sees the null written by stopRecord.
     */
    private volatile MediaRecorder mMediaRecorder;

    private Handler handler;
    /**
     * Raw amplitude is divided by this before the logarithm, so any amplitude below 1200 (2 * 600)
     * reports 0.
     */
    private int BASE = 600;

    public AudioRecoder(Handler handler) {
        this.handler = handler;
        mMediaRecorder = new MediaRecorder();
    }

    /**
     * 开始录音
     */
    public void startRecord() {

        new TypeAdapter<String>() {

            @Override
            public void write(JsonWriter out, String value) throws IOException {
            }

            @Override
            public String read(JsonReader in) throws IOException {
                return null;
            }
        };

        try {
            // MediaRecorder needs the source, then the format, then the encoder, then the output
            // file, all before prepare and start; any other order throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // Only the input level is read, so the recording itself is discarded.
            mMediaRecorder.setOutputFile("/dev/null");

            mMediaRecorder.prepare();
            mMediaRecorder.start();
            updateMicStatus();
        } catch (IllegalStateException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void updateMicStatus() {

        new Thread() {
            public void run() {
                while (mMediaRecorder != null) {
                    int x;
                    // The lock stops stopRecord from releasing the recorder between the null check
                    // and getMaxAmplitude.
                    synchronized (AudioRecoder.this) {
                        if (mMediaRecorder == null) {
                            break;
                        }
                        // Integer division, e.g. amplitude 6000 / 600 = 10, which gives 20 *
                        // log10(10) = 20 below.
                        x = mMediaRecorder.getMaxAmplitude() / BASE;
                    }
                    int db = 0;
                    if (x > 1) {
                        db = (int) (20 * Math.log10(x));
                    }
                    Message.obtain(handler, 0, db).sendToTarget();
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 停止录音
     */
    public synchronized void stopRecord() {
        if (mMediaRecorder == null) {
            throw new RuntimeException("");
        }
        try {
            mMediaRecorder.stop();
        } finally {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

}
