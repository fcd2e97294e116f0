// Stand-in for net.java.dev.colorchooser.Palette (the colorchooser library, which no registry serves):
// a named grid of colours that ColorChooser draws in its popup and picks from.
package net.java.dev.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.function.IntBinaryOperator;

public class Palette {

	private final String name;
	/** One pixel per colour; drawn enlarged to cells of cell x cell pixels. */
	private final BufferedImage colors;
	private final int cell;

	private Palette(String name, int cols, int rows, int cell, IntBinaryOperator rgb) {
		this.name = name;
		this.cell = cell;
		colors = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_RGB);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				colors.setRGB(c, r, rgb.applyAsInt(c, r));
			}
		}
	}

	/**
	 * Hues, greys, web-safe colours and pastels, in that order. Continuous palettes give hues, greys
	 * and pastels as smooth gradients (one colour per pixel) instead of swatches.
	 */
	public static Palette[] getDefaultPalettes(boolean continuous) {
		final int n = continuous ? 10 : 1, cell = 10 / n;
		final int hc = 24 * n, hr = 12 * n, gc = 26 * n, pr = 4 * n;
		return new Palette[] {
			// Each column is a hue, running from near white at the top through the full colour to near black.
			new Palette("Hues", hc, hr, cell, (c, r) -> {
				float t = (r + 0.5f) / hr;
				return Color.HSBtoRGB((float) c / hc, Math.min(1, 2 * t), Math.min(1, 2 - 2 * t));
			}),
			new Palette("Greys", gc, 3 * n, cell, (c, r) -> {
				int l = 255 * c / (gc - 1);
				return l << 16 | l << 8 | l;
			}),
			// The 216 colours whose channels are multiples of 51.
			new Palette("Web safe", 18, 12, 10, (c, r) -> {
				int i = r * 18 + c;
				return (i / 36 * 51) << 16 | (i / 6 % 6 * 51) << 8 | i % 6 * 51;
			}),
			new Palette("Pastels", hc, pr, cell,
					(c, r) -> Color.HSBtoRGB((float) c / hc, 0.1f + 0.3f * r / pr, 1f))
		};
	}

	public String getDisplayName() {
		return name;
	}

	public Dimension getSize() {
		return new Dimension(colors.getWidth() * cell, colors.getHeight() * cell);
	}

	public void paintTo(Graphics g) {
		g.drawImage(colors, 0, 0, colors.getWidth() * cell, colors.getHeight() * cell, null);
	}

	/**
	 * The colour drawn at x, y, or null outside the palette.
	 */
	public Color getColorAt(int x, int y) {
		x /= cell;
		y /= cell;
		if (x < 0 || y < 0 || x >= colors.getWidth() || y >= colors.getHeight()) {
			return null;
		}
		return new Color(colors.getRGB(x, y));
	}
}
