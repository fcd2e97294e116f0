/*
 * Shows one centered line of text in the font being previewed: the loading text while one is set,
 * otherwise the font's own name.
 */
package semantica.util.swing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Font preview panel.
 */
@SuppressWarnings("serial")
class JFontPreviewPanel extends JPanel {

    // ~ Instance fields ....................................................................................................

    private String loadingText;

    private Font font;

    // ~ Constructors .................................................................................................

    public JFontPreviewPanel() {
    }

    public JFontPreviewPanel(final JFontChooser chooser) {
        // A one-pixel border one shade darker than the background frames a 100x75 preferred area.
        setBorder(new LineBorder(getBackground().darker(), 1));
        setPreferredSize(new Dimension(100, 75));
    }

    // ~ Methods .........................................................................................................

    public void setLoadingText(final String text) {
        loadingText = text;
    }

    // Update the preview panel's font and trigger a repaint
    @Override
    public void setFont(final Font f) {
        // The font is kept in this class's own field and repainted at once; setLoadingText waits
        // for the next repaint instead.
        font = f;
        repaint();
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The font must be non-null when no loading text is set, since its name is read here.
        final String t = loadingText != null ? loadingText : font.getName();
        g2d.setFont(font);
        final FontMetrics fontMetrics = g2d.getFontMetrics(font);
        final int stringWidth = fontMetrics.stringWidth(t);
        // Integer halves center the text: width 100 and text width 60 give x=20; height 75 and
        // ascent 14 give baseline y=37+7=44.
        g2d.drawString(t, getWidth() / 2 - stringWidth / 2, getHeight() / 2 + fontMetrics.getAscent() / 2);
    }
}
