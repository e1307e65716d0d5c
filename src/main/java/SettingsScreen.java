/*
 * Settings screen drawn over the 3D figures: a title at topY and two option lines placed by the
 * constructor, with one soft-key label. Only that soft key is handled; it leaves for state 1 when
 * view 0 is active and for state 0 otherwise.
 */
import javax.microedition.lcdui.Graphics;

public final class SettingsScreen extends Screen
{

    public SettingsScreen(GameCanvas gameCanvas, int width, int state)
    {
        super(gameCanvas, width, state);
        optionY = new int[2];
        // The area starts one and a half font-0 lines below topY, and
        // the two lines are centred in the space left above innerBottom. For example, topY 10,
        // line height 12 and innerBottom 100 give 28, then 28 + (100 - 28 - 24) / 2 = 52, so the
        // options sit at 52 and 64.
        int top = topY + GameState.glyphHeights[0] + (GameState.glyphHeights[0] >> 1);
        int y = top + ((innerBottom - top - GameState.glyphHeights[0] * 2) >> 1);
        optionY[0] = y;
        optionY[1] = y + GameState.glyphHeights[0];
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
        GameState.drawText(7, GameState.centerX, topY, 5);
        GameState.drawText(25, GameState.centerX, optionY[0], 5);
        GameState.drawText(26, GameState.centerX, optionY[1], 5);
        g.setColor(0);
        g.fillRect(0, innerBottom, GameState.width, panelHeight);
        GameState.drawIcon(4, panelWidth, textY);
        GameState.drawText(4098, panelWidth - 2, panelBottom, 2);
    }

    private void handleInput()
    {
        if(keys[1])
        {
            keys[1] = false;
            state = 4;
            if(GameState.activeView == 0)
            {
                GameState.activeView = 0;
                nextState = 1;
            } else
            {
                nextState = 0;
            }
        }
    }

    private int optionY[];
}
