/*
 * Stand-in for the phone's Micro3D renderer: a texture read from a resource and kept as bytes.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Texture
{
	byte[] data;
	boolean forModel;

	public Texture(String name, boolean forModel) throws IOException
	{
		data = Figure.read(name);
		this.forModel = forModel;
	}
}
