/*
 * Entry point: the constructor records the running instance and shows the game canvas. Pausing and
 * destroying the application both go through the music player.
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
        Display.getDisplay(this).setCurrent(new GameCanvas());
    }
    
    public void startApp() throws MIDletStateChangeException
    {
    }

    public void pauseApp()
    {
        MusicPlayer.pause();
        MusicPlayer.resume();
    }
    
    public void destroyApp(boolean flag) throws MIDletStateChangeException
    {
        MusicPlayer.pause();
        notifyDestroyed();
    }
}
