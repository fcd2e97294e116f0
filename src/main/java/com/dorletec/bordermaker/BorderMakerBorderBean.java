package com.dorletec.bordermaker;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.io.Serializable;
import java.util.Locale;

import org.jdesktop.swingx.graphics.BlendComposite;
import org.jdesktop.swingx.graphics.BlendComposite.BlendingMode;

/**
 * Serializable settings for one border: per-side widths, corner rounding, fill transparency, color
 * and blend mode.
 */
public class BorderMakerBorderBean implements Serializable {

    public enum BlendMode {
        /**
         * NORMAL has no swingx mode and falls back to plain source-over alpha compositing.
         */
        NORMAL(null),
        OVERLAY(BlendingMode.OVERLAY), MULTIPLY(BlendingMode.MULTIPLY), SCREEN(BlendingMode.SCREEN), HUE(BlendingMode.HUE), SATURATION(BlendingMode.SATURATION),
        LUMINOSITY(BlendingMode.LUMINOSITY), COLOR(BlendingMode.COLOR), COLOR_BURN(BlendingMode.COLOR_BURN), COLOR_DODGE(BlendingMode.COLOR_DODGE),
        LIGHTEN(BlendingMode.LIGHTEN), DARKEN(BlendingMode.DARKEN), DIFFERENCE(BlendingMode.DIFFERENCE), EXCLUSION(
                BlendingMode.EXCLUSION), NEGATION(BlendingMode.NEGATION);
        private BlendingMode mode;

        private BlendMode(BlendingMode mode) {
            this.mode = mode;
        }

        /**
         * alpha goes straight to the composite; AlphaComposite.getInstance throws
         * IllegalArgumentException outside 0.0 to 1.0.
         */
        public Composite getComposite(float alpha) {
            if (mode == null)
                return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            return BlendComposite.getInstance(mode, alpha);
        }

        @Override
        public String toString() {
            // Label comes from the message bundle, e.g. COLOR_BURN reads key
            // "blendmode.color_burn".
            return BorderMaker.getMessage("blendmode." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Divisors handed to calcPercentage for widths and corner radius; their effect is defined
     * there.
     */
    private static final int BORDER_WIDTH_DIV = 4;
    private static final int BORDER_ROUND_DIV = 2;
    private Color color = Color.BLACK;
    /**
     * Stored values are percentages when relative is true; pixel values come from the overloads
     * that take an image size.
     */
    private int topWidth = 10;
    private int rightWidth = 10;
    private int bottomWidth = 10;
    private int leftWidth = 10;
    private int rounded = 0;
    private int fillTransparency = 100;
    private boolean autoColor = false;
    private boolean borderWidths = false;
    private boolean relative = true;
    private BlendMode composite = BlendMode.NORMAL;

    /**
     * Retrieves the color of the border
     * @return the color of the border
     */
    public Color getColor() {
        return color;
    }

    /**
     * Set the color of the border
     * @param color the color to set
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Get the transparency of the fill
     * @return transparency in percentage
     */
    public int getFillTransparency() {
        return fillTransparency;
    }

    /**
     * Set the transparency of the fill
     * @param transparency in percentage
     */
    public void setFillTransparency(int transparency) {
        this.fillTransparency = transparency;
    }

    public int getBottomWidth(BorderMakerBean b, int imageHeight) {
        // Top and bottom widths scale with image height, left, right and rounding with width.
        return b.calcPercentage(imageHeight, getBottomWidth(), BORDER_WIDTH_DIV, 0, relative);
    }

    public boolean isRelative() {
        return relative;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public int getBottomWidth() {
        return bottomWidth;
    }

    /**
     * Set bottom border width in percentage
     * @param bottomWidth the bottom border width in percentage
     */
    public void setBottomWidth(int bottomWidth) {
        this.bottomWidth = bottomWidth;
    }

    public int getLeftWidth(BorderMakerBean b, int imageWidth) {
        return b.calcPercentage(imageWidth, getLeftWidth(), BORDER_WIDTH_DIV, 0, relative);
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    /**
     * Set left border width in percentage
     * @param leftWidth the left boarder width in percentage
     */
    public void setLeftWidth(int leftWidth) {
        this.leftWidth = leftWidth;
    }

    public int getRightWidth(BorderMakerBean b, int imageWidth) {
        return b.calcPercentage(imageWidth, getRightWidth(), BORDER_WIDTH_DIV, 0, relative);
    }

    public int getRightWidth() {
        return rightWidth;
    }

    /**
     * Set right border width in percentage
     * @param rightWidth the right boarder width in percentage
     */
    public void setRightWidth(int rightWidth) {
        this.rightWidth = rightWidth;
    }

    public int getTopWidth(BorderMakerBean b, int imageHeight) {
        return b.calcPercentage(imageHeight, getTopWidth(), BORDER_WIDTH_DIV, 0, relative);
    }

    public int getTopWidth() {
        return topWidth;
    }

    /**
     * Set top border width in percentage
     * @param topWidth the top border width in percentage
     */
    public void setTopWidth(int topWidth) {
        this.topWidth = topWidth;
    }

    /**
     * The radius scales with image width only, even for tall images.
     */
    public int getRounded(BorderMakerBean b, int imageWidth) {
        return b.calcPercentage(imageWidth, getRounded(), BORDER_ROUND_DIV, 0, relative);
    }

    public int getRounded() {
        return rounded;
    }

    /**
     * Set radius of the corner in percentage
     * @param rounded the corner radius in percentage
     */
    public void setRounded(int rounded) {
        this.rounded = rounded;
    }

    public boolean isAutoColor() {
        return autoColor;
    }

    public void setAutoColor(boolean autoColor) {
        this.autoColor = autoColor;
    }

    public boolean isBorderWidths() {
        return borderWidths;
    }

    public void setBorderWidths(boolean borderWidths) {
        this.borderWidths = borderWidths;
    }

    public BlendMode getComposite() {
        return composite;
    }

    public void setComposite(BlendMode composite) {
        this.composite = composite;
    }
}
