package semantica.util.swing;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JSpinner;

/**
 * Lets the mouse change a spinner's value: dragging up over its text steps the value up, dragging
 * down steps it down, one step per 3 pixels. The model's bounds are kept.
 */
public class DraggableSpinner extends MouseAdapter {
	private static final int PIXELS_PER_STEP = 3;

	private JSpinner spinner;
	private int pressY;
	/** Steps applied since the press. */
	private int applied;

	private DraggableSpinner(JSpinner spinner) {
		this.spinner = spinner;
	}

	/**
	 * Installs the dragging on the spinner's editor, and again on each editor that replaces it
	 * (setModel makes a new one).
	 */
	public static JSpinner install(JSpinner spinner) {
		final DraggableSpinner handler = new DraggableSpinner(spinner);
		handler.attach(spinner.getEditor());
		spinner.addPropertyChangeListener("editor", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				handler.attach((JComponent) evt.getNewValue());
			}
		});
		return spinner;
	}

	private void attach(JComponent editor) {
		JComponent target = editor instanceof JSpinner.DefaultEditor ? ((JSpinner.DefaultEditor) editor).getTextField() : editor;
		target.addMouseListener(this);
		target.addMouseMotionListener(this);
		target.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressY = e.getY();
		applied = 0;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!spinner.isEnabled())
			return;
		int steps = (pressY - e.getY()) / PIXELS_PER_STEP;
		// getNextValue and getPreviousValue return null at the model's bounds
		while (applied < steps) {
			Object v = spinner.getNextValue();
			if (v == null)
				break;
			spinner.setValue(v);
			applied++;
		}
		while (applied > steps) {
			Object v = spinner.getPreviousValue();
			if (v == null)
				break;
			spinner.setValue(v);
			applied--;
		}
	}
}
