/*
 * Builds the play bar's menu dialog in code as a centred vertical column of song name, play
 * button, favourite text and a full-width volume bar. The bar is tied to the music stream volume,
 * and the play button forwards clicks to the bound delegate's menu listener. bind must run before
 * play clicks do anything, because it sets the delegate that the click handler reads. The bar
 * reads the stream's range and level once, at construction, so volume changes made elsewhere later
 * do not move it.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTopMenuDelegate;

/**
 * The play bar's "more" menu: the song name, play/pause, whether the song is a favourite and the
 * music volume.
 */
public class KuqunVolumeDialog extends Dialog {
    private final TextView songNameView;
    private final ImageButton playButton;
    private final TextView favoriteView;
    private final SeekBar volumeBar;
    /**
     * Set by bind and null until then, so play clicks before binding are ignored.
     */
    private KuqunTopMenuDelegate delegate;

    public KuqunVolumeDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        songNameView = new TextView(context);
        songNameView.setId(R.id.kuqun_volume_song_name);
        playButton = new ImageButton(context);
        playButton.setId(R.id.kuqun_volume_play);
        // The dialog starts on the play word until updatePlayState or bind sets the real state.
        playButton.setForeground(context.getDrawable(R.drawable.kuqun_word_play));
        playButton.setForegroundGravity(Gravity.CENTER);
        favoriteView = new TextView(context);
        favoriteView.setId(R.id.kuqun_volume_favorite);
        volumeBar = new SeekBar(context);
        volumeBar.setId(R.id.kuqun_volume_bar);
        root.addView(songNameView);
        root.addView(playButton);
        root.addView(favoriteView);
        // Only the volume bar spans the full width; the other children wrap their content and are
        // centred by the root's gravity.
        root.addView(volumeBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Without an AudioManager the bar keeps SeekBar's default range and its listener never
        // writes a volume.
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The bar's range is the stream's index range, so a progress value is a volume index:
            // a maximum of 15 gives positions 0 to 15.
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in the constructor also fires this callback with fromUser false, so
                // only drags write the volume; flag 0 shows no system volume panel.
                if (fromUser && audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched at click time, so it may have changed or be null since
                // bind.
                if (delegate != null && delegate.getMenuListener() != null) {
                    delegate.getMenuListener().onPlayPauseClick();
                }
            }
        });
    }

    /**
     * Shows the current song of the play bar; the favourite state comes from the wrapper.
     */
    public void bind(KuqunTopMenuDelegate delegate, DelegateFragment fragment, KGMusicFavWrapper favWrapper) {
        this.delegate = delegate;
        // A missing wrapper or music shows an empty name.
        updateSongName(favWrapper != null && favWrapper.music != null ? favWrapper.music.getDisplayName() : "");
        // Maps playing to 1 and anything else to 2, the paused state of updatePlayState.
        updatePlayState(com.zaltatro.framework.service.util.PlaybackServiceUtil.isPlaying() ? 1 : 2);
        // A null wrapper counts as not a favourite.
        updateFavorite(favWrapper != null && favWrapper.isFavorite);
    }

    /**
     * State 2 is paused; any other state shows the pause button of a playing song.
     */
    public void updatePlayState(int state) {
        playButton.setImageResource(state == 2 ? R.drawable.e1 : R.drawable.e0);
        playButton.setForeground(getContext().getDrawable(state == 2 ? R.drawable.kuqun_word_play : R.drawable.kuqun_word_pause));
    }

    public void updateSongName(CharSequence songName) {
        songNameView.setText(songName);
    }

    public void updateFavorite(boolean favorite) {
        // Shows the favourited or not-favourited label.
        favoriteView.setText(favorite ? "已收藏" : "未收藏");
    }
}
