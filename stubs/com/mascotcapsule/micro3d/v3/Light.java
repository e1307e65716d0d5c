/*
 * Stand-in for the phone's Micro3D renderer: keeps the light intensities it is given.
 */
package com.mascotcapsule.micro3d.v3;

public class Light
{
	int ambIntensity;
	int dirIntensity;

	public void setAmbIntensity(int intensity)
	{
		ambIntensity = intensity;
	}

	public void setDirIntensity(int intensity)
	{
		dirIntensity = intensity;
	}
}
