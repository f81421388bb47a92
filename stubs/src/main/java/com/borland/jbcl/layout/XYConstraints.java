/*
 * Stand-in for com.borland.jbcl.layout.XYConstraints of the JBCL layout library (not served by
 * any registry here). Where XYLayout puts a component; a width or height of -1 (or any value
 * <= 0) means the component's preferred width or height.
 */
package com.borland.jbcl.layout;

public class XYConstraints
{
	public int x;
	public int y;
	public int width;
	public int height;

	public XYConstraints(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
