/*
 * Hosts the current Screen and drives it from a background thread. On each pass the thread checks
 * the screen's state byte, then repaints and sleeps 25 ms. State 0 runs the screen's per-frame
 * update and state 1 calls enter. States 2 and 3 wait until the screen's timeout has passed before
 * they advance. State 4 resets the screen and builds the next one from its nextState. Key events
 * reach the screen only in state 0, and showing or hiding the canvas clears every key slot.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
	implements Runnable
{
	private Screen	current;
	private boolean	running;
	public static Graphics	graphics;

	public GameCanvas()
	{
		running = true;
		MusicPlayer.loadMusic();
		setFullScreenMode(true);
		// The splash screen starts in state 1, so the loop's first pass calls its enter.
		current = new SplashScreen(this, 0, 1);
		(new Thread(this)).start();
	}

	public final void paint(Graphics g)
	{
		graphics = g;
		if (current != null)
		{
			current.paint(g);
		}
	}

	public final void run()
	{
		while (running)
		{
			if (current != null)
			{
				switch (current.state)
				{
				case 0:
					current.state = current.updateState();
					break;
				case 1:
					current.state = current.enter();
					break;
				case 2:
					if (System.currentTimeMillis() >= current.timeout)
					{
						// waitIdle returns 0, so the screen starts taking keys and updates once
						// its timeout has passed.
						current.state = current.waitIdle();
					}
					break;
				case 3:
					if (System.currentTimeMillis() >= current.timeout)
					{
						// finishIdle returns 4, which leads to the screen being replaced on the
						// next pass.
						current.state = current.finishIdle();
					}
					break;
				case 4:
					current.reset();
					System.gc();
					// The menu, battle and result screens get the item set and saved selection for
					// GameState.activeView, so the screen that set activeView decides which list
					// they show.
					switch (current.nextState)
					{
					case 0:
						current = new IntroScreen(this, 1, 1);
						break;
					case 1:
						current = new MenuScreen(
							this,
							1,
							1,
							GameState.itemSets[GameState.activeView],
							GameState.selections[GameState.activeView]);
						break;
					case 2:
						current = new BattleScreen(
							this,
							1,
							1,
							GameState.itemSets[GameState.activeView],
							GameState.selections[GameState.activeView]);
						break;
					case 8:
						current = new ResultScreen(
							this,
							1,
							1,
							GameState.itemSets[GameState.activeView],
							GameState.selections[GameState.activeView]);
						break;
					case 3:
						current = new GameMenuScreen(this, 1, 1);
						break;
					case 6:
						current = new ListScreen(this, 1, 1);
						break;
					case 7:
						current = new HelpScreen(this, 1, 1);
						break;
					case 4:
						current = new SettingsScreen(this, 1, 1);
					}
					break;
				}
			}
			frameDelay();
		}
	}

	private void frameDelay()
	{
		repaint();
		// serviceRepaints returns only after any pending paint is done, so each frame is drawn
		// before the next state step.
		serviceRepaints();
		try
		{
			Thread.sleep(25L);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public final void keyPressed(int code)
	{
		if (current != null && 0 == current.state)
		{
			current.keyDown(code);
		}
	}

	public final void keyReleased(int code)
	{
		if (current != null && 0 == current.state)
		{
			current.keyUp(code);
		}
	}

	public final void keyRepeated(int code)
	{
		// A held key counts as a fresh press, so a slot is set again after a screen has cleared
		// it.
		keyPressed(code);
	}

	public final void showNotify()
	{
		// Music restarts on return only when it is enabled and not stopped, and never during the
		// splash screen.
		if (GameState.musicEnabled && !MusicPlayer.stopped && !(current instanceof SplashScreen))
		{
			MusicPlayer.pause();
			MusicPlayer.resume();
		}
		if (current != null)
		{
			// Clearing every slot stops a key released while hidden from staying pressed.
			for (int index = 0; index < current.keys.length; index++)
			{
				current.keys[index] = false;
			}
		}
	}

	public final void hideNotify()
	{
		MusicPlayer.pause();
		if (current != null)
		{
			for (int index = 0; index < current.keys.length; index++)
			{
				current.keys[index] = false;
			}
		}
	}
}
