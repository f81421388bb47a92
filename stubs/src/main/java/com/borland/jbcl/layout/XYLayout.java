/*
 * Stand-in for com.borland.jbcl.layout.XYLayout of the JBCL layout library (not served by any
 * registry here). Places each child at (insets.left + x, insets.top + y) with the size of its
 * XYConstraints. A child added without constraints sits at (0, 0) in its preferred size.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2
{
	private final Map<Component, XYConstraints> constraints_ = new HashMap<Component, XYConstraints>();
	private int width_ = 0;
	private int height_ = 0;

	public XYLayout()
	{
	}

	/** The preferred width of the container, insets excluded; 0 or less means from the children. */
	public void setWidth(int width)
	{
		width_ = width;
	}

	/** The preferred height of the container, insets excluded; 0 or less means from the children. */
	public void setHeight(int height)
	{
		height_ = height;
	}

	public void addLayoutComponent(Component comp, Object constraints)
	{
		XYConstraints c = (constraints instanceof XYConstraints)
			? (XYConstraints) constraints : new XYConstraints(0, 0, -1, -1);
		constraints_.put(comp, c);
	}

	public void addLayoutComponent(String name, Component comp)
	{
		addLayoutComponent(comp, null);
	}

	public void removeLayoutComponent(Component comp)
	{
		constraints_.remove(comp);
	}

	private XYConstraints constraintsOf(Component comp)
	{
		XYConstraints c = constraints_.get(comp);
		return (c == null) ? new XYConstraints(0, 0, -1, -1) : c;
	}

	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets in = parent.getInsets();
			for (Component comp : parent.getComponents())
			{
				XYConstraints c = constraintsOf(comp);
				Dimension pref = (c.width <= 0 || c.height <= 0) ? comp.getPreferredSize() : null;
				comp.setBounds(in.left + c.x, in.top + c.y,
					(c.width <= 0) ? pref.width : c.width,
					(c.height <= 0) ? pref.height : c.height);
			}
		}
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			int w = 0;
			int h = 0;
			for (Component comp : parent.getComponents())
			{
				XYConstraints c = constraintsOf(comp);
				Dimension pref = comp.getPreferredSize();
				w = Math.max(w, c.x + ((c.width <= 0) ? pref.width : c.width));
				h = Math.max(h, c.y + ((c.height <= 0) ? pref.height : c.height));
			}
			Insets in = parent.getInsets();
			return new Dimension(((width_ > 0) ? width_ : w) + in.left + in.right,
								 ((height_ > 0) ? height_ : h) + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target)
	{
		return 0.5f;
	}

	public void invalidateLayout(Container target)
	{
	}
}
