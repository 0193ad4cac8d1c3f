package playerfactory;

import android.content.Context;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.ExoPlayer;

/** The program's player factory: an ExoPlayer that handles audio focus when asked to. */
public final class PlayerFactory {
    private PlayerFactory() {}

    public static ExoPlayer create(Context context, boolean handleAudioFocus) {
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        player.setAudioAttributes(AudioAttributes.DEFAULT, handleAudioFocus);
        return player;
    }
}
