/*
 * Axis-aligned 3D box kept as min and max points. The eight corners and the centre are recomputed
 * whenever the extremes change. MergeBox grows the box, and callers can read its corners, centre
 * and bounding-sphere radius.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GBoundingBoxf
{
	private GVector3f boxMax = new GVector3f();
	private GVector3f boxMin = new GVector3f();
	private GVector3f[] corners;
	private GVector3f center;

	/**
	 * The maximum point comes first; both points are copied into the box's own vectors.
	 */
	public GBoundingBoxf(GVector3f maxPt, GVector3f minPt)
	{
		this.boxMax.set(maxPt);
		this.boxMin.set(minPt);
		this.buildCorners();
	}

	private void buildCorners()
	{
		// Corner 0 is the minimum and corner 7 the maximum, diagonally opposite each other; the
		// centre and the radius rely on that order.
		this.corners = new GVector3f[8];
		this.corners[0] = new GVector3f(this.boxMin);
		this.corners[1] = new GVector3f(this.boxMin.x, this.boxMax.y, this.boxMin.z);
		this.corners[2] = new GVector3f(this.boxMax.x, this.boxMax.y, this.boxMin.z);
		this.corners[3] = new GVector3f(this.boxMax.x, this.boxMin.y, this.boxMin.z);
		this.corners[4] = new GVector3f(this.boxMax.x, this.boxMin.y, this.boxMax.z);
		this.corners[5] = new GVector3f(this.boxMin.x, this.boxMin.y, this.boxMax.z);
		this.corners[6] = new GVector3f(this.boxMin.x, this.boxMax.y, this.boxMax.z);
		this.corners[7] = new GVector3f(this.boxMax);

		this.center = GVector3f.GetCenterPoint(this.corners[7], this.corners[0]);
	}

	/**
	 * Returns the internal array itself, which is replaced by a new array whenever the box is
	 * rebuilt.
	 */
	public GVector3f[] getCorners()
	{
		return this.corners;
	}

	public GVector3f GetCenterPoint()
	{
		return this.center;
	}

	public float GetSphereRaius()
	{
		// Half the space diagonal: a box from (0,0,0) to (2,2,1) has a diagonal of 3, so the
		// radius is 1.5.
		return this.corners[0].distanceTo(this.corners[7]) * 0.5f;
	}

	public void MergeBox(GBoundingBoxf otherBoxf)
	{
		// Takes the componentwise union: merging (0,0,0)-(1,1,1) with (-1,0,0)-(0,2,0) gives
		// (-1,0,0)-(1,2,1).
		this.boxMax.set(Math.max(this.boxMax.x, otherBoxf.boxMax.x), Math.max(this.boxMax.y, otherBoxf.boxMax.y), Math.max(this.boxMax.z, otherBoxf.boxMax.z));
		this.boxMin.set(Math.min(this.boxMin.x, otherBoxf.boxMin.x), Math.min(this.boxMin.y, otherBoxf.boxMin.y), Math.min(this.boxMin.z, otherBoxf.boxMin.z));

		this.buildCorners();
	}

}
