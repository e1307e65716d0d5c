/*
 * Stand-in for the phone's Micro3D renderer: binding, rendering and flushing draw nothing, so the
 * screens show their 2D parts over whatever is behind them.
 */
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D
{
	public void bind(Graphics g)
	{
	}

	public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect)
	{
	}

	public void flush()
	{
	}

	public void release(Graphics g)
	{
	}
}
