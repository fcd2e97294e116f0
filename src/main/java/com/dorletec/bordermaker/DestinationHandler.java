/*
 * Contract for an output target: it reports its icon, name and whether it is enabled, brackets its
 * work with begin and end, can be interrupted, and decides per Destination whether it applies and
 * what name to write under.
 */
package com.dorletec.bordermaker;

import javax.swing.Icon;

public interface DestinationHandler {

	public Icon getIcon();
	public String getName();
	
	public void begin();
	
	public void end();
	
	public void interrupt();
	
	public boolean isEnabled();
	public boolean isHandlerEnabledFor(Destination destination);
	public String getDestinationName(Destination destination);
	public void write(Upload upload);
}
