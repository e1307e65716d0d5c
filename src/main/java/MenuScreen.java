/*
 * Main menu built on CarouselScreen. The constructor resumes music when it is enabled and marks
 * the second figure to be drawn. updateState moves the selection first and then acts on a confirm.
 * paint adds the small logo and a bottom strip to the carousel. A confirm records the selection
 * and picks the next screen through nextState, except entry 3, which makes a platform request and
 * destroys the app.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends CarouselScreen
{

	public MenuScreen(GameCanvas canvas, int width, int state, int items[], byte selected)
	{
		super(canvas, width, state, items, selected);
		if(GameState.musicEnabled && !MusicPlayer.stopped)
		{
			MusicPlayer.resume();
		}
		// showSecond makes drawCarousel render the second figure as well.
		GameState.showSecond = true;
	}

	public final byte updateState()
	{
		moveSelection();
		applyChoice();
		return state;
	}

	public final void paint(Graphics g)
	{
		drawCarousel(g);
		g.drawImage(GameState.smallLogo, GameState.centerX, 3, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0);
		g.fillRect(0, innerBottom, GameState.width, panelHeight);
		GameState.drawIcon(1, 2, textY);
		GameState.drawText(4099, iconY, panelBottom, 0);
	}

	private void applyChoice()
	{
		if (keys[0] || keys[6])
		{
			keys[0] = false;
			keys[6] = false;
			state = 4;
			// Stores the choice under the current set before activeView may change, so
			// returning to this menu restores it.
			GameState.selections[GameState.activeView] = selected;
			switch (selected)
			{
			case 0:
				// Setting activeView to 1 makes GameCanvas give the battle screen the second item
				// set and its saved selection.
				GameState.activeView = 1;
				nextState = 2;
				break;
			case 1:
				nextState = 3;
				break;
			case 2:
				nextState = 4;
				break;
			case 3:
				try
				{
					NMIDlet.instance.platformRequest(GameState.siteUrl);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Each call has its own catch, so a failing platform request still reaches
				// destroyApp.
				try
				{
					NMIDlet.instance.destroyApp(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 4:
				nextState = 6;
				break;
			case 5:
				nextState = 7;
				break;
			}
		}
	}
	
}
