/*
 * Combines a popup color swatch from an external chooser with a button that opens the standard
 * JColorChooser dialog, drawn over a checkerboard. Both routes funnel into chooseFillColor, which
 * stores the picked color, reapplies the alpha from transparencyPercentage and then runs the
 * listener. The public setColor updates the display the same way but never runs the listener.
 */
package com.dorletec.bordermaker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import net.java.dev.colorchooser.ColorChooser;
import net.java.dev.colorchooser.Palette;

public class ColorPicker extends JPanel implements ActionListener {

    private ColorChooser colorChooser;
    private JButton colorButton;

    private int transparencyPercentage;
    private Color color;
    /**
     * Run only after a user pick, from either the swatch or the dialog. It may be null.
     */
    private Runnable listener;
    private JPanel cardPanel;

    public ColorPicker(Runnable listener) {
        this(listener, false);
    }

    public ColorPicker(Runnable listener, boolean desaturate) {
        this.listener = listener;

        colorButton = new JButton();
        colorChooser = new ColorChooser();

        // Swaps the order of default palettes 0 and 1, and 2 and 3, before installing them on the
        // chooser.
        if (desaturate) {
            Palette[] defaultPalettes = Palette.getDefaultPalettes(true);
            Palette tmp = defaultPalettes[0];
            defaultPalettes[0] = defaultPalettes[1];
            defaultPalettes[1] = tmp;

            tmp = defaultPalettes[2];
            defaultPalettes[2] = defaultPalettes[3];
            defaultPalettes[3] = tmp;
            colorChooser.setPalettes(defaultPalettes);
        }

        colorButton.setOpaque(false);
        colorButton.setIcon(ImageFactory.COLOR_SMALL);
        colorButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ColorPicker.this.chooseFillColor();
            }
        });

        colorChooser.setPreferredSize(new Dimension(100, 18));
        colorChooser.addActionListener(this);

        // When disabled, the card shows an empty panel in place of the swatch, and the dialog
        // button is disabled too.
        cardPanel = new JPanel(new CardLayout());
        cardPanel.setOpaque(false);
        cardPanel.add(colorChooser, "enabled");
        cardPanel.add(new JPanel(), "disabled");

        setOpaque(false);
        setLayout(new BorderLayout(4, 0));
        JPanel p = new JPanel(new BorderLayout()) {
            protected void paintComponent(Graphics g) {
                // The checkerboard is painted first, so any translucency in the swatch shows
                // through it.
                BorderMaker.drawCheckerBoard(g, 5, getWidth(), getHeight());
                super.paintComponent(g);
            }
        };
        p.setBorder(new EtchedBorder());
        p.setOpaque(false);
        p.add(cardPanel, BorderLayout.CENTER);
        add(p, BorderLayout.CENTER);
        add(colorButton, BorderLayout.EAST);
        setEnabled(true);
        setColor(Color.BLUE, 100);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ((CardLayout) cardPanel.getLayout()).show(cardPanel,
                (enabled ? "enabled" : "disabled"));
        colorButton.setEnabled(enabled);
    }

    public void setColor(Color c, int transparencyPercentage) {
        this.transparencyPercentage = transparencyPercentage;
        this.color = c;
        setColor();
    }

    private void chooseFillColor(Color c) {
        if (c != null) {
            this.color = c;

            setColor();

            if (listener != null) {
                listener.run();
            }
        }
    }

    private void setColor() {
        // Maps the percentage to an alpha of 0 to 255 by truncation. For example, 100 gives 255,
        // 50 gives 127 and 0 gives 0.
        int a = (int) ((transparencyPercentage / 100f) * 255);
        colorChooser.setColor(new Color(color.getRed(), color.getGreen(),
                color.getBlue(), a));
    }

    private void chooseFillColor() {
        // JColorChooser.showDialog returns null on cancel, and chooseFillColor then ignores it,
        // leaving the color and listener untouched.
        chooseFillColor(JColorChooser.showDialog(
                JOptionPane.getFrameForComponent(this),
                BorderMaker.getMessage("chooseColor"), this.color));
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads back the swatch's color, alpha included. chooseFillColor stores it, but setColor
        // rebuilds the alpha from transparencyPercentage.
        chooseFillColor(colorChooser.getColor());
    }

    public ColorChooser getColorChooser() {
        return colorChooser;
    }
}
