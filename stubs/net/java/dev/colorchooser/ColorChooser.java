// Stand-in for net.java.dev.colorchooser.ColorChooser (the colorchooser library, which no registry serves):
// a swatch showing its colour; a click pops up its palettes, and picking a colour there sets it and fires the
// action listeners.
package net.java.dev.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class ColorChooser extends JComponent {

	private Color color = Color.BLACK;
	private Palette[] palettes = Palette.getDefaultPalettes(false);

	public ColorChooser() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (isEnabled()) {
					showPalettes();
				}
			}
		});
	}

	/**
	 * The popup shows the palettes as tabs, the first one open.
	 */
	private void showPalettes() {
		final JPopupMenu popup = new JPopupMenu();
		JTabbedPane tabs = new JTabbedPane();
		for (final Palette palette : palettes) {
			JComponent view = new JComponent() {
				@Override
				protected void paintComponent(Graphics g) {
					palette.paintTo(g);
				}
			};
			view.setPreferredSize(palette.getSize());
			view.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					Color c = palette.getColorAt(e.getX(), e.getY());
					if (c != null) {
						popup.setVisible(false);
						setColor(c);
						for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
							l.actionPerformed(new ActionEvent(ColorChooser.this, ActionEvent.ACTION_PERFORMED, "color"));
						}
					}
				}
			});
			tabs.addTab(palette.getDisplayName(), view);
		}
		popup.add(tabs);
		popup.show(this, 0, getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(color);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public void setPalettes(Palette[] palettes) {
		this.palettes = palettes;
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	public Color getColor() {
		return color;
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}
}
