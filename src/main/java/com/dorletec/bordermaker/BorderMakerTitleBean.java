/*
 * Holds the settings for one text title drawn on a border: text, font, colors, transparencies,
 * stroke, shadow, rotation, placement and flags, each read and written through plain getters and
 * setters. Point size and the two offsets also have overloads that take the border settings and an
 * image height and pass the stored value to that bean's calcPercentage, with the relative flag
 * deciding how it is scaled. Being Serializable, every non-static field is saved with the object.
 */
package com.dorletec.bordermaker;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class BorderMakerTitleBean implements Serializable
{
	/**
	 * Divisor passed to calcPercentage when scaling the point size; TITLE_OFFSET_DIV plays the
	 * same part for both offsets.
	 */
	private static final int TITLE_POINT_DIV = 5;
	private static final int TITLE_OFFSET_DIV = 5;
	/**
	 * Gravity values run 0 to 8 in reading order over a 3×3 grid, so gravity / 3 gives the row and
	 * gravity % 3 the column; SOUTHEAST is 8, which is row 2, column 2.
	 */
	public static final int GRAVITY_NORTHWEST = 0;
	public static final int GRAVITY_NORTH = 1;
	public static final int GRAVITY_NORTHEAST = 2;
	public static final int GRAVITY_WEST = 3;
	public static final int GRAVITY_CENTER = 4;
	public static final int GRAVITY_EAST = 5;
	public static final int GRAVITY_SOUTHWEST = 6;
	public static final int GRAVITY_SOUTH = 7;
	public static final int GRAVITY_SOUTHEAST = 8;
	private String font = null;
	private int fontStyle = Font.PLAIN;
	private Color fillColor = Color.WHITE;
	private Color strokeColor = Color.WHITE;
	private int xOffset = 0;
	private int yOffset = 0;
	private int rotate = 0;
	private int pointSize = 18;
	private int gravity = GRAVITY_NORTHWEST;
	/**
	 * Fill and stroke transparency are stored exactly as given; no range is enforced in this
	 * class.
	 */
	private int fillTransparency = 100;
	private int strokeTransparency = 100;
	private int strokeSize = 1;
	private int shadowOpacity = 100;
	private int shadowRadius = 5;
	private int shadowDistance = 4;
	private Color shadowColor = Color.BLACK;
	private boolean shadow = false;
	private boolean antiAlias = true;
	private boolean autoColor = false;
	private boolean autoAdjust = false;
	/**
	 * The default title text comes from the message lookup when the object is constructed, not
	 * when it is drawn.
	 */
	private String text = BorderMaker.getMessage("text");
	/**
	 * Passed unchanged to calcPercentage by all three scaling overloads, so one flag switches
	 * point size and both offsets together.
	 */
	private boolean relative = true;

	public int getGravity()
	{
		return gravity;
	}

	public void setGravity(int gravity)
	{
		this.gravity = gravity;
	}

	/**
	 * Scales the stored point size against the given height through the border bean, passing the
	 * point divisor and 1 as the fourth argument where the offset overloads pass null.
	 */
	public int getPointSize(BorderMakerBean borderBean, int height)
	{
		return borderBean.calcPercentage(height, getPointSize(), TITLE_POINT_DIV, 1, relative);
	}

	public int getPointSize()
	{
		return pointSize;
	}

	public void setPointSize(int points)
	{
		this.pointSize = points;
	}

	/**
	 * Folds a negative angle into the positive range by adding 360, so -90 is returned as 270; the
	 * adjusted value is written back to the field, so reading it also changes the stored state.
	 */
	public int getRotate()
	{
		if (rotate < 0)
			rotate = 360 + rotate;
		return rotate;
	}

	public void setRotate(int rotate)
	{
		this.rotate = rotate;
	}

	/**
	 * Same scaling as the point size overload but with the offset divisor and null as the fourth
	 * argument; the Y overload below mirrors it.
	 */
	public int getXOffset(BorderMakerBean borderBean, int height)
	{
		return borderBean.calcPercentage(height, getXOffset(), TITLE_OFFSET_DIV, null, relative);
	}

	public int getXOffset()
	{
		return xOffset;
	}

	public void setXOffset(int offset)
	{
		this.xOffset = offset;
	}

	public int getYOffset(BorderMakerBean borderBean, int height)
	{
		return borderBean.calcPercentage(height, getYOffset(), TITLE_OFFSET_DIV, null, relative);
	}

	public int getYOffset()
	{
		return yOffset;
	}

	public void setYOffset(int offset)
	{
		this.yOffset = offset;
	}

	public Color getFillColor()
	{
		return fillColor;
	}

	public void setFillColor(Color color)
	{
		this.fillColor = color;
	}

	public String getFont()
	{
		return font;
	}

	public void setFont(String font)
	{
		this.font = font;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int getFontStyle()
	{
		return fontStyle;
	}

	public void setFontStyle(int fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	public int getFillTransparency()
	{
		return fillTransparency;
	}

	public void setFillTransparency(int transparency)
	{
		this.fillTransparency = transparency;
	}

	public Color getStrokeColor()
	{
		return strokeColor;
	}

	public void setStrokeColor(Color strokeColor)
	{
		this.strokeColor = strokeColor;
	}

	public int getStrokeSize()
	{
		return strokeSize;
	}

	public void setStrokeSize(int strokeSize)
	{
		this.strokeSize = strokeSize;
	}

	public int getStrokeTransparency()
	{
		return strokeTransparency;
	}

	public void setStrokeTransparency(int strokeTransparency)
	{
		this.strokeTransparency = strokeTransparency;
	}

	public boolean isAutoAdjust()
	{
		return autoAdjust;
	}

	public void setAutoAdjust(boolean autoAdjust)
	{
		this.autoAdjust = autoAdjust;
	}

	public boolean isRelative()
	{
		return relative;
	}

	public void setRelative(boolean relative)
	{
		this.relative = relative;
	}

	public boolean isAntiAlias()
	{
		return antiAlias;
	}

	public void setAntiAlias(boolean antiAlias)
	{
		this.antiAlias = antiAlias;
	}

	public boolean isAutoColor()
	{
		return autoColor;
	}

	public void setAutoColor(boolean autoColor)
	{
		this.autoColor = autoColor;
	}

	public int getShadowOpacity()
	{
		return shadowOpacity;
	}

	public void setShadowOpacity(int shadowOpacity)
	{
		this.shadowOpacity = shadowOpacity;
	}

	public int getShadowDistance()
	{
		return shadowDistance;
	}

	public void setShadowDistance(int shadowDistance)
	{
		this.shadowDistance = shadowDistance;
	}

	public int getShadowRadius()
	{
		return shadowRadius;
	}

	public void setShadowRadius(int shadowRadius)
	{
		this.shadowRadius = shadowRadius;
	}

	public boolean isShadow()
	{
		return shadow;
	}

	public void setShadow(boolean shadow)
	{
		this.shadow = shadow;
	}

	public Color getShadowColor()
	{
		return shadowColor;
	}

	public void setShadowColor(Color shadowColor)
	{
		this.shadowColor = shadowColor;
	}
}
