/*
 * Stand-in for the phone's Micro3D renderer: keeps the perspective, centre and view transform it is
 * given.
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout
{
	int near, far, angle;
	int centerX, centerY;
	AffineTrans affineTrans;

	public void setPerspective(int near, int far, int angle)
	{
		this.near = near;
		this.far = far;
		this.angle = angle;
	}

	public void setCenter(int x, int y)
	{
		centerX = x;
		centerY = y;
	}

	public void setAffineTrans(AffineTrans trans)
	{
		affineTrans = trans;
	}
}
