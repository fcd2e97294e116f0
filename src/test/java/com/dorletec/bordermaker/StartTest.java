/*
 * Starts the program through main and checks that its main window shows the Source, Settings and
 * Destination collapsable panels, matched by their localized header titles.
 */
package com.dorletec.bordermaker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The program started as main starts it shows its main window with the Source, Settings and
 * Destination panels.
 */
public class StartTest {

	@Test
	public void mainShowsTheMainWindow() throws Exception {
		BorderMaker.main(new String[0]);
		List<String> titles = new ArrayList<>();
		// Swing state is read on the event thread; the titles are asserted outside it so a failure
		// message lists them all.
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(BorderMaker.mainFrame.isShowing());
			collect(BorderMaker.mainFrame, titles);
		});
		assertTrue(titles.contains(BorderMaker.getMessage("source")), titles.toString());
		assertTrue(titles.contains(BorderMaker.getMessage("settings")), titles.toString());
		assertTrue(titles.contains(BorderMaker.getMessage("destination")), titles.toString());
		// There is no @AfterEach here, so the frame is disposed at the end of the test.
		SwingUtilities.invokeAndWait(() -> BorderMaker.mainFrame.dispose());
	}

	private static void collect(Container c, List<String> titles) {
		for (Component child : c.getComponents()) {
			if (child instanceof CollapsablePanel) {
				// Recursion continues into each CollapsablePanel, so nested panels' titles are
				// gathered too.
				titles.add(((CollapsablePanel) child).getHeaderPanel().label.getText());
			}
			if (child instanceof Container) {
				collect((Container) child, titles);
			}
		}
	}
}
