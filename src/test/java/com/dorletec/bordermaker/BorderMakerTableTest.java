/*
 * Drives the main window's three row tables and the borders dialog's table through their real
 * buttons, and checks each change in the profile bean. Tables and buttons are found by walking the
 * component tree with find. Every Swing step runs through invokeAndWait, so checks on the test
 * thread see its effects; only the click on Edit is queued, and the editor dialog is then polled
 * for. The shared job helper runs one fixed sequence of add, cancelled and accepted edits, copy,
 * delete and moves on each table, and close disposes the main frame after each test.
 */
package com.dorletec.bordermaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dorletec.bordermaker.actions.AddAction;
import com.dorletec.bordermaker.actions.CopyAction;
import com.dorletec.bordermaker.actions.DeleteAction;
import com.dorletec.bordermaker.actions.DownAction;
import com.dorletec.bordermaker.actions.EditAction;
import com.dorletec.bordermaker.actions.UpAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Titles, Borders and Images in the main window: add, edit (OK keeps, Cancel drops), copy, delete
 * and move, with the real editor dialogs.
 */
public class BorderMakerTableTest {

	@AfterEach
	public void close() throws Exception {
		// Disposes the main frame that BorderMaker.start set, so its window does not outlive the
		// test.
		SwingUtilities.invokeAndWait(() -> BorderMaker.mainFrame.dispose());
	}

	@Test
	public void titlesBordersImagesEditedThroughTheMainWindow() throws Exception {
		SwingUtilities.invokeAndWait(BorderMaker::start);
		// find returns matches in depth-first component order; the indexes 0, 1 and 2 below rely
		// on the titles, borders and images tables coming in that order.
		List<Component> tables = find(BorderMaker.mainFrame, BorderMakerTable.class);
		// The frame's bean is the live profile the tables edit, so the lists read from it show
		// each change.
		BorderMakerBean bean = ((BorderMakerFrame) find(BorderMaker.mainFrame, BorderMakerFrame.class).get(0)).getBean();
		job(tables.get(0), b -> b.getTitles(), "xOffset", t -> ((BorderMakerTitleBean) t).getXOffset(), bean);
		job(tables.get(1), b -> b.getBorders(), "rounded", t -> ((BorderMakerBorderBean) t).getRounded(), bean);
		job(tables.get(2), b -> b.getImages(), "xOffset", t -> ((BorderMakerImageBean) t).getXOffset(), bean);
	}

	/** Going from a border with four widths to one with a single wide width keeps that width. */
	@Test
	public void bordersDialogKeepsAWideSingleWidthAfterAFourWidthsBorder() throws Exception {
		BorderMakerBorderBean four = new BorderMakerBorderBean(), single = new BorderMakerBorderBean();
		four.setBorderWidths(true);
		four.setLeftWidth(20);
		single.setLeftWidth(179);
		List<BorderMakerBorderBean> beans = new ArrayList<>(List.of(four, single));
		on(BorderMaker::start);
		on(() -> {
			BordersProperties d = new BordersProperties(new BorderMakerBean(), beans, 0, null);
			BorderMakerTable<?> table = (BorderMakerTable<?>) find(d.getContentPane(), BorderMakerTable.class).get(0);
			// Switching the selection from row 1 to row 0 moves the dialog from the single-width
			// border to the four-width one; the assertion checks that the switch left 179 on the
			// single border rather than the other's 20.
			table.setSelected(1);
			table.setSelected(0);
			d.dispose();
		});
		assertEquals(179, single.getLeftWidth());
	}

