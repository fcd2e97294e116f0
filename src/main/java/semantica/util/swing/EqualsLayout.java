/*
 * Sizes every visible child to one common cell, the largest preferred width and the largest
 * preferred height among them, and places the cells in one row that ends at the parent's right
 * inset. Both preferredLayoutSize and layoutContainer recompute the visible list and the cell on
 * each call, so hiding a child or changing a preferred size takes effect at the next layout
 * without any stored state.
 */
package semantica.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays the visible components out in a right-aligned row, each as wide and as high as the
 * largest preferred size among them, 5 pixels apart.
 */
public class EqualsLayout implements LayoutManager {
	private static final int GAP = 5;

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	private static List<Component> visible(Container parent) {
		List<Component> list = new ArrayList<Component>();
		for (Component c : parent.getComponents())
			if (c.isVisible())
				list.add(c);
		return list;
	}

	/** The size of one cell: the largest preferred width and height. */
	private static Dimension cell(List<Component> components) {
		Dimension d = new Dimension();
		for (Component c : components) {
			Dimension p = c.getPreferredSize();
			d.width = Math.max(d.width, p.width);
			d.height = Math.max(d.height, p.height);
		}
		return d;
	}

	private static int rowWidth(List<Component> components, Dimension cell) {
		// Gaps fall only between cells: three 80-wide cells give 3 * 80 + 2 * 5 = 250, and an
		// empty list gives 0 rather than -5.
		return components.size() * cell.width + Math.max(0, components.size() - 1) * GAP;
	}

	public Dimension preferredLayoutSize(Container parent) {
		List<Component> components = visible(parent);
		Dimension d = cell(components);
		Insets in = parent.getInsets();
		return new Dimension(in.left + in.right + rowWidth(components, d), in.top + in.bottom + d.height);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		List<Component> components = visible(parent);
		Dimension d = cell(components);
		Insets in = parent.getInsets();
		// The row starts where it must to end at the right inset: a parent 300 wide with right
		// inset 10 and a row of 250 starts at x = 40.
		int x = parent.getWidth() - in.right - rowWidth(components, d);
		for (Component c : components) {
			c.setBounds(x, in.top, d.width, d.height);
			x += d.width + GAP;
		}
	}
}
