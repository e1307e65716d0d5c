/*
 * Shows the settings screen with one music on/off row over the 3D backdrop: a label on the left
 * and the current value on the right. Key slot 1 returns to the main menu with view 0. Slots 0 or
 * 6 flip GameState.musicEnabled and save it, and pause the music when it is turned off.
 */
import javax.microedition.lcdui.Graphics;

public final class GameMenuScreen extends Screen
{
	private final int	leftColumnX;
	private final int	rightColumnX;
	private int			menuY;

	public GameMenuScreen(GameCanvas gameCanvas, int width, int state)
	{
		super(gameCanvas, width, state);
		// centerX>>2 is an eighth of the width, so both columns sit that far in from the edges.
		leftColumnX = GameState.centerX >> 2;
		rightColumnX = GameState.width - leftColumnX;
		menuY = topY + GameState.glyphHeights[0];
		// Centres the row: with menuY 20, innerBottom 180 and glyph height 16, (180-20-32)>>1 =
		// 64, so menuY becomes 84.
		menuY += innerBottom - menuY - GameState.glyphHeights[0] * 2 >> 1;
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
		GameState.drawText(6, GameState.centerX, topY, 5);
		GameState.drawText(27, leftColumnX, menuY, 0);
		if (GameState.musicEnabled)
		{
			GameState.drawText(28, rightColumnX, menuY, 2);
		} else
		{
			GameState.drawText(29, rightColumnX, menuY, 2);
		}
		g.setColor(0);
		// Black strip from innerBottom to the bottom edge, holding the two soft-key icons and
		// labels.
		g.fillRect(0, innerBottom, GameState.width, panelHeight);
		GameState.drawIcon(4, panelWidth, textY);
		GameState.drawText(4098, panelWidth - 2, panelBottom, 2);
		GameState.drawIcon(1, 2, textY);
		GameState.drawText(4099, iconY, panelBottom, 0);
	}

	private void handleInput()
	{
		if (keys[1])
		{
			keys[1] = false;
			state = 4;
			GameState.activeView = 0;
			nextState = 1;
		}
		if (keys[0] || keys[6])
		{
			keys[0] = false;
			keys[6] = false;
			GameState.musicEnabled = !GameState.musicEnabled;
			GameState.saveSettings();
			if (!GameState.musicEnabled)
			{
				// Turning music on only saves the flag; the MenuScreen constructor resumes
				// playback when the menu is next built.
				MusicPlayer.pause();
			}
		}
	}
}
