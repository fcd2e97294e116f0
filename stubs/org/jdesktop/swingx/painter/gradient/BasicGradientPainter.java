// Stand-in for org.jdesktop.swingx.painter.gradient.BasicGradientPainter (not in swingx 1.6.1, and no registry
// serves a SwingX that has it): paints a gradient given in 0..1 units stretched over the whole component, which
// swingx 1.6.1's MattePainter does with its paint stretched.
package org.jdesktop.swingx.painter.gradient;

import java.awt.GradientPaint;

import org.jdesktop.swingx.painter.MattePainter;

public class BasicGradientPainter extends MattePainter {

	public BasicGradientPainter(GradientPaint paint) {
		super(paint, true);
	}
}
