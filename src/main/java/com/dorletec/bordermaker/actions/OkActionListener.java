/*
 * Callbacks around a properties dialog: opening, cancelling, acting on a list of beans, and
 * supplying the PropertiesDialog subclass.
 */
package com.dorletec.bordermaker.actions;

import com.dorletec.bordermaker.PropertiesDialog;

import java.util.List;

public interface OkActionListener{
	public void openDialog();
	public void cancel();
	public void actionPerformed(List beans);
	public Class<? extends PropertiesDialog> getDialogClass();
}
