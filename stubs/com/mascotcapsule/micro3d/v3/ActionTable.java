/*
 * Stand-in for the phone's Micro3D renderer: an action table read from a resource and kept as
 * bytes.
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class ActionTable
{
	byte[] data;

	public ActionTable(String name) throws IOException
	{
		data = Figure.read(name);
	}
}
