/*
 * Shows one entry of an id list at a time between two arrow icons, and slides between entries when
 * the selection changes. The constructor places the arrows and the text row from the screen and
 * icon sizes, and sets a clip band between the arrows. moveSelection uses key slots 4 and 5 and
 * records the previous entry, the direction and the switch time. drawCarousel reads those values
 * to animate. Subclasses call moveSelection from updateState and drawCarousel from paint.
 */
import javax.microedition.lcdui.Graphics;

public abstract class CarouselScreen extends Screen
{
	public final int	figureY;
	public final int	leftX;
	public final int	rightX;
	public final int	bottomY;
	/**
	 * Time of the last selection change; the slide runs while less than 400 ms have passed since
	 * it.
	 */
	public long			switchTime;
	/**
	 * Either -1 or 1, set by moveSelection; it multiplies the slide offset so each key slides the
	 * entries the opposite way.
	 */
	public byte			direction;
	public byte			selected;
	public byte			previous;
	public int			items[];
	/**
	 * Remaining slide distance in pixels, shrinking from centerX toward 0 as the animation ends.
	 */
	public int			offset;

	public CarouselScreen(GameCanvas canvas, int width, int state, int items[], byte selected)
	{
		super(canvas, width, state);
		this.items = items;
		this.selected = selected;
		
		bottomY = GameState.height * 4 / 5;
		leftX = Math.max((GameState.width >> 3) - 20, 2);
		rightX = GameState.width - leftX - GameState.getIconWidth(3) - 1;
		figureY = bottomY + (GameState.getIconHeight(2) >> 1) + 2;
		// The band runs from the right edge of the left arrow to the right arrow's x, one glyph
		// row tall and centred on figureY, so sliding text is cut at the arrows while clipEnabled
		// is set.
		GameState.setClipRegion(
			leftX + GameState.getIconWidth(2),
			figureY - (GameState.glyphHeights[0] >> 1),
			(rightX - (leftX + GameState.getIconWidth(2))),
			GameState.glyphHeights[0]);
		dirty = true;
	}

	public final void drawCarousel(Graphics g)
	{
		// dirty is set by the constructor and by enter, so this normally redraws on every frame.
		if (dirty)
		{
			g.setColor(0);
			g.fillRect(0, 0, GameState.width, GameState.height);
			GameState.graphics3D.bind(g);
			GameState.graphics3D.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
			if (GameState.showSecond)
			{
				GameState.graphics3D.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.lightEffect);
			}
			GameState.graphics3D.flush();
			GameState.graphics3D.release(g);
			GameState.drawIcon(2, leftX, bottomY);
			GameState.drawIcon(3, rightX, bottomY);
			// Slide the old and new items across during the 400 ms switch animation
			if (System.currentTimeMillis() < switchTime + 400L)
			{
				GameState.clipEnabled = true;
				// With centerX 120 and 100 ms elapsed, offset = 300*120/400 = 90: the new entry
				// sits at 120+90*direction and the old one at 120-30*direction, so both move
				// together until offset reaches 0.
				offset = (int)((switchTime + 400L - System.currentTimeMillis())
						* GameState.centerX / 400L);
				GameState.drawText(items[selected], GameState.centerX + offset * direction, figureY, 5);
				GameState.drawText(
					items[previous],
					GameState.centerX + (offset - GameState.centerX) * direction,
					figureY, 5);
				GameState.clipEnabled = false;
			} else
			{
				GameState.drawText(items[selected], GameState.centerX, figureY, 5);
			}
		}
	}

	public final void moveSelection()
	{
		if (keys[4])
		{
			keys[4] = false;
			direction = -1;
			switchTime = System.currentTimeMillis();
			previous = selected;
			// Stepping below 0 wraps to the last entry; the byte fields hold indexes up to 127.
			if (--selected < 0)
			{
				selected = (byte)(items.length - 1);
			}
		}
		if (keys[5])
		{
			keys[5] = false;
			direction = 1;
			switchTime = System.currentTimeMillis();
			previous = selected;
			// The modulo wraps the last entry back to the first; with 6 items, 5 becomes 0.
			selected = (byte)((selected + 1) % items.length);
		}
	}
}
