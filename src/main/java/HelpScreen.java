/*
 * Help screen drawn over the two 3D figures. Two text blocks are centred both ways at centerX, the
 * second using centerY as its y position, and two soft-key labels sit on the bottom panel. One
 * soft key returns to state 1 with view 0 active. The other ends the application through
 * destroyApp, which pauses the music and notifies the platform.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen
{

    public HelpScreen(GameCanvas gameCanvas, int width, int state)
    {
        super(gameCanvas, width, state);
    }

    public final byte updateState()
    {
        handleInput();
        return state;
    }

    public final void paint(Graphics g)
    {
        GameState.graphics3D.bind(g);
        GameState.graphics3D.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
        GameState.graphics3D.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.lightEffect);
        GameState.graphics3D.flush();
        GameState.graphics3D.release(g);
        GameState.drawText(10, GameState.centerX, topY, 5);
        GameState.drawText(15, GameState.centerX, GameState.centerY, 5);
        g.setColor(0);
        g.fillRect(0, innerBottom, GameState.width, panelHeight);
        GameState.drawIcon(4, 2, textY);
        GameState.drawText(4113, iconY, panelBottom, 0);
        GameState.drawIcon(1, panelWidth, textY);
        GameState.drawText(4112, panelWidth - 2, panelBottom, 2);
    }

    private void handleInput()
    {
        if(keys[0] || keys[6])
        {
            keys[0] = false;
            keys[6] = false;
            state = 4;
            GameState.activeView = 0;
            nextState = 1;
        }
        if(keys[1])
        {
            keys[1] = false;
            try
            {
                // destroyApp is called directly, and its checked exception is caught and printed.
                NMIDlet.instance.destroyApp(true);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }
}
