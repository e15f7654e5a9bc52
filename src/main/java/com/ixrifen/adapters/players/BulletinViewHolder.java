/*
 * Holds a bulletin row and mirrors an audio player state into its play/pause icon and progress
 * bar. Preparing and Playing show the pause icon, and Paused and Stopped show the play icon. The
 * tag is set alongside every icon change, so the tag always gives the drawable id currently shown.
 */
package com.ixrifen.adapters.players;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrifen.R;
import com.ixrifen.service.AudioPlayerState;
import com.ixrifen.service.MusicService;

public class BulletinViewHolder extends ContentViewHolder {

    public ImageView playPauseButton;
    public ProgressBar progressBar;

    public BulletinViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = (TextView)itemView.findViewById(R.id.tvTitle);
        categoryView = (TextView)itemView.findViewById(R.id.tvCategory);
        timeView = (TextView)itemView.findViewById(R.id.tvTime);
        progressBar = (ProgressBar)itemView.findViewById(R.id.pbBulletin);
        playPauseButton = (ImageView)itemView.findViewById(R.id.imgBulletinPlayPause);
    }

    public void bindPlaybackState(AudioPlayerState state) {
        // Preparing shows an indeterminate bar, drawn at double height on API 21 and later; every
        // other state restores scale 1 and a determinate bar.
        if (state.getState() == MusicService.PlaybackState.Preparing) {
            playPauseButton.setImageResource(R.drawable.ico_pause);
            playPauseButton.setTag(R.drawable.ico_pause);
            progressBar.setIndeterminate(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setScaleY(2f);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setScaleY(1f);
            }
            progressBar.setIndeterminate(false);
        }
        if (state.getState() == MusicService.PlaybackState.Playing) {
            // Animates from the current progress to position times 100 over one second; against
            // the max of 10000 set below, a position of 25 ends at 2500, a quarter of the bar.
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", state.getPosition() * 100);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.start();
            playPauseButton.setImageResource(R.drawable.ico_pause);
            playPauseButton.setTag(R.drawable.ico_pause);
        }
        if (state.getState() == MusicService.PlaybackState.Paused) {
            playPauseButton.setImageResource(R.drawable.ico_play);
            playPauseButton.setTag(R.drawable.ico_play);
        } else if (state.getState() == MusicService.PlaybackState.Stopped){
            playPauseButton.setImageResource(R.drawable.ico_play);
            playPauseButton.setTag(R.drawable.ico_play);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setMax(10000);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
