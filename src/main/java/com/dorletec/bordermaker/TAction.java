package com.dorletec.bordermaker;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Base of the program's actions: name, icon, description and accelerator set by short setters.
 */
public abstract class TAction extends AbstractAction {

	public void setName(String name) {
		putValue(NAME, name);
	}

	public void setIcon(Icon icon) {
		putValue(SMALL_ICON, icon);
	}

	/** Shown as the tooltip. */
	public void setDescription(String description) {
		putValue(SHORT_DESCRIPTION, description);
	}

	/**
	 * Takes the KeyStroke.getKeyStroke form, e.g. "control O" or "ctrl shift ENTER".
	 */
	public void setAccelerator(String keyStroke) {
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStroke));
	}

	public KeyStroke getAccelerator() {
		return (KeyStroke) getValue(ACCELERATOR_KEY);
	}
}
