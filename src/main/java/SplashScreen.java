/*
 * Startup screen that shows a series of full-screen images while a second thread loads the shared
 * 3D figures, textures, effects, settings and small logo into GameState. enter loads the first
 * image, holds the canvas in state 2 with a maximum timeout and starts the loader. paint moves to
 * a second image after 3 s and then shows a loading caption while loading continues. Once loading
 * is done, the thread gives the second image its 3 s, shows a third image for 3 s and sets timeout
 * so the canvas moves on. updateState then returns 4, and reset loads another image and selects
 * the main menu.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen
	implements Runnable
{
	/**
	 * End of the current 3 s image phase; both paint and the loader thread move it forward.
	 */
	private long		deadline;
	/**
	 * Once set, later showLogo calls return at once.
	 */
	private boolean		logoShown;
	/**
	 * True from enter until the loader finishes; it only controls the loading caption.
	 */
	private boolean		loading;

	public SplashScreen(GameCanvas canvas, int width, int state)
	{
		super(canvas, width, state);
	}

	public final byte enter()
	{
		try
		{
			GameState.image = Image.createImage("/logo.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		dirty = true;
		// Long.MAX_VALUE keeps the canvas in state 2 until run() stores the real deadline.
		timeout = Long.MAX_VALUE;
		deadline = System.currentTimeMillis() + 3000L;
		// Screen size is read here, before the thread starts, since run() reads centerX and centerY
		// for the figure layout.
		GameState.width = canvas.getWidth();
		GameState.height = canvas.getHeight();
		GameState.centerX = GameState.width >> 1;
		GameState.centerY = GameState.height >> 1;
		loading = true;
		(new Thread(this)).start();
		return 2;
	}

	public final void paint(Graphics g)
	{
		if (dirty)
		{
			g.drawImage(GameState.image, 0, 0, 0);
			// The first expiry switches to the second image and restarts the 3 s wait; after that,
			// the caption shows only while loading is true.
			if (System.currentTimeMillis() >= deadline)
			{
				if (!logoShown)
				{
					showLogo();
					deadline = System.currentTimeMillis() + 3000L;
				}
				else if (loading)
				{
					g.setColor(0xffffff);
					g.drawString(
						"Loading..",
						canvas.getWidth() >> 1,
						canvas.getHeight() - 20,
						Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
		}
	}

	public final byte updateState()
	{
		return 4;
	}

	public final void reset()
	{
		try
		{
			GameState.image = Image.createImage("/elements.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		dirty = false;
		// nextState 1 makes the canvas build the main menu next.
		nextState = 1;
	}

	public final void run()
	{
		try
		{
			GameState.loadResources();
			GameState.graphics3D = new Graphics3D();
			GameState.figures[0] = new Figure("/office.mbac");
			GameState.figures[1] = new Figure("/pers2.mbac");
			GameState.textures[0] = new Texture("/t01.bmp", true);
			GameState.textures[1] = new Texture("/t02.bmp", true);
			GameState.actionTables[0] = new ActionTable("/office.mtra");
			GameState.actionTables[1] = new ActionTable("/pers2.mtra");
			GameState.figures[0].setTexture(GameState.textures[0]);
			GameState.figures[1].setTexture(GameState.textures[1]);
			GameState.figureLayout = new FigureLayout();
			GameState.figureLayout.setPerspective(1, 32767, 512);
			GameState.figureLayout.setCenter(GameState.centerX, GameState.centerY);
			GameState.effect3d = new Effect3D();
			GameState.effect3d.setSemiTransparentEnabled(true);
			GameState.lightEffect = new Effect3D();
			Light light = new Light();
			light.setAmbIntensity(2660);
			light.setDirIntensity(0);
			GameState.lightEffect.setLight(light);
			GameState.viewTransform = new AffineTrans();
			GameState.figureLayout.setAffineTrans(GameState.viewTransform);
			GameState.backColor = GameState.backColors[0];
			GameState.backSet = GameState.backSets[0];
			GameState.frameTime = 300;
			GameState.updateViewTransform();
			GameState.figures[1].setPosture(GameState.actionTables[1], 0, GameState.anglePostures[0][0] / 100 * 3 * 65535);
			GameState.smallLogo = Image.createImage("/smalllogo.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Settings are loaded and loading is cleared even when resource loading threw, so the
		// splash still moves on.
		GameState.loadSettings();
		loading = false;
		// Spins with yields until the current image has had its 3 s.
		while (System.currentTimeMillis() < deadline)
		{
			Thread.yield();
		}
		// If paint never saw the first deadline pass, the second image is shown here for a full 3
		// s.
		if (!logoShown)
		{
			showLogo();
			deadline = System.currentTimeMillis() + 3000L;
			while (System.currentTimeMillis() < deadline)
			{
				Thread.yield();
			}
		}
		try
		{
			GameState.image = Image.createImage("/zastavka.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		deadline = System.currentTimeMillis() + 3000L;
		while (System.currentTimeMillis() < deadline)
		{
			Thread.yield();
		}
		// Storing the passed deadline lets the canvas's state 2 check succeed, which leads to
		// waitIdle and then updateState.
		timeout = deadline;
	}

	private void showLogo()
	{
		if (logoShown)
		{
			return;
		}
		try
		{
			logoShown = true;
			GameState.image = Image.createImage("/logo1.png");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
