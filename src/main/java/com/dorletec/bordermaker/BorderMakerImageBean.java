/*
 * Holds the settings for placing an extra image on the output: the image file, one of nine anchor
 * positions, x and y offsets from that anchor, and an optional drop shadow with opacity, radius,
 * distance and color. It only stores values; the setters accept any number without range checks.
 * Defaults place no image at the northwest anchor with zero offsets and the shadow switched off.
 */
package com.dorletec.bordermaker;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;

public class BorderMakerImageBean implements Serializable {

    /**
     * Anchor codes run row by row through a three-by-three grid, so code / 3 gives the row and
     * code % 3 the column; for example GRAVITY_EAST, 5, is row 1, column 2.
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
    private File image = null;
    private int xOffset = 0;
    private int yOffset = 0;
    private int gravity = GRAVITY_NORTHWEST;
    private int shadowOpacity = 100;
    private int shadowRadius = 5;
    private boolean shadow = false;
    private int shadowDistance = 4;
    private Color shadowColor = Color.BLACK;

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int offset) {
        xOffset = offset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(int offset) {
        yOffset = offset;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }

    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getShadowDistance() {
        return shadowDistance;
    }

    public void setShadowDistance(int shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }
}
