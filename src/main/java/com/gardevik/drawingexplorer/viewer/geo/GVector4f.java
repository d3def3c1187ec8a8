/*
 * Four-float vector with package-private components, convertible to a GVector3f by dropping w, or
 * to a new four-element array.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GVector4f
{
	float x;
	float y;
	float z;
	float w;

	/**
	 * w is not assigned here, so it keeps Java's default of 0.
	 */
	public GVector4f()
	{
		this.x = 0.0f;
		this.y = 0.0f;
		this.z = 0.0f;
	}

	public GVector4f(GVector4f other)
	{
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
		this.w = other.w;
	}

	public GVector4f(float x, float y, float z ,float w)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * An array of any other length leaves all four components at 0.
	 */
	public GVector4f(float[] ary)
	{
		if(ary.length==4)
		{
			this.x = ary[0];
			this.y = ary[1];
			this.z = ary[2];
			this.w = ary[3];
		}
	}

	public GVector3f toVec3f()
	{
		GVector3f vec3 = new GVector3f();
		vec3.x = this.x;
		vec3.y = this.y;
		vec3.z = this.z;

		return vec3;
	}

	public float[] toArray()
	{
		float[] ary = {x, y, z, w};
		return ary;
	}
}
