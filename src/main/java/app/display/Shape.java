/*
 * Fixes the vertex stride at 2, which matches the x, y pairs that the shapes here pass to
 * setVertices.
 */
package app.display;

public class Shape extends BufferedShape {
	@Override
	public int getStride() {
		return 2;
	}	
}
