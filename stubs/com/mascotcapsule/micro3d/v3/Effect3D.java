/*
 * Stand-in for the phone's Micro3D renderer: keeps the effect settings it is given.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D
{
	boolean semiTransparent;
	Light light;

	public void setSemiTransparentEnabled(boolean enabled)
	{
		semiTransparent = enabled;
	}

	public void setLight(Light light)
	{
		this.light = light;
	}
}
