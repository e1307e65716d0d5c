/*
 * Shows a static page over the 3D backdrop: a heading, seven text lines with the ids 18 to 24 and
 * a back label in the bottom strip. Key slot 1 returns to the main menu.
 */
import javax.microedition.lcdui.Graphics;

public final class ListScreen extends Screen
{

	private int itemY[];

	public ListScreen(GameCanvas canvas, int width, int state)
	{
		super(canvas, width, state);
		itemY = new int[7];
		int y = topY + GameState.glyphHeights[0] + (GameState.glyphHeights[0] >> 1);
		// Centres a block nine glyph rows tall, seven lines plus two blank rows, between the first
		// line and innerBottom.
		y += innerBottom - y - 9 * GameState.glyphHeights[0] >> 1;
		itemY[0] = y;
		for (int k = 1; k < itemY.length; k++)
		{
			if (k > 2 && k % 2 != 0)
			{
				y += GameState.glyphHeights[0];
			}
			itemY[k] = y + k * GameState.glyphHeights[0];
		}

	}

	public final byte updateState()
	{
		goBack();
		return state;
	}

	public final void paint(Graphics g)
	{
		GameState.graphics3D.bind(g);
		GameState.graphics3D.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
		GameState.graphics3D.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.lightEffect);
		GameState.graphics3D.flush();
		GameState.graphics3D.release(g);
		GameState.drawText(9, GameState.centerX, topY, 5);
		for (int i = 0; i < itemY.length; i++)
		{
			GameState.drawText(18 + i, GameState.centerX, itemY[i], 5);
		}

		g.setColor(0);
		g.fillRect(0, innerBottom, GameState.width, panelHeight);
		GameState.drawIcon(4, panelWidth, textY);
		GameState.drawText(4098, panelWidth - 2, panelBottom, 2);
	}

	private void goBack()
	{
		if (keys[1])
		{
			keys[1] = false;
			state = 4;
			GameState.activeView = 0;
			nextState = 1;
		}
	}
}
