import javax.microedition.lcdui.Graphics;

public final class GameMenuScreen extends Screen
{
	private final int	leftColumnX;
	private final int	rightColumnX;
	private int			menuY;

	public GameMenuScreen(GameCanvas gameCanvas, int i, int j)
	{
		super(gameCanvas, i, j);
		leftColumnX = GameState.centerX >> 2;
		rightColumnX = GameState.width - leftColumnX;
		menuY = topY + GameState.sizes[0];
		int k = innerBottom - menuY;
		int l = GameState.sizes[0] * 2;
		// Centres a two-row block in the space between menuY and innerBottom.
		menuY += k - l >> 1;
	}

	public final byte updateState()
	{
		handleInput();
		return state;
	}

	public final void paint(Graphics g)
	{
		GameState.graphics3d.bind(g);
		GameState.graphics3d.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
		GameState.graphics3d.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.lightEffect);
		GameState.graphics3d.flush();
		GameState.graphics3d.release(g);
		GameState.drawElement(6, GameState.centerX, topY, 5);
		GameState.drawElement(27, leftColumnX, menuY, 0);
		if (GameState.musicOn)
		{
			GameState.drawElement(28, rightColumnX, menuY, 2);
		} else
		{
			GameState.drawElement(29, rightColumnX, menuY, 2);
		}
		g.setColor(0);
		g.fillRect(0, innerBottom, GameState.width, panelHeight);
		GameState.drawSprite(4, panelWidth, textY);
		GameState.drawElement(4098, panelWidth - 2, panelBottom, 2);
		GameState.drawSprite(1, 2, textY);
		GameState.drawElement(4099, iconY, panelBottom, 0);
	}

	private void handleInput()
	{
		// Back and select are checked separately, so both can act in one update.
		if (keys[1])
		{
			keys[1] = false;
			state = 4;
			GameState.selectedIndex = 0;
			nextState = 1;
		}
		if (keys[0] || keys[6])
		{
			keys[0] = false;
			keys[6] = false;
			GameState.musicOn = !GameState.musicOn;
			// Applies the new setting before stopping music when it has been turned off.
			GameState.reloadSettings();
			if (!GameState.musicOn)
			{
				MusicPlayer.stop();
			}
		}
	}
}
