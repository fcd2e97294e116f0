/*
 * Bundles an area to paint with the composite and color used to paint it.
 */
package com.dorletec.bordermaker;

import java.awt.Color;
import java.awt.Composite;
import java.awt.geom.Area;

public class BorderPaint
{
	public Area area;
	public Composite composite;
	public Color color;
}
