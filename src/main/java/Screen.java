/*
 * Base class for every screen GameCanvas drives. It holds the state byte the canvas loop checks,
 * the timeout that states 2 and 3 wait for, the nextState used on replacement and fifteen key
 * slots filled from key events. The constructor works out a shared bottom-strip layout from the
 * screen, icon and glyph sizes. enter, waitIdle and finishIdle return the states that follow 1, 2
 * and 3, and subclasses supply updateState and paint.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen
{
	public GameCanvas	canvas;
	public boolean		keys[];
	public long			timeout;
	public byte			state;
	public byte			nextState;
	public boolean		dirty;

	public final int	panelWidth;
	public final int	panelBottom;
	public final int	textY;
	public final int	iconY;
	public final int	innerBottom;
	public int			panelHeight;
	public final int	topY;

	public Screen(GameCanvas canvas, int width, int state)
	{
		this.canvas = canvas;
		this.state = (byte)state;
		keys = new boolean[15];
		panelWidth = GameState.width - GameState.getIconWidth(4) - 2;
		// The strip fits the taller of icon 1 and glyph row 1, plus a 2 px margin.
		panelBottom = GameState.height - Math.max(GameState.getIconHeight(1), GameState.glyphHeights[1]) - 2;
		iconY = 4 + GameState.getIconWidth(1);
		innerBottom = panelBottom - 2;
		panelHeight = GameState.height - panelBottom;
		// Centres icon 1 in the strip before the 2 px is added; with height 220, panelBottom 200
		// and icon height 12, textY = 200+((20-12)>>1) = 204.
		textY = panelBottom + (panelHeight - GameState.getIconHeight(1) >> 1);
		// The extra 2 px lets the strip fill start at innerBottom, 2 px above panelBottom, and
		// still reach the bottom edge.
		panelHeight += 2;
		topY = 2 + (GameState.glyphHeights[0] >> 1);
	}

	public byte enter()
	{
		dirty = true;
		// timeout is 0 unless a subclass sets it, so the state 2 wait that follows ends on the
		// next pass.
		return 2;
	}

	public final byte waitIdle()
	{
		return 0;
	}

	public abstract byte updateState();

	public final byte finishIdle()
	{
		return 4;
	}

	public void reset()
	{
	}

	public abstract void paint(Graphics g);

	public final void keyDown(int key)
	{
		setKey(key, true);
	}

	public final void keyUp(int key)
	{
		setKey(key, false);
	}

	// Maps soft keys and keypad digits to logical key slots
	private void setKey(int code, boolean pressed)
	{
		// Several codes share a slot, so -5 and '5' both set slot 6; screens test slots, not
		// codes, and codes not listed are ignored.
		switch (code)
		{
		case -7:
			keys[1] = pressed;
			break;
		case -6:
			keys[0] = pressed;
			break;
		case -5:
			keys[6] = pressed;
			break;
		case -4:
			keys[5] = pressed;
			break;
		case -3:
			keys[4] = pressed;
			break;
		case -2:
			keys[3] = pressed;
			break;
		case -1:
			keys[2] = pressed;
			break;
		case 49: // '1'
			keys[7] = pressed;
			break;
		case 50: // '2'
			keys[2] = pressed;
			break;
		case 51: // '3'
			keys[9] = pressed;
			break;
		case 52: // '4'
			keys[4] = pressed;
			break;
		case 53: // '5'
			keys[6] = pressed;
			break;
		case 54: // '6'
			keys[5] = pressed;
			break;
		case 55: // '7'
			keys[13] = pressed;
			break;
		case 56: // '8'
			keys[3] = pressed;
			break;
		case 57: // '9'
			keys[14] = pressed;
			break;
		}
	}
}
