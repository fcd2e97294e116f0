package com.dorletec.bordermaker;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A chevron arrow in a square of the given size. The direction is a SwingConstants compass value
 * (NORTH 1 ... NORTH_WEST 8); each step turns the arrow 45 degrees clockwise from NORTH.
 */
public class TaskIcon implements Icon {
	private int size;
	private int direction;

	public TaskIcon(int size, int direction) {
		this.size = size;
		this.direction = direction;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(c.getForeground());
		g2.setStroke(new BasicStroke(Math.max(1.5f, size / 10f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.translate(x + size / 2.0, y + size / 2.0);
		g2.rotate(Math.toRadians((direction - 1) * 45));
		// pointing up: a quarter of the size to each side, an eighth above and below the centre
		int w = size / 4, h = size / 8;
		g2.drawPolyline(new int[] { -w, 0, w }, new int[] { h, -h, h }, 3);
		g2.dispose();
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}
