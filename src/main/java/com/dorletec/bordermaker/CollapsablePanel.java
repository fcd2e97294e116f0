/*
 * Builds a panel with a painted header strip above a content area that can be shown or hidden.
 * Pressing the header calls setExpanded, which first fires a vetoable "expanded" change so that
 * listeners such as a linked group can refuse it. Only after that does the panel toggle the
 * content's visibility and swap the header's arrow icon. The collapsable flag decides whether
 * presses toggle the panel and whether the arrow and hand cursor appear. A demo main shows three
 * linked panels built from a sample button grid.
 */
package com.dorletec.bordermaker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.GlossPainter;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.PinstripePainter;
import org.jdesktop.swingx.painter.gradient.BasicGradientPainter;

import semantica.util.swing.Gbc;

public class CollapsablePanel extends JPanel {

	HeaderPanel headerPanel;
	JPanel contentPanel;
	Color borderColor = getBackground().darker();
	private boolean collapsable;
	/**
	 * Starts false, so the constructor's setExpanded(true) fires a real change from false to true.
	 */
	private boolean expanded;

	public CollapsablePanel(String text, Icon icon, JComponent panel) {
		this(text, icon, panel, true);
	}

	public CollapsablePanel(String text, Icon icon, JComponent panel,
			boolean expanded) {
		super(new BorderLayout());
		headerPanel = new HeaderPanel(text, icon);

		contentPanel = new JPanel(new BorderLayout());
		// Two one-pixel top lines, darker above brighter, separate the content from the header.
		contentPanel.setBorder(new CompoundBorder(new MatteBorder(1, 0, 0, 0,
				getBackground().darker()), new MatteBorder(1, 0, 0, 0,
				getBackground().brighter())));

		contentPanel.add(panel);

		add(headerPanel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);

		// The outer line is brighter and the inner one darker, framing the whole panel.
		Border lineBorder = new CompoundBorder(new LineBorder(getBackground()
				.brighter(), 1), new LineBorder(getBackground().darker(), 1));

		setBorder(lineBorder);

		// At this point collapsable is still false, so this call only sets content visibility.
		// setCollapsable(true) then installs the matching arrow icon and hand cursor.
		setExpanded(expanded);
		setCollapsable(true);
	}

	public void setExpanded(boolean expanded) {
		try {
			// If a listener throws PropertyVetoException, the assignment and visibility update
			// below are skipped and the empty catch swallows it, so the panel keeps its old state.
			// VetoableChangeSupport fires nothing when the old and new values are equal, so
			// setting the current value reaches no listener.
			fireVetoableChange("expanded", this.expanded, expanded);
			this.expanded = expanded;

			if (!expanded) {
				contentPanel.setVisible(false);
				if (collapsable) {
					headerPanel.leftIconLabel.setIcon(headerPanel.closed);
				}
			} else {
				contentPanel.setVisible(true);
				if (collapsable) {
					headerPanel.leftIconLabel.setIcon(headerPanel.open);
				}
			}
		} catch (PropertyVetoException pve) {
		}
	}

	/**
	 * Title sits in the center, the open/closed arrow on the west and the optional icon on the
	 * east. The header listens to its own mouse events to toggle the enclosing panel.
	 */
	public class HeaderPanel extends JXPanel implements MouseListener {
		Icon open;
		Icon closed;
		public JLabel label;
		public JLabel rightIconLabel;
		private JLabel leftIconLabel;

