package semantica.util.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog that Escape closes as if its close box were clicked, so the dialog's close operation
 * and window listeners decide what closing means.
 */
public class EscapeDialog extends JDialog {

	public EscapeDialog() {
	}

	public EscapeDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public EscapeDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public EscapeDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public EscapeDialog(Dialog owner, String title) {
		super(owner, title);
	}

	public EscapeDialog(Dialog owner) {
		super(owner);
	}

	public EscapeDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public EscapeDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public EscapeDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public EscapeDialog(Frame owner, String title) {
		super(owner, title);
	}

	public EscapeDialog(Frame owner) {
		super(owner);
	}

	/**
	 * Called by every JDialog constructor, so each of the constructors above gets the binding.
	 */
	@Override
	protected JRootPane createRootPane() {
		JRootPane rootPane = super.createRootPane();
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "escapeDialog");
		rootPane.getActionMap().put("escapeDialog", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispatchEvent(new WindowEvent(EscapeDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		return rootPane;
	}
}
