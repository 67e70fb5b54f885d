/*
 * Plays 16 kHz mono 16-bit PCM chunks through an AudioTrack from a background worker. Callers
 * queue chunks with setAudioData and call isFinishSend(true) when no more will come. play or
 * resume starts a new worker that takes chunks in arrival order, writes them to the track and
 * calls playOver once the flag is set and the queue has drained. pause ends the loop through
 * playState; stop also interrupts the worker and drops queued audio.
 */
package com.dalrivio.publik.tts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioPlayer {
    private static String TAG = "AudioPlayer";
    public enum PlayState {
        idle,
        playing,
        pause,
    }

    private boolean isFinishSend = false;
    private volatile Thread ttsPlayerThread;
    private final int SAMPLE_RATE = 16000;

    private LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>();
    private PlayState playState;
    private int iMinBufSize;
    private AudioTrack audioTrack;
    private byte[] tempData;
    private AudioPlayerCallback audioPlayerCallback;

    public AudioPlayer(AudioPlayerCallback callback) {
        iMinBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM, 0);
        Log.i(TAG, "Audio Player init!");
        playState = PlayState.idle;
        audioTrack.play();
        audioPlayerCallback = callback;
    }

    public void setAudioData(byte[] data) {
        audioQueue.offer(data);
    }

    public void isFinishSend(boolean isFinish) {
        isFinishSend = isFinish;
    }

    public void play() {
        // Clears a finish flag left from an earlier run so playOver cannot fire early in this one.
        isFinishSend = false;
        playImp();
        audioPlayerCallback.playStart();
    }

    public void stop() {
        if (ttsPlayerThread != null) {
            ttsPlayerThread.interrupt();
            ttsPlayerThread = null;
        }
        playState = PlayState.idle;
        audioQueue.clear();
        audioTrack.flush();
        audioTrack.pause();
        audioTrack.stop();
    }

    public void pause() {
        playState = PlayState.pause;
        audioTrack.pause();
    }

    public void resume() {
        playImp();
    }

    private void playImp() {
        // Set before the thread starts, or the new worker's loop condition would fail and it would
        // exit at once.
        playState = PlayState.playing;
        // Each play or resume replaces the worker. A previous worker is interrupted and leaves its
        // loop once it is no longer the current worker.
        if (ttsPlayerThread != null) {
            ttsPlayerThread.interrupt();
        }
        // Assigned before start so the new thread sees itself as the current worker.
        ttsPlayerThread = new Thread(mRunnable);
        ttsPlayerThread.start();
        audioTrack.play();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (playState == PlayState.playing && Thread.currentThread() == ttsPlayerThread) {
                byte[] data;
                try {
                    // take blocks on an empty queue, so a paused worker only re-checks playState
                    // after another chunk arrives or it is interrupted.
                    data = audioQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // interrupted by stop(): end playback loop
                    break;
                }
                tempData = data;
                audioTrack.write(data, 0, data.length);
                if (isFinishSend) {
                    // The flag is cleared after playOver, so it fires once per run.
                    if (audioQueue.isEmpty()) {
                        audioPlayerCallback.playOver();
                        isFinishSend = false;
                    }
                }
            }
        }
    };
}
