/*
 * Stand-in for the phone's Micro3D renderer: a figure read from a resource and kept as bytes, with
 * the texture and posture it is given. Nothing is decoded or drawn.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Figure
{
	byte[] data;
	Texture texture;
	ActionTable action;
	int actionNo;
	int frame;

	public Figure(String name) throws IOException
	{
		data = read(name);
	}

	public void setTexture(Texture texture)
	{
		this.texture = texture;
	}

	public void setPosture(ActionTable action, int actionNo, int frame)
	{
		this.action = action;
		this.actionNo = actionNo;
		this.frame = frame;
	}

	// A missing resource fails the loading as it would on a phone.
	static byte[] read(String name) throws IOException
	{
		InputStream in = Figure.class.getResourceAsStream(name);
		if (in == null)
		{
			throw new IOException(name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
