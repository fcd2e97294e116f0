/*
 * Lets callers ask a properties dialog whether OK was clicked, and get its beans.
 */
package com.dorletec.bordermaker;

import java.util.List;

public interface PropertiesDialog{
	public boolean isOkButtonClicked();
	public List getBeans();
}
