package com.dorletec.bordermaker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Carries the state of one image between rendering steps: the image, the graphics drawing on it,
 * its size, whether automatic border color is on, and an average color. It has no logic of its
 * own; each field is only set and read.
 */
public class BorderMakerImageResult {

    private Dimension imageSize;
    private BufferedImage image;
    private Graphics2D graphics;
    private boolean autoColor;
    private Color averageColor;

    public Dimension getImageSize() {
        return imageSize;
    }

    public void setImageSize(Dimension imageSize) {
        this.imageSize = imageSize;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public boolean isAutoColor() {
        return autoColor;
    }

    public void setAutoColor(boolean autoColor) {
        this.autoColor = autoColor;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public void setGraphics(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public Color getAverageColor() {
        return averageColor;
    }

    public void setAverageColor(Color averageColor) {
        this.averageColor = averageColor;
    }
}
