/*
 * Plays a recorded voice file when its view is clicked, showing an animated icon and a seconds
 * countdown while it plays. Shared static state in playingKey, isPlaying and currentPlayer makes
 * one instance the current player, so clicking another item stops the one playing, and clicking
 * the playing item again stops it. onClick sets the countdown listener, stops or resets the
 * previous player, then calls playFile, which prepares a MediaPlayer and starts it; on completion
 * the player is released and the idle icon restored.
 */
package com.calretor.xiaoming.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.xiaoming.R;

import java.io.File;

public class VoicePlayer implements View.OnClickListener {

    /**
     * Holds the path of the file now playing, or empty; onClick compares it with each instance's
     * path to decide between stopping and playing.
     */
    public static String playingKey = "";
    public static boolean isPlaying = false;
    public static VoicePlayer currentPlayer;
    private AnimationDrawable animation = null;
    ImageView imageView;
    TextView durationView;
    Activity activity;
    MediaPlayer mediaPlayer = null;
    private String path;
    private int seconds = 0;
    /**
     * Counts down from the given seconds while playing; the listener set in onClick updates
     * durationView.
     */
    private CountDownHelper helper;

    public VoicePlayer(String path, ImageView animImageView, TextView durationView, int seconds, Activity activity) {
        this.path = path;
        this.imageView = animImageView;
        this.durationView = durationView;
        this.seconds = seconds;
        this.activity = activity;
        helper = new CountDownHelper();
    }

    private void startAnimation() {
        imageView.clearAnimation();
        // playing animation
        imageView.setImageResource(R.drawable.voice_play_anim);
        animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();
    }

    private void stopPlayback() {
        if (animation != null) {
            animation.stop();
        }
        // idle voice icon
        imageView.setImageResource(R.drawable.voice_icon_idle);
        // The player is stopped and released only while isPlaying is set; on completion the
        // handler has already released and nulled mediaPlayer, so this branch skips it.
        if (isPlaying) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }
        helper.cancel();
        isPlaying = false;
    }

    /**
     * Returns silently when the file is missing, and releases the player when preparing fails.
     * isPlaying, the countdown and the animation are set only after start succeeds.
     */
    public void playFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();

        // Playback is routed to the speaker in normal mode before the stream type is set.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // The listener is attached after prepare, so it runs only for a player that prepared;
            // it clears playingKey and releases the player before restoring the icon.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playingKey = "";
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopPlayback();
                    }
                }
            });
            mediaPlayer.start(); // 播放
            isPlaying = true;
            helper.start(seconds);
            startAnimation();
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Audio focus is requested before any stop or play; the countdown's finish handler gives
        // it back.
        AppHelper.setAudioFocus(this.activity, true);
        helper.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long secondsLeft) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        durationView.setText(secondsLeft + "\"");
                    }
                });
            }

            @Override
            public void onFinish(long secondsLeft) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.setAudioFocus(activity, false);
                        durationView.setText(seconds + "\"");
                    }
                });
            }
        });
        if (isPlaying) {
            currentPlayer.stopPlayback();
            // Clicking the item that is playing only stops it; any other item falls through and
            // starts its own file.
            if (playingKey.equals(this.path)) {
                playingKey = "";
                return;
            }
        } else {
            // When nothing plays and playingKey differs from this path, the previous current
            // player's icon is reset to idle so a stale animation is not left on another item.
            if (!playingKey.equals(this.path)) {
                if (currentPlayer != null) {
                    currentPlayer.imageView.clearAnimation();
                    currentPlayer.imageView.setImageResource(R.drawable.voice_icon_idle);
                }
            }
        }

        currentPlayer = this;
        if (!playingKey.equals(this.path)) {
            playFile(this.path);
        }
        // The key is kept only when the file plays, so a failed item can be tried again.
        playingKey = isPlaying ? this.path : "";
    }
}
