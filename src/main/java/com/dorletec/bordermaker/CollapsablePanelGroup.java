/*
 * Links panels so that while linked, one of them stays expanded and opening another collapses the
 * rest. This works through a single vetoable listener registered on each panel.
 */
package com.dorletec.bordermaker;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public class CollapsablePanelGroup {

	private CollapsablePanel panels[] = null;
	private VetoableChangeListener vetoableChangeListener = null;

	public CollapsablePanelGroup(CollapsablePanel... p) {
		panels = p;
		vetoableChangeListener = new VetoableChangeListener() {

			// The listener itself calls setExpanded on the other panels, and each call fires back
			// into this same listener. The flag makes those nested calls return at once.
			private boolean syncing = false;
			
			@Override
			public void vetoableChange(PropertyChangeEvent evt)
					throws PropertyVetoException {
				if (!evt.getPropertyName().equalsIgnoreCase("expanded"))
					;

				if (syncing)
					return;
				
				try {
					syncing = true;
					Boolean expanded = (Boolean) evt.getNewValue();
					CollapsablePanel source = (CollapsablePanel) evt.getSource();

					// A collapse request is vetoed, so a panel can only close when a sibling
					// opens.
					if (!expanded)
						throw new PropertyVetoException("Already expanded", evt);

					// The open panel gets a plain cursor and every other header a hand cursor,
					// marking which ones can be clicked.
					source.getHeaderPanel().setCursor(
							Cursor.getDefaultCursor()); // Set default cursor

					for (CollapsablePanel panel : panels) {
						if (panel != source) {
							panel.setExpanded(!expanded);
							panel.getHeaderPanel().setCursor(
									Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						}
					}
				} finally {
					syncing = false;
				}
			}
		};
	}

	/**
	 * Panels are set before the listener is attached, so the initial sync is never vetoed. The
	 * first expanded panel wins, or panels[0] if none is expanded; for example, with states
	 * closed, open, open only the second stays open. Unlinking detaches the listener and gives
	 * every header a hand cursor.
	 */
	public void setLinked(boolean linked) {
		if (linked) {
			CollapsablePanel firstExpandedPanel = null;
			for (CollapsablePanel panel : panels) {
				if (panel.isExpanded()) {
					firstExpandedPanel = panel;
					break;
				}
			}

			if (firstExpandedPanel == null) {
				firstExpandedPanel = panels[0];
			}

			for (CollapsablePanel panel : panels) {

				boolean b = firstExpandedPanel == panel;
				panel.setExpanded(b);
				panel.getHeaderPanel()
						.setCursor(
								b ? Cursor.getDefaultCursor() : Cursor
										.getPredefinedCursor(Cursor.HAND_CURSOR));

				panel.addVetoableChangeListener(vetoableChangeListener);
			}
		} else {
			for (CollapsablePanel panel : panels) {
				panel.removeVetoableChangeListener(vetoableChangeListener);
				panel.getHeaderPanel().setCursor(
						Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
	}

	public CollapsablePanel[] getPanels() {
		return panels;
	}
}
