/*
 * Abstract base for edit actions that only sets the localized name, edit icon, description and
 * Enter accelerator; subclasses supply actionPerformed.
 */
package com.dorletec.bordermaker.actions;

import com.dorletec.bordermaker.BorderMaker;
import com.dorletec.bordermaker.ImageFactory;
import com.dorletec.bordermaker.TAction;

public abstract class EditAction extends TAction{
	public EditAction() {
		setName(BorderMaker.getMessage("edit"));
		setIcon(ImageFactory.EDIT);
		setDescription(BorderMaker.getMessage("edit"));
		setAccelerator("ENTER");
	}
}
