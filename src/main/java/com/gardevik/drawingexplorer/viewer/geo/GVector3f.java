package com.gardevik.drawingexplorer.viewer.geo;

/**
 * A point or direction in 3D with float components, as the scene objects and bounding boxes keep
 * them.
 */
public class GVector3f
{
	public float x;
	public float y;
	public float z;

	public GVector3f()
	{
		this.x = 0.0f;
		this.y = 0.0f;
		this.z = 0.0f;
	}

	public GVector3f(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public GVector3f(GVector3f other)
	{
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	public void set(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(GVector3f other)
	{
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	public float distanceTo(GVector3f other)
	{
		float dx = this.x - other.x;
		float dy = this.y - other.y;
		float dz = this.z - other.z;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * The midpoint of the two points.
	 */
	public static GVector3f GetCenterPoint(GVector3f a, GVector3f b)
	{
		return new GVector3f((a.x + b.x) * 0.5f, (a.y + b.y) * 0.5f, (a.z + b.z) * 0.5f);
	}
}
