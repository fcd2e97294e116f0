package com.dorletec.bordermaker;

import java.awt.Color;

/**
 * A text shown in a colour by ColoredTextRenderer; inverted, the colour is the background.
 */
public class ColoredText {
	private Color color;
	private String text;
	private boolean invert;

	public ColoredText(Color color, String text, boolean invert) {
		this.color = color;
		this.text = text;
		this.invert = invert;
	}

	public Color getColor() {
		return color;
	}

	public boolean isInvert() {
		return invert;
	}

	@Override
	public String toString() {
		return text;
	}
}