		public HeaderPanel(String text, Icon icon) {
			addMouseListener(this);
			setLayout(new BorderLayout());

			// open is shown while the panel is expanded and closed while it is collapsed. Both are
			// assigned by setExpanded and setCollapsable.
			open = new TaskIcon(20, SwingConstants.NORTH);
			closed = new TaskIcon(20, SwingConstants.SOUTH);

			label = new JLabel();
			label.setText(text);
			label.setFont(UIManager.getFont("TitledBorder.font").deriveFont(
					Font.BOLD));
			label.setForeground(UIManager.getColor("TitledBorder.titleColor"));
			label.setBorder(new EmptyBorder(5, 2, 5, 5));
			add(label, BorderLayout.CENTER);

			leftIconLabel = new JLabel();
			leftIconLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
			add(leftIconLabel, BorderLayout.WEST);

			// Without an icon, no east label is created and rightIconLabel stays null.
			if (icon != null) {
				rightIconLabel = new JLabel(icon);
				rightIconLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
				add(rightIconLabel, BorderLayout.EAST);
			}

			JXPanel panel = this;
			Color baseColor = panel.getBackground();
			Color brighter = baseColor.brighter();
			Color darker = baseColor.darker();
			// Alpha values: brighterTranslucent is fully transparent (0), baseTranslucent mostly
			// opaque (200) and darkerTranslucent faint (70). This lets the veils fade into the
			// layers beneath and keeps the pinstripes subtle.
			Color brighterTranslucent = new Color(brighter.getRed(), brighter
					.getGreen(), brighter.getBlue(), 0);
			Color baseTranslucent = new Color(baseColor.getRed(), baseColor
					.getGreen(), baseColor.getBlue(), 200);
			Color darkerTranslucent = new Color(darker.getRed(), darker
					.getGreen(), darker.getBlue(), 70);

			GradientPaint background = new GradientPaint(0.0f, 0.0f, baseColor,
					1f, 0f, brighter);
			float hGrad = .5f;
			GradientPaint veilPaint = new GradientPaint(0.0f, 0.0f,
					baseTranslucent, 1f - hGrad, 0f, brighterTranslucent);
			GradientPaint veilPaint2 = new GradientPaint(0.0f, 1.0f,
					baseTranslucent, 0f, 0.5f, brighterTranslucent);
			GradientPaint veilPaint3 = new GradientPaint(0.0f, 0.5f,
					brighterTranslucent, 0f, 0f, baseTranslucent);
			GradientPaint veilPaint4 = new GradientPaint(hGrad, 0.0f,
					brighterTranslucent, 1f, 0f, baseTranslucent);

			BasicGradientPainter veil = new BasicGradientPainter(
					veilPaint);
			BasicGradientPainter veil2 = new BasicGradientPainter(
					veilPaint2);
			BasicGradientPainter veil3 = new BasicGradientPainter(
					veilPaint3);
			BasicGradientPainter veil4 = new BasicGradientPainter(
					veilPaint4);
			PinstripePainter pinstripes = new PinstripePainter(darkerTranslucent, 45.0);
			BasicGradientPainter backgroundPainter = new BasicGradientPainter(
					background);
			GlossPainter gloss = new GlossPainter(new Color(255, 255, 255, 120));

			// CompoundPainter paints its painters in the listed order, each over the previous. The
			// base gradient and pinstripes lie at the bottom, with the veils and gloss on top.
			Painter p = new CompoundPainter(backgroundPainter, pinstripes,
					veil, veil4, gloss, veil2, veil3);
			panel.setBackgroundPainter(p);
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Toggles on press and routes through setExpanded, so a group's veto still applies. When
		 * the panel is not collapsable, presses do nothing.
		 */
		public void mousePressed(MouseEvent e) {
			if (collapsable) {
				setExpanded(!expanded);
			}
		}

		public void mouseReleased(MouseEvent e) {
		}

	}

	/**
	 * Collapses the first panel before linking, so setLinked finds the second panel as the first
	 * expanded one. It keeps that panel open and collapses the other two.
	 */
	public static void main(String[] args) {
			JFrame f = new JFrame();
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

			GridBagLayout gridBagLayout = new GridBagLayout();
			JPanel p = new JPanel(gridBagLayout);
			gridBagLayout.rowHeights = new int[] { 0, 0, 0};
			// Row 2 gets a tiny nonzero weight, so any extra height goes to that row. With north
			// anchoring, the panels stay packed at the top.
			gridBagLayout.rowWeights = new double[] { 0, 0, Double.MIN_VALUE};
			
			CollapsablePanel collapsablePanel1 = new CollapsablePanel("test", null, buildPanel());
			CollapsablePanel collapsablePanel2 = new CollapsablePanel("test", null, buildPanel());
			CollapsablePanel collapsablePanel3 = new CollapsablePanel("test", null, buildPanel());

			collapsablePanel1.setExpanded(false);
			
			CollapsablePanelGroup group = new CollapsablePanelGroup(collapsablePanel1, collapsablePanel2, collapsablePanel3);
			group.setLinked(true);
			
			p.add(collapsablePanel1,
					Gbc.xy(0, 0).horizontal().north());
			p.add(collapsablePanel2,
					Gbc.xy(0, 1).horizontal().north());
			p.add(collapsablePanel3,
					Gbc.xy(0, 2).horizontal().north());

			f.getContentPane().add(new JScrollPane(p));
			f.setSize(360, 500);
			f.setLocation(200, 100);
			f.setVisible(true);
	}

	/**
	 * Alternating RELATIVE and REMAINDER gridwidths puts two buttons per row, giving a 2x2 grid of
	 * equally weighted columns.
	 */
	public static JPanel buildPanel() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 1, 2, 1);
		gbc.weightx = 1.0;

		JPanel p1 = new JPanel(new GridBagLayout());

		gbc.gridwidth = GridBagConstraints.RELATIVE;
		p1.add(new JButton("button 1"), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		p1.add(new JButton("button 2"), gbc);
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		p1.add(new JButton("button 3"), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		p1.add(new JButton("button 4"), gbc);

		return p1;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isCollapsable() {
		return collapsable;
	}

	/**
	 * When turned off, the header loses its arrow and hand cursor and mousePressed stops toggling.
	 * The current expanded state is kept.
	 */
	public void setCollapsable(boolean collapsable) {
		this.collapsable = collapsable;

		if (collapsable) {
			headerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			if (isExpanded())
				headerPanel.leftIconLabel.setIcon(headerPanel.open);
			else
				headerPanel.leftIconLabel.setIcon(headerPanel.closed);
		} else {
			headerPanel.setCursor(Cursor.getDefaultCursor());
			headerPanel.leftIconLabel.setIcon(null);
		}
	}

	public HeaderPanel getHeaderPanel() {
		return headerPanel;
	}
}
