/*
 * Entry point: the constructor records the running instance and the first startApp shows the game
 * canvas; startApp runs again after a pause, keeps it and restarts the music that pauseApp stopped.
 * Pausing and destroying the application both go through the music player.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class NMIDlet extends MIDlet
{
    public static NMIDlet instance;
    
    public NMIDlet()
    {
        // Other classes reach the MIDlet through this static field, so it has to be set before any
        // of them runs.
        instance = this;
    }
    
    public void startApp() throws MIDletStateChangeException
    {
        // The canvas is made here, not in the constructor: only once startApp runs do the
        // threads it starts have the MIDlet's context that Image.createImage needs.
        if (Display.getDisplay(this).getCurrent() == null)
        {
            Display.getDisplay(this).setCurrent(new GameCanvas());
        }
        else
        {
            MusicPlayer.resume();
        }
    }

    public void pauseApp()
    {
        MusicPlayer.pause();
    }
    
    public void destroyApp(boolean flag) throws MIDletStateChangeException
    {
        MusicPlayer.pause();
        notifyDestroyed();
    }
}
