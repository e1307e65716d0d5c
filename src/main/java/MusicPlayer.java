/*
 * Wraps one looping MIDI player. loadMusic prepares it muted and stopped. resume acts only while
 * music is enabled and restarts playback at volume 50; pause stops and mutes it. All failures are
 * swallowed, so if loading failed, every later call just fails quietly inside its try.
 */
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
{

    public static void loadMusic()
    {
        try
        {
            DataInputStream datainputstream = new DataInputStream(NMIDlet.instance.getClass().getResourceAsStream("/0.mid"));
            player = Manager.createPlayer(datainputstream, "audio/midi");
            player.realize();
            player.prefetch();
            volumeControl = (VolumeControl)player.getControl("VolumeControl");
            volumeControl.setLevel(0);
            // A loop count of -1 repeats the track until it is stopped.
            player.setLoopCount(-1);
            player.stop();
        }
        catch(Exception e) { }
    }

    public static final void resume()
    {
        if(GameState.musicEnabled)
        {
            // Stopping and muting first leaves the player in a known state before it is started
            // again.
            pause();
            try
            {
                volumeControl.setLevel(50);
                player.start();
            }
            catch(Exception e) { }
            // The flag is set even when starting threw.
            playing = true;
        }
    }

    public static final void pause()
    {
        try
        {
            player.stop();
            volumeControl.setLevel(0);
        }
        catch(Exception e) { }
        playing = false;
    }

    public MusicPlayer()
    {
    }

    private static Player player;
    public static boolean playing;
    public static boolean stopped;
    public static VolumeControl volumeControl;
}
