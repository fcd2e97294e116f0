/*
 * Static helpers for small Swing widgets: a read-only, word-wrapping text area styled as a label,
 * buttons restyled as links, and undecorated popup dialogs placed next to an invoking component.
 * The popup overloads all end in the last one. Overloads that take no dialog supply a new
 * non-modal DragDialog, and every overload passes -1 for any size or position it does not take.
 * That method builds the content, packs the dialog, positions it against the invoker and the
 * screen, applies explicit size and location, and hides the dialog when it loses focus or its
 * close link is pressed.
 */
package semantica.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.border.Border;

/**
 * Collection of static utility methods to perform different miscellaneous tasks
 *
 */
public class SwingUtils
{
    private static final Color LINK_COLOR = Color.blue;
    /**
     * The invisible 1-pixel bottom inset matches HOVER_BORDER's underline, so swapping the two
     * borders on hover never shifts the button's text.
     */
    private static final Border LINK_BORDER = BorderFactory.createEmptyBorder( 0, 0, 1, 0 );
    private static final Border HOVER_BORDER = BorderFactory.createMatteBorder(0, 0, 1, 0, LINK_COLOR);

    /**
     * Casts the event source to JComponent, so it suits only components such as the buttons
     * makeLink attaches it to. Releasing the mouse removes the underline even while the pointer
     * stays over the link; it returns on the next enter.
     */
    private static class LinkMouseListener extends MouseAdapter
    {
        @Override public void mouseEntered(MouseEvent e)
        {
            ((JComponent) e.getComponent()).setBorder( HOVER_BORDER );
        }

        @Override public void mouseReleased(MouseEvent e)
        {
            ((JComponent)e.getComponent()).setBorder(LINK_BORDER);
        }

        @Override public void mouseExited(MouseEvent e)
        {
            ((JComponent)e.getComponent()).setBorder(LINK_BORDER);
        }
    }

    public static JComponent getMultilineLabel( String text )
    { return getMultilineLabel( null, text ); }

    public static JComponent getMultilineLabel( JComponent owner, String text )
    {
        JTextArea label = new JTextArea( text );

        if( owner != null )
        {
            // With an owner, the maximum width is capped at the owner's preferred width while the
            // maximum height stays as it was, so layouts that honour maximum size wrap the text
            // within the owner's width instead of stretching it.
            Dimension size = owner.getPreferredSize();
            size.height = label.getMaximumSize().height;
            label.setMaximumSize( size );
        }

        label.setWrapStyleWord( true );
        label.setLineWrap( true );
        label.setEditable( false );
        label.setFocusable( false );
        label.setOpaque( false );
        label.setBorder( null );
        LookAndFeel.installColorsAndFont(label, "Label.background", "Label.foreground", "Label.font");

        return label;
    }

    public static JButton makeLink( JButton button )
    {
        button.setBorder( LINK_BORDER );
        button.setForeground( LINK_COLOR );
        button.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        button.setFocusPainted( false );
        button.setRequestFocusEnabled( false );
        button.setContentAreaFilled( false );
        // Each call adds another listener, so applying makeLink twice to one button registers two;
        // the same button is returned for chaining.
        button.addMouseListener( new LinkMouseListener() );
        return button;
    }

    public static JDialog popup( JComponent toPopup, JComponent invoker, String closeText, int padding )
    { return popup( new DragDialog( JOptionPane.getFrameForComponent( invoker ), false ),
                    toPopup, invoker, closeText, padding, null ); }

    public static JDialog popup( JComponent toPopup, JComponent invoker, String closeText, int padding,
                                 JComponent northComponent )
    { return popup( new DragDialog( JOptionPane.getFrameForComponent( invoker ), false ),
                    toPopup, invoker, closeText, padding, northComponent ); }

    public static JDialog popup( JComponent toPopup, JComponent invoker, String closeText, int padding,
                                 JComponent northComponent, int width, int height )
    { return popup( new DragDialog( JOptionPane.getFrameForComponent( invoker ), false ),
                    toPopup, invoker, closeText, padding, northComponent, width, height ); }

    public static JDialog popup( JComponent toPopup, JComponent invoker, String closeText, int padding,
                                 JComponent northComponent, int width, int height, int x, int y )
    { return popup( new DragDialog( JOptionPane.getFrameForComponent( invoker ), false ),
                    toPopup, invoker, closeText, padding, northComponent, width, height, x, y ); }

