/*
 * Stand-in for the phone's Micro3D renderer: a 3x4 fixed-point matrix (4096 is 1.0, 4096 angle
 * units a full turn) with the rotation and product that the view transform is built from.
 */
package com.mascotcapsule.micro3d.v3;

/**
 * Rotations take sine and cosine from Math, so setRotationZ(1024) gives c = 0 and s = 4096; mul
 * shifts each sum right by 12 and adds t's translation, turned by this, to its own.
 */
public class AffineTrans
{
	public int m00, m01, m02, m03;
	public int m10, m11, m12, m13;
	public int m20, m21, m22, m23;

	public void setIdentity()
	{
		m00 = m11 = m22 = 4096;
		m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = 0;
	}

	public void setRotationX(int angle)
	{
		int c = cos(angle), s = sin(angle);
		setRotation(4096, 0, 0, 0, c, -s, 0, s, c);
	}

	public void setRotationY(int angle)
	{
		int c = cos(angle), s = sin(angle);
		setRotation(c, 0, s, 0, 4096, 0, -s, 0, c);
	}

	public void setRotationZ(int angle)
	{
		int c = cos(angle), s = sin(angle);
		setRotation(c, -s, 0, s, c, 0, 0, 0, 4096);
	}

	// this = this x t
	public void mul(AffineTrans t)
	{
		int a00 = m00, a01 = m01, a02 = m02, a10 = m10, a11 = m11, a12 = m12, a20 = m20, a21 = m21, a22 = m22;
		m00 = (a00 * t.m00 + a01 * t.m10 + a02 * t.m20) >> 12;
		m01 = (a00 * t.m01 + a01 * t.m11 + a02 * t.m21) >> 12;
		m02 = (a00 * t.m02 + a01 * t.m12 + a02 * t.m22) >> 12;
		m03 += (a00 * t.m03 + a01 * t.m13 + a02 * t.m23) >> 12;
		m10 = (a10 * t.m00 + a11 * t.m10 + a12 * t.m20) >> 12;
		m11 = (a10 * t.m01 + a11 * t.m11 + a12 * t.m21) >> 12;
		m12 = (a10 * t.m02 + a11 * t.m12 + a12 * t.m22) >> 12;
		m13 += (a10 * t.m03 + a11 * t.m13 + a12 * t.m23) >> 12;
		m20 = (a20 * t.m00 + a21 * t.m10 + a22 * t.m20) >> 12;
		m21 = (a20 * t.m01 + a21 * t.m11 + a22 * t.m21) >> 12;
		m22 = (a20 * t.m02 + a21 * t.m12 + a22 * t.m22) >> 12;
		m23 += (a20 * t.m03 + a21 * t.m13 + a22 * t.m23) >> 12;
	}

	private void setRotation(int a00, int a01, int a02, int a10, int a11, int a12, int a20, int a21, int a22)
	{
		m00 = a00; m01 = a01; m02 = a02;
		m10 = a10; m11 = a11; m12 = a12;
		m20 = a20; m21 = a21; m22 = a22;
	}

	private static int cos(int angle)
	{
		return (int)Math.round(Math.cos(angle * Math.PI / 2048) * 4096);
	}

	private static int sin(int angle)
	{
		return (int)Math.round(Math.sin(angle * Math.PI / 2048) * 4096);
	}
}