	private void job(Component panel, Function<BorderMakerBean, List<?>> list, String field, ToIntFunction<Object> value,
			BorderMakerBean bean) throws Exception {
		JTable table = (JTable) find((Container) panel, JTable.class).get(0);
		// Two clicks of Add give two rows, and the selection is expected on the second one, row 1.
		on(() -> { button(panel, AddAction.class).doClick(); button(panel, AddAction.class).doClick(); });
		assertEquals(2, list.apply(bean).size());
		assertEquals(1, table.getSelectedRow());
		// A cancelled edit must leave row 0's field other than 7, and the same edit closed with OK
		// must write 7 into the bean.
		edit(panel, table, field, "cancel");
		assertNotEquals(7, value.applyAsInt(list.apply(bean).get(0)));
		edit(panel, table, field, "ok");
		assertEquals(7, value.applyAsInt(list.apply(bean).get(0)));
		// Copying row 0 adds a row at index 1 holding the same value but a distinct object.
		on(() -> { table.setRowSelectionInterval(0, 0); button(panel, CopyAction.class).doClick(); });
		// l is the bean's own list, so the later size and order checks on it see the delete and
		// the moves without reading it again.
		List<?> l = list.apply(bean);
		assertEquals(3, l.size());
		assertEquals(7, value.applyAsInt(l.get(1)));
		assertNotSame(l.get(0), l.get(1));
		// Delete works on the current selection, taking the list from 3 rows to 2.
		on(() -> button(panel, DeleteAction.class).doClick());
		assertEquals(2, l.size());
		Object first = l.get(0);
		// Down moves the first object to index 1; Up is then clicked without reselecting, so it
		// relies on the selection having followed the moved row.
		on(() -> { table.setRowSelectionInterval(0, 0); button(panel, DownAction.class).doClick(); });
		assertSame(first, l.get(1));
		on(() -> button(panel, UpAction.class).doClick());
		assertSame(first, l.get(0));
	}

	/** Edits row 0 in the dialog, sets the field to 7 and clicks the button with the given message. */
	private void edit(Component panel, JTable table, String field, String buttonKey) throws Exception {
		on(() -> table.setRowSelectionInterval(0, 0));
		// Queued with invokeLater rather than invokeAndWait, so the test thread is free to find
		// the dialog while it is open.
		SwingUtilities.invokeLater(() -> button(panel, EditAction.class).doClick());
		Window d = (Window) showing(PropertiesDialog.class);
		on(() -> {
			try {
				// The field named by the caller is a SpinnerSlider declared in the dialog's own
				// class; a wrong name ends the test with a RuntimeException.
				Field f = d.getClass().getDeclaredField(field);
				f.setAccessible(true);
				((SpinnerSlider) f.get(d)).setValue(7);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			// Buttons are matched by the localized text for buttonKey, so the lookup follows the
			// current language.
			for (Component c : find(d, AbstractButton.class)) {
				if (BorderMaker.getMessage(buttonKey).equals(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
				}
			}
		});
		// Waits up to 200 × 50 ms = 10 s for the dialog to close, then runs an empty EDT task so
		// events queued by the close are handled before the caller reads the bean.
		for (int i = 0; i < 200 && d.isShowing(); i++) {
			Thread.sleep(50);
		}
		on(() -> { });
	}

	/** Waits up to 10 s for a showing window of the type. */
	@SuppressWarnings("unchecked")
	static <W> W showing(Class<W> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return (W) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError(type);
	}

	/**
	 * Returns the first button below panel whose Action is an instance of the given class, or
	 * fails the test with an AssertionError naming that class.
	 */
	private static AbstractButton button(Component panel, Class<?> action) {
		for (Component c : find((Container) panel, AbstractButton.class)) {
			if (action.isInstance(((AbstractButton) c).getAction())) {
				return (AbstractButton) c;
			}
		}
		throw new AssertionError(action);
	}

	/**
	 * invokeAndWait returns only after r has run on the EDT, and an exception thrown by r comes
	 * back to the test wrapped in an InvocationTargetException.
	 */
	private static void on(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Searches the whole tree below c, and a matching child that is itself a container is searched
	 * too; an empty container gives an empty list.
	 */
	static List<Component> find(Container c, Class<?> type) {
		List<Component> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(child);
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}
}