    public static JDialog popup( JDialog popupDialog, JComponent toPopup, JComponent invoker,
                                 String closeText, int padding )
    {
        return popup( popupDialog, toPopup, invoker, closeText, padding, null );
    }

    public static JDialog popup( JDialog popupDialog, JComponent toPopup, JComponent invoker, String closeText,
                                 int padding, JComponent northComponent )
    {
        // -1 for width, height, x or y keeps the packed size or the computed position; any value
        // of 0 or more overrides it.
        return popup( popupDialog, toPopup, invoker, closeText, padding, northComponent, -1, -1 );
    }

    public static JDialog popup( JDialog popupDialog, JComponent toPopup, JComponent invoker, String closeText,
                                 int padding, JComponent northComponent, int width, int height )
    {
        return popup( popupDialog, toPopup, invoker, closeText, padding, northComponent, width, height, -1, -1 );
    }
    
    public static JDialog popup( JDialog popupDialog, JComponent toPopup, JComponent invoker, String closeText,
                                 int padding, JComponent northComponent, int width, int height, int x, int y)
    {
        // Must run before the dialog is displayable, since Swing rejects changing decorations
        // afterwards; a dialog that was already packed or shown cannot be passed in.
        popupDialog.setUndecorated(true);

        JPanel panel = new JPanel();
        panel.setLayout( new BorderLayout() );
        panel.setBorder( BorderFactory.createEmptyBorder( padding, padding, padding, padding ) );
        panel.add( toPopup, BorderLayout.CENTER );

        if(northComponent!=null)
            panel.add(northComponent, BorderLayout.NORTH);

        // The close text becomes a link at the bottom right that hides the popup.
        if(closeText!=null)
        {
            JButton closeButton = makeLink( new JButton( closeText ) );
            closeButton.addActionListener( new PopupCloser( popupDialog ) );
            JPanel closePanel = new JPanel( new BorderLayout() );
            closePanel.add( closeButton, BorderLayout.EAST );
            panel.add( closePanel, BorderLayout.SOUTH );
        }

        popupDialog.getContentPane().setLayout( new BorderLayout() );
        popupDialog.getContentPane().add( panel, BorderLayout.CENTER );

        // Packing yields the size that the placement below tests against the screen; explicit
        // width and height are applied only afterwards and do not affect that choice.
        popupDialog.pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension compSize = invoker.getSize();
        Dimension popupSize = popupDialog.getSize();
        // Throws if the invoker is not showing on screen, so popups must be opened from a visible
        // component.
        Point compLoc = invoker.getLocationOnScreen();

        int locx=compLoc.x;
        int locy=compLoc.y + compSize.height;

        // take screen coordinates in account, put the popup above the component if it does not fit otherwise
        if(locy + popupSize.height > screenSize.height)
            locy = compLoc.y - popupSize.height;
        // If the popup fits neither below nor above, it stays below the invoker. Example: on a
        // 1080-pixel-high screen, an invoker at y 900 that is 30 high and a 200-high popup give
        // 930 + 200 = 1130, which overflows, so locy becomes 900 - 200 = 700.
        if(locy <0)
            locy = compLoc.y + compSize.height;

        // Overflowing on the right aligns the popup's right edge with the invoker's: an invoker at
        // x 1800 that is 100 wide and a 300-wide popup on a 1920-wide screen give 2100, so locx
        // becomes 1800 + 100 - 300 = 1600.
        if(locx + popupSize.width > screenSize.width)
            locx = compLoc.x + compSize.width - popupSize.width;

        popupDialog.setLocation(locx, locy);
        if (width >= 0)
                popupDialog.setSize(width, popupDialog.getSize().height);
        if (height >= 0)
                popupDialog.setSize(popupDialog.getSize().width, height);

        if (x >= 0)
                popupDialog.setLocation(x, popupDialog.getLocation().y);
        if (y >= 0)
                popupDialog.setLocation(popupDialog.getLocation().x, y);

        // Losing focus, for instance to another window, hides the popup rather than disposing it,
        // so the returned dialog can be shown again.
        popupDialog.addWindowFocusListener(new WindowFocusListener()
        {
            public void windowLostFocus(WindowEvent e)
            {
                //just hide the dialog it might get visible again
                e.getComponent().setVisible(false);
            };

            public void windowGainedFocus(WindowEvent e) { }
        });
        popupDialog.setVisible( true );
        return popupDialog;
    }

    private static class PopupCloser implements ActionListener
    {
        private JDialog dialog;

        public PopupCloser(JDialog dialog)
        {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            this.dialog.setVisible(false);
        }
    }
}
