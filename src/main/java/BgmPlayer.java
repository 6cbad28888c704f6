/*
 * Streams looping MIDI background music and changes tracks by fading out the current one first.
 * playTrack only records the requested index and sets the fade flag. tick, called repeatedly,
 * lowers the volume by 2 per call. Once the volume reaches zero, tick closes the old player and
 * starts the new track at its device volume. pause and resume stop and restart the same player at
 * a saved media time, and release or stopPlayback dispose of it. The player is static, so every
 * instance shares one playback and can replace it.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class BgmPlayer {

    private final static String[] trackPaths = {
        "/data/sound/GoF_Menu",
        "/data/sound/GoF_InGame",
        "/data/sound/GoF_Battle",
        "/data/sound/GoF_Won",
        "/data/sound/GoF_Alien",
        "/data/sound/GoF_Station"
    };

    private static Player player;
    private VolumeControl volumeControl;

    private boolean fading;

    private int fadeVolume;
    private int volumeLevel;
    private int trackIndex;

    /**
     * Position saved by pause and restored by resume.
     */
    private long mediaTime;

    public BgmPlayer() {
        fading = false;
        volumeLevel = 100;
        fadeVolume  = 0;
    }

    public final void release() {
        if (player != null) {
            // Deallocating a closed player is skipped.
            if (player.getState() != Player.CLOSED)
                player.deallocate();
            player.close();
            player = null;
        }
        volumeControl = null;
    }

    private static boolean isPlayerReady() {
        if (!GameGlobals.musicEnabled)
            return false;
        // A stopped or paused player counts as not ready.
        if (player == null || player.getState() != Player.STARTED)
            return false;
        return true;
    }

    public final void tick() {
        if (!GameGlobals.musicEnabled)
            return;
        if (fading) {
            // From a level of 100 this takes 50 ticks to reach zero. If fadeVolume is already 0,
            // as it is at construction and after stopPlayback, the first tick switches tracks at
            // once.
            fadeVolume -= 2;
            if (fadeVolume <= 0) {
                fading = false;
                try {
                    stopPlayback();
                    String variant = "";
                    // Track 2 has two files, so index 2 loads "/data/sound/GoF_Battle1.MID" or
                    // "/data/sound/GoF_Battle2.MID" at random. Any other index loads its path plus
                    // ".MID".
                    if (trackIndex == 2)
                        variant = GameGlobals.random.nextInt(2) == 0 ? "1" : "2";
                    InputStream stream = getClass().getResourceAsStream(
                        new StringBuffer().append(trackPaths[trackIndex])
                                          .append(variant)
                                          .append(".MID")
                                          .toString());
                    player = Manager.createPlayer(stream, "audio/midi");
                    // A loop count of -1 repeats the track without end.
                    player.setLoopCount(-1);
                    player.start();
                    volumeControl = (VolumeControl)player.getControl("VolumeControl");
                    volumeLevel = volumeControl.getLevel();
                    // Ends the fade at the device level, so the setLevel call below applies the
                    // full volume.
                    fadeVolume = volumeLevel;
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (volumeControl != null)
                volumeControl.setLevel(fadeVolume);
        }
    }

    public final void playTrack(int index) {
        if (!GameGlobals.musicEnabled)
            return;
        // Only a started player on the same index is skipped. A paused or absent one with that
        // index is reloaded from the start.
        if (isPlayerReady() && index == trackIndex)
            return;
        trackIndex = index;
        fading = true;
    }

    public final void pause() {
        if (!GameGlobals.musicEnabled)
            return;
        try {
            if (isPlayerReady()) {
                mediaTime = player.getMediaTime();
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resume() {
        if (!GameGlobals.musicEnabled)
            return;
        try {
            if (!isPlayerReady()) {
                player.start();
                // Media time is restored after start, so playback continues from where pause left
                // it.
                player.setMediaTime(mediaTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopPlayback() {
        if (player == null)
            return;
        try {
            // A player stopped by pause is closed as well as a started one; only a closed one is
            // left.
            if (player.getState() != Player.CLOSED) {
                // Resetting the fade level makes a later playTrack switch on the next tick instead
                // of fading.
                fadeVolume = 0;
                player.stop();
                player.deallocate();
                player.close();
            }
        } catch (Exception e) {}
    }
}
