/*
 * Builds a 200x60 title bar over a SwingX background of stacked painters. A bold, antialiased text
 * label, with an optional icon to its left, sits at the west edge, and a second icon sits at the
 * east edge. The shorter constructors delegate to the three-argument one, and a lone icon always
 * goes to the right. getHeaderLabel exposes the title label.
 */
package semantica.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.PinstripePainter;
import org.jdesktop.swingx.painter.gradient.BasicGradientPainter;

public class HeaderPanel extends JXPanel
{

    private JLabel textLabel = null;
    private JLabel iconLabel = null;

    public HeaderPanel(String text) {
        this(null, text);
    }

    public HeaderPanel(Icon icon) {
        this(icon, null);
    }

    public HeaderPanel(Icon icon, String text) {
        this(null, icon, text);
    }

    public HeaderPanel(Icon leftIcon, Icon rightIcon, String text) {
        super(new BorderLayout());

        // stick the icon in the panel
        iconLabel = new JLabel(rightIcon);

        // Antialiasing is on only while the label paints. The previous hint is put back afterwards
        // so later painting on the same Graphics is unaffected.
        textLabel = new JLabel() {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                Object previousAntiAliasing = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);

                super.paintComponent(g);

                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, previousAntiAliasing);
            }
        };

        // decorate our label for titleness
        textLabel.setFont(new JLabel().getFont().deriveFont(Font.BOLD, 18f));
        textLabel.setText(text);
        textLabel.setIcon(leftIcon);
        // Two darkening steps from the panel background give a dark title color that follows the
        // look-and-feel background.
        textLabel.setForeground(this.getBackground().darker().darker());

        JPanel mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new GridBagLayout());
        // Both cells have weightx 1.0, so spare width is split between them. The WEST and EAST
        // anchors pin the text and the right icon to opposite sides, each 10 pixels from its edge.
        mainPanel.add(textLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (0, 10, 0, 0), 0, 0));
        mainPanel.add(iconLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets (0, 0, 0, 10), 0, 0));

        // fixed preferred size
        this.setPreferredSize(new Dimension(200, 60));

        // add the content panel
        this.add(mainPanel);

        // normal java look and feel stuff
        final JXPanel panel = this;
        final Color baseColor = panel.getBackground();
        final Color brighter = baseColor.brighter();
        final Color darker = baseColor.darker();
        // Alpha 0 makes the brighter shade fully transparent, so the veils fade out toward it; 200
        // and 70 give a mostly opaque base and a faint stripe color.
        final Color brighterTranslucent = new Color(brighter.getRed(), brighter.getGreen(), brighter.getBlue(), 0);
        final Color baseTranslucent = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 200);
        final Color darkerTranslucent = new Color(darker.getRed(), darker.getGreen(), darker.getBlue(), 70);

        final GradientPaint background = new GradientPaint(0, 0, baseColor, 1, 0, brighter);
        final float hGrad = 0.5f;
        // Each veil runs between base and transparent over half of the 0..1 range: veil along x
        // from 0 to 0.5, veil4 along x from 0.5 to 1, veil2 along y from 1 to 0.5 and veil3 along
        // y from 0.5 to 0. The base color therefore sits at both ends of each axis.
        final GradientPaint veilPaint = new GradientPaint(0, 0, baseTranslucent, 1 - hGrad, 0, brighterTranslucent);
        final GradientPaint veilPaint2 = new GradientPaint(0, 1, baseTranslucent, 0, 0.5f, brighterTranslucent);
        final GradientPaint veilPaint3 = new GradientPaint(0, 0.5f, brighterTranslucent, 0, 0, baseTranslucent);
        final GradientPaint veilPaint4 = new GradientPaint(hGrad, 0, brighterTranslucent, 1, 0, baseTranslucent);
        final BasicGradientPainter veil = new BasicGradientPainter(veilPaint);
        final BasicGradientPainter veil2 = new BasicGradientPainter(veilPaint2);
        final BasicGradientPainter veil3 = new BasicGradientPainter(veilPaint3);
        final BasicGradientPainter veil4 = new BasicGradientPainter(veilPaint4);
        final PinstripePainter pinstripes = new PinstripePainter(darkerTranslucent, 45.0);
        final BasicGradientPainter backgroundPainter = new BasicGradientPainter(background);
        final GlossPainter gloss = new GlossPainter(new Color(255, 255, 255, 120));

        // CompoundPainter paints in the given order, so the base gradient goes first, then the
        // 45-degree pinstripes, then the veils and gloss on top.
        final Painter p = new CompoundPainter(backgroundPainter, pinstripes, veil, veil4, gloss, veil2, veil3);

        panel.setBackgroundPainter(p);
    }

    public JLabel getHeaderLabel() {
        return textLabel;
    }

    /**
     * Adds a separator to the header.
     */
    public void addSeparator() {
        add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);
    }
}
