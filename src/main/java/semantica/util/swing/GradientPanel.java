/*
 * Paints a two-color linear gradient over the whole panel instead of the usual background. A
 * BorderLayout and a 2-pixel top border leave room for children and an optional bottom separator.
 * Colors and points come from the constructors and setters, and each paint recomputes the anchors,
 * using size-based defaults where a point is null.
 */
package semantica.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Custom panel where we can set a background gradient.
 */
public class GradientPanel extends JPanel {

    private Point startPoint;
    private Point endPoint;
    private Color startColor;
    private Color endColor;

    public GradientPanel() {
        this(null, null, null, null);
    }

    public GradientPanel(Color startColor, Color endColor) {
        this(null, startColor, null, endColor);
    }

    public GradientPanel(Point startPoint, Color startColor, Point endPoint, Color endColor) {

        this.startPoint = startPoint;
        this.endPoint = endPoint;

        // Note: Calling a non-final method getBackground() in the constructor of
        // nonfinal class GradientPanel
        this.startColor = startColor == null ? (getBackground().brighter()) : startColor;
        // Null colors fall back to the background as it is at construction time, with the start
        // using its brighter shade, so later background changes do not alter them.
        this.endColor = endColor == null ? (getBackground()) : endColor;

        // assign a layout manager
        setLayout(new BorderLayout());
        // adjust top inset to accommodate separator
        final Insets i = getInsets();
        // Only the top inset changes; the other sides keep what getInsets reported.
        i.top = 2;
        setBorder(new EmptyBorder(i));
    }

    protected Point calcStartPoint() {

        // The default start is 20 pixels in from the top-left corner.
        final int xs = startPoint == null ? 20 : startPoint.x;
        final int ys = startPoint == null ? 20 : startPoint.y;
        return new Point(xs, ys);
    }

    protected Point calcEndPoint() {

        // The default end is 20 pixels in from the bottom-right corner, e.g. (280, 80) for a
        // 300x100 panel; abs keeps it non-negative when a side is under 20, so a width of 10 gives
        // 10.
        final int xe = endPoint == null ? (Math.abs(getSize().width - 20)) : endPoint.x;
        final int ye = endPoint == null ? (Math.abs(getSize().height - 20)) : endPoint.y;
        return new Point(xe, ye);
    }

    /**
     * Override the panel paintComponent method to fill the panel with the gradient.
     *
     * @param graphics object needed to paint.
     */
    @Override
    public void paintComponent(Graphics graphics) {
        final Graphics2D g2d = (Graphics2D) graphics;

        final Point s = calcStartPoint();
        final Point e = calcEndPoint();

        // Beyond the two anchors this non-cyclic paint stays solid in the start or end color.
        final GradientPaint gp = new GradientPaint(s, startColor, e, endColor);
        g2d.setPaint(gp);

        // There is no super.paintComponent call, so this fill alone forms the background.
        g2d.fillRect(0, 0, getSize().width, getSize().height);
    }

    /**
     * Adds a separator to the header.
     */
    public void addSeparator() {
        add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);
    }

    public Color getEndColor() {
        return endColor;
    }

    /**
     * Setters only store the value; the change shows at the next repaint.
     */
    public void setEndColor(Color endColor) {
        this.endColor = endColor;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

    public Color getStartColor() {
        return startColor;
    }

    public void setStartColor(Color startColor) {
        this.startColor = startColor;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }
}
