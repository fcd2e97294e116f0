/*
 * Declares one operation, initializeBounds, which implementers use to set default window bounds.
 */
package com.dorletec.bordermaker;

public interface DefaultWindowBoundsHandler {
	public void initializeBounds();
}
