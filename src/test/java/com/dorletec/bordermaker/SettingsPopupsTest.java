/*
 * Drives the main window on the Swing event thread. Each test starts BorderMaker and finds a
 * BrowsePanel by the name of its button's action. It then reveals that panel by selecting its tabs
 * and expanding its collapsable panels, clicks the button to open its popup, and checks the text
 * written back.
 */
package com.dorletec.bordermaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import semantica.util.swing.BrowsePanel;

/**
 * The file name assist list with its preview (Destination) and the date format sample (Settings)
 * in the main window.
 */
public class SettingsPopupsTest {

	@AfterEach
	public void closeWindows() throws Exception {
		// Window.getWindows also returns the popups a test opened, so every test starts from no
		// windows at all.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	public void chosenTagGoesIntoTheFileNameAndThePreview() throws Exception {
		// All Swing work runs on the event thread, and invokeAndWait rethrows a failed assertion
		// to JUnit.
		SwingUtilities.invokeAndWait(() -> {
			BorderMaker.start();
			BrowsePanel wrapper = reveal(browsePanel("contentAssist"));
			// The panel's text component is an editable combo box, so the typed text lives in its
			// editor component.
			JTextComponent editor = (JTextComponent) ((JComboBox) wrapper.getTextComponent()).getEditor().getEditorComponent();
			editor.setText("x-");
			((JButton) wrapper.getComponent(1)).doClick();
			// Two Down presses then Enter pick an entry from the assist list, which is appended to
			// the existing "x-".
			key(editor, KeyEvent.VK_DOWN);
			key(editor, KeyEvent.VK_DOWN);
			key(editor, KeyEvent.VK_ENTER);
			assertEquals("x-%A", editor.getText());
			List<Component> row = List.of(wrapper.getParent().getComponents());
			// The preview is taken as the component two places after the panel in the same row, so
			// it depends on the row's layout order.
			JTextComponent preview = (JTextComponent) row.get(row.indexOf(wrapper) + 2);
			assertEquals("x-PHOTO", preview.getText());
		});
	}

	@Test
	public void dateSampleFollowsPatternAndLocale() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			BorderMaker.start();
			BrowsePanel field = reveal(browsePanel("dateFormat"));
			((JButton) field.getComponent(1)).doClick();
			List<JComboBox> combos = new ArrayList<>();
			// The popup is found as any showing window other than the main frame.
			for (Window w : Window.getWindows())
				if (w.isShowing() && w != BorderMaker.mainFrame)
					collect(w, JComboBox.class, new ArrayList<>()).forEach(c -> combos.add((JComboBox) c));
			// The two combo boxes are told apart by their items: locales hold Locale objects,
			// patterns hold strings such as "dd-MM-yyyy".
			JComboBox locales = combos.stream().filter(c -> c.getItemAt(0) instanceof Locale).findFirst().get();
			JComboBox pattern = combos.stream().filter(c -> "dd-MM-yyyy".equals(c.getItemAt(1))).findFirst().get();
			locales.setSelectedItem(Locale.FRENCH);
			JTextComponent sample = (JTextComponent) field.getTextComponent();
			((JTextComponent) pattern.getEditor().getEditorComponent()).setText("MMMM");
			assertEquals(new SimpleDateFormat("MMMM", Locale.FRENCH).format(new Date()), sample.getText());
			((JTextComponent) pattern.getEditor().getEditorComponent()).setText("qqq");
			// 'q' is not a SimpleDateFormat pattern letter, so the sample shows this fixed text
			// instead of a date.
			assertEquals("????????????", sample.getText());
			// the popup's Close link hides it
			Window popup = SwingUtilities.getWindowAncestor(locales);
			for (Component c : collect(popup, JButton.class, new ArrayList<>()))
				if (BorderMaker.getMessage("close").equals(((JButton) c).getText())) ((JButton) c).doClick();
			assertFalse(popup.isVisible());
		});
	}

	/** The BrowsePanel whose button runs the action of that message name. */
	private static BrowsePanel browsePanel(String key) {
		// Matches against the localized message, so the lookup works in any locale; the first
		// match in depth-first order wins.
		for (Component c : collect(BorderMaker.mainFrame, BrowsePanel.class, new ArrayList<>()))
			if (BorderMaker.getMessage(key).equals(((JButton) ((BrowsePanel) c).getComponent(1)).getAction().getValue("Name")))
				return (BrowsePanel) c;
		// Names the key in the failure when no panel's action matches.
		throw new AssertionError(key);
	}

	/** Opens the accordion panel and the tabs the component is in. */
	private static BrowsePanel reveal(BrowsePanel panel) {
		// Walks from the panel up to the frame, so nested tabs and panels are all opened.
		for (Component c = panel; c != null; c = c.getParent()) {
			if (c.getParent() instanceof JTabbedPane) ((JTabbedPane) c.getParent()).setSelectedComponent(c);
			if (c instanceof CollapsablePanel) ((CollapsablePanel) c).setExpanded(true);
		}
		// Validate lays out the newly shown components before the test reads or clicks them.
		BorderMaker.mainFrame.validate();
		return panel;
	}

	/**
	 * Depth-first, adding matches in component order; the starting container itself is never
	 * tested.
	 */
	private static List<Component> collect(Container c, Class<?> type, List<Component> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(child);
			if (child instanceof Container) collect((Container) child, type, found);
		}
		return found;
	}

	private static void key(JComponent c, int code) {
		// Only a KEY_PRESSED event with no modifiers and no character is sent, which is enough for
		// navigation keys.
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}
}
