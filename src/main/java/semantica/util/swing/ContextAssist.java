package semantica.util.swing;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * A popup list under the caret of a text component. updateListData fills the list each time it
 * is shown; Enter or a double-click passes the chosen item to acceptedListItem. While it shows,
 * Up and Down move through the list and Escape hides it; the keyboard focus stays in the text
 * component.
 */
public abstract class ContextAssist {
	private JTextComponent textComp;
	private JList list = new JList();
	private JPopupMenu popup = new JPopupMenu();

	public ContextAssist(JTextComponent textComp) {
		this.textComp = textComp;
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFocusable(false);
		// a popup that cannot take the focus leaves the keys to the text component
		popup.setFocusable(false);
		popup.add(new JScrollPane(list));
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					accept();
			}
		});
		textComp.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (!popup.isVisible())
					return;
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					accept();
					break;
				case KeyEvent.VK_ESCAPE:
					popup.setVisible(false);
					break;
				case KeyEvent.VK_UP:
					select(list.getSelectedIndex() - 1);
					break;
				case KeyEvent.VK_DOWN:
					select(list.getSelectedIndex() + 1);
					break;
				default:
					return;
				}
				// consumed keys reach neither the text component's nor its window's bindings
				e.consume();
			}
		});
	}

	public JList getList() {
		return list;
	}

	public JTextComponent getTextComp() {
		return textComp;
	}

	/**
	 * Fills the list and, when updateListData returns true, shows it just below the caret with
	 * its first item selected.
	 */
	public void showPopup() {
		if (!updateListData())
			return;
		select(0);
		textComp.requestFocusInWindow();
		Rectangle r = new Rectangle(0, 0, 0, textComp.getHeight());
		try {
			Rectangle2D caret = textComp.modelToView2D(textComp.getCaretPosition());
			if (caret != null)
				r = caret.getBounds();
		} catch (BadLocationException e) {
			// below the start of the text component then
		}
		popup.pack();
		popup.show(textComp, r.x, r.y + r.height);
	}

	private void select(int index) {
		if (index >= 0 && index < list.getModel().getSize()) {
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		}
	}

	private void accept() {
		Object selected = list.getSelectedValue();
		popup.setVisible(false);
		if (selected != null)
			acceptedListItem(selected);
	}

	/**
	 * Puts the entries into getList(); false leaves the popup hidden.
	 */
	protected abstract boolean updateListData();

	/**
	 * Called with the entry the user chose.
	 */
	protected abstract void acceptedListItem(Object selected);
}
