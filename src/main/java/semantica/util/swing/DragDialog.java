/*
 * Shows a dialog whose content sits inside a non-collapsible CollapsablePanel with a close icon,
 * and lets the user move the dialog by dragging that panel's header. Each constructor passes its
 * arguments to EscapeDialog and then calls init, which builds the panel and registers this dialog
 * as mouse and motion listener on the header. A press records the cursor position inside the
 * header, and each drag event shifts the dialog by how far the cursor has moved from it.
 */
package semantica.util.swing;

import com.dorletec.bordermaker.CollapsablePanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A simple dialog that can be dragged by its header.
 */
public class DragDialog extends EscapeDialog implements MouseMotionListener, MouseListener {

	/**
	 * The horizontal position of the last mouse press or release.
	 */
	private int x = -1;
	
	/**
	 * The vertical position of the last mouse press or release.
	 */
	private int y = -1;
	
	/**
	 * The content panel that applications should add their components to.
	 */
	private JPanel contentPane;

	public DragDialog() throws HeadlessException {
		init();
	}

	public DragDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		init();
	}

	public DragDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc)
			throws HeadlessException {
		super(owner, title, modal, gc);
		init();
	}

	public DragDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		init();
	}

	public DragDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		init();
	}

	public DragDialog(Dialog owner) throws HeadlessException {
		super(owner);
		init();
	}

	public DragDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		init();
	}

	public DragDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		init();
	}

	public DragDialog(Frame owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		init();
	}

	public DragDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		init();
	}

	public DragDialog(Frame owner) throws HeadlessException {
		super(owner);
		init();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Event coordinates are relative to the header, which moves with the dialog, so the offset
		// from the pressed point is the distance still to move. Example: pressed at x=40, drag
		// event at x=47 moves the dialog 7 pixels right, leaving the cursor at x=40 in the header
		// again.
		int xx = getLocation().x;
		int yy = getLocation().y;
		setLocation(xx + (e.getX() - x), yy + (e.getY() - y));
	}

	@Override
	public void mousePressed(MouseEvent e) {
		x = e.getX();
		y = e.getY();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A drag always follows a press, which overwrites these values, so only the press position
		// affects dragging.
		x = e.getX();
		y = e.getY();
	}

	/**
	 * Initialize GUI components.
	 */
	private void init() {
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(6, 6, 6, 6));
		
		// getTitle() is read once here, so the header shows the title the superclass constructor
		// set; the close icon is loaded from a resource next to this class.
		CollapsablePanel collapsablePanel = new CollapsablePanel(getTitle(), new ImageIcon(getClass().getResource("cross-small.png")), contentPane);
		collapsablePanel.setBorder(new LineBorder(Color.BLACK, 1));
		collapsablePanel.setCollapsable(false);
		
		// Listeners go on the header only, so dragging inside the content area does not move the
		// dialog.
		collapsablePanel.getHeaderPanel().addMouseMotionListener(this);
		collapsablePanel.getHeaderPanel().addMouseListener(this);
		collapsablePanel.getHeaderPanel().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		
		collapsablePanel.getHeaderPanel().rightIconLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		collapsablePanel.getHeaderPanel().rightIconLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicking the right icon only hides the dialog; it can be shown again.
				setVisible(false);
			}
		});
		// super.getContentPane() is needed because the override below returns the inner panel, and
		// adding there would nest the panel inside itself.
		super.getContentPane().add(collapsablePanel);
	}
	
	@Override
	public Container getContentPane() {
		// Components that callers add land inside the bordered inner panel, not directly in the
		// dialog.
		return contentPane;
	}

	/**
	 * No-op methods required by the two listener interfaces.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {}
	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
}
