/*
 * Gives feedback as a short beep from a raw resource, a 200 ms vibration, or both, each switched
 * by its own flag that starts off. The constructor prepares one MediaPlayer and fetches the
 * Vibrator, and playFeedback reuses them. A playback error releases the player and builds a new
 * one. After close no sound plays, because only the constructor and onError create a player.
 */
package app.device;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.king.zxing.R;

import java.io.Closeable;

import com.king.zxing.util.LogUtils;

public final class BeepPlayer implements MediaPlayer.OnErrorListener, Closeable {
    private final Context context;
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    private MediaPlayer player;

    private Vibrator vibrator;

    public BeepPlayer(Context context) {
        this.context = context;
        this.player = null;
        ensurePlayer();
    }

    /**
     * Returns a prepared player, or null when the resource cannot be opened or prepared. The
     * half-built player is released first, and playFeedback treats null as sound off.
     */
    private MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.zxl_beep);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setLooping(false);
            // prepare is synchronous, so construction blocks until the beep can start at once.
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception e) {
            LogUtils.w(e);
            mediaPlayer.release();
            return null;
        }
    }

    /**
     * Creates only what is missing, so repeat calls keep an existing player and vibrator.
     */
    private synchronized void ensurePlayer() {
        if (player == null) {
            player = createPlayer(context);
        }

        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (player != null) {
                player.release();
                // Clearing the field stops playFeedback from starting a released player and lets
                // ensurePlayer build a new one.
                player = null;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public synchronized void playFeedback() {
        if (soundEnabled && player != null) {
            player.start();
        }
        if (vibrateEnabled) {
            if (vibrator.hasVibrator()) {
                // Both branches vibrate for 200 ms; the VibrationEffect form is used on API 26 and
                // up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(200);
                }
            }
        }
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // Replaces the failed player. Returning true marks the error as handled, so MediaPlayer
        // does not go on to a completion callback.
        close();
        ensurePlayer();
        return true;
    }
}
