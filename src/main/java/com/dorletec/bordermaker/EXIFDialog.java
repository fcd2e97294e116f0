package com.dorletec.bordermaker;

import com.drew.metadata.Metadata;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Format;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import semantica.util.swing.EscapeDialog;
import semantica.util.swing.HeaderPanel;

/**
 * A dialog showing all shown EXIF and default EXIF additions.
 */
@SuppressWarnings("serial")
public class EXIFDialog extends EscapeDialog implements ClipboardOwner
{

    private JButton closeButton;
    private JTable table;
    private JTable properties;
    private JScrollPane tableScroll;
    private JScrollPane propertiesScroll;
    private JSplitPane splitter;
    private CollapsablePanel exifFrame;
    private CollapsablePanel propertiesFrame;

    private boolean chooseMode = false;
    private String chosenTag = null;

    /**
     * Creates a new EXIFDialog, owned by the given Dialog.
     * <p>
     * @param owner     The Dialog that owns this dialog.
     * @param chooseMode Whether the dialog can be used to choose a tag instead
     *                  of just show it.
     */
    public EXIFDialog( Dialog owner, boolean chooseMode )
    {
        super( owner );
        this.chooseMode = chooseMode;
        initializeComponents();
    }

    /**
     * Creates a new EXIFDialog, owned by a Dialog.
     * <p>
     * @param owner     The Dialog that owns this dialog.
     * @param modal      Whether this dialog should be modal or not.
     * @param chooseMode Whether the dialog can be used to choose a tag instead
     *                  of just show it.
     */
    public EXIFDialog( Dialog owner, boolean modal, boolean chooseMode )
    {
        super( owner, modal );
        this.chooseMode = chooseMode;
        initializeComponents();
    }

    /**
     * Creates a new EXIFDialog, owned by a Dialog.
     * <p>
     * @param owner     The Dialog that owns this dialog.
     * @param title      The title for this dialog.
     * @param chooseMode Whether the dialog can be used to choose a tag instead
     *                  of just show it.
     */
    public EXIFDialog( Dialog owner, String title, boolean chooseMode )
    {
        super( owner, title );
        this.chooseMode = chooseMode;
        initializeComponents();
    }

    /**
     * Creates a new EXIFDialog, owned by a Dialog.
     * <p>
     * @param owner     The Dialog that owns this dialog.
     * @param title      The title for this dialog.
     * @param modal      Whether this dialog should be modal or not.
     * @param chooseMode Whether the dialog can be used to choose a tag instead
     *                  of just show it.
     */
    public EXIFDialog( Dialog owner, String title, boolean modal, boolean chooseMode )
    {
        super( owner, title, modal );
        this.chooseMode = chooseMode;
        initializeComponents();
    }

    /**
     * Creates a new EXIFDialog, owned by a Frame.
     * <p>
     * @param owner     The Frame that owns this dialog.
     * @param chooseMode Whether the dialog can be used to choose a tag instead
     *                  of just show it.
     */
    public EXIFDialog( Frame owner, boolean chooseMode )
    {
        super( owner );
        this.chooseMode = chooseMode;
        initializeComponents();
    }

    /**
     * Creates a new EXIFDialog, owned by a Frame.
     * <p>
     * @param owner     The Frame that owns this dialog.
     * @param modal      Whether this dialog should be modal or not.
     * @param chooseMode Whether the dialog can be used to choose a tag instead
     *                  of just show it.
     */
    public EXIFDialog( Frame owner, boolean modal, boolean chooseMode )
    {
        super( owner, modal );
        this.chooseMode = chooseMode;
        initializeComponents();
    }

    /**
     * Creates a new EXIFDialog, owned by a Frame.
     * <p>
     * @param owner     The Frame that owns this dialog.
     * @param title      The title for this dialog.
     * @param chooseMode Whether the dialog can be used to choose a tag instead
     *                  of just show it.
     */
    public EXIFDialog( Frame owner, String title, boolean chooseMode )
    {
        super( owner, title );
        this.chooseMode = chooseMode;
        initializeComponents();
    }

    /**
     * Creates a new EXIFDialog, owned by a Frame.
     * <p>
     * @param owner     The Frame that owns this dialog.
     * @param title      The title for this dialog.
     * @param modal      Whether this dialog should be modal or not.
     * @param chooseMode Whether the dialog can be used to choose a tag instead
     *                  of just show it.
     */
    public EXIFDialog( Frame owner, String title, boolean modal, boolean chooseMode )
    {
        super( owner, title, modal );
        this.chooseMode = chooseMode;
        initializeComponents();
    }

    /**
     * Called by every constructor once the superclass is set up. The click listeners read
     * chooseMode only when a click arrives, so either value takes effect.
     */
    private void initializeComponents()
    {
        // Create all components and all their models
        closeButton = new JButton();
        properties = new JTable();
        table = new JTable();
        tableScroll = new JScrollPane();
        propertiesScroll = new JScrollPane();
        propertiesFrame = new CollapsablePanel( BorderMaker.getMessage( "properties_frame" ), null, propertiesScroll );
        exifFrame = new CollapsablePanel( BorderMaker.getMessage( "exif_frame" ), null, tableScroll );
        propertiesFrame.setCollapsable( false );
        exifFrame.setCollapsable( false );
        properties.setModel( new PropertiesTableModel() );
        splitter = new JSplitPane( JSplitPane.VERTICAL_SPLIT, propertiesFrame, exifFrame );
        // The divider created here ignores every setBorder call. Together with
        // splitter.setBorder(null) below, this leaves the split pane with no visible border or
        // divider edge.
        splitter.setUI( new BasicSplitPaneUI()
        {
            @Override
            public BasicSplitPaneDivider createDefaultDivider()
            {
                return new BasicSplitPaneDivider( this )
                {
                    @Override
                    public void setBorder( Border b )
                    {
                    }
                };
            }
        } );

        splitter.setBorder( null );
        propertiesScroll.setViewportView( properties );
        propertiesScroll.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        // The preferred heights of 120 here and 370 for the EXIF panel set the initial split
        // between the two panes.
        propertiesFrame.setPreferredSize( new Dimension( 300, 120 ) );
        closeButton.setText( BorderMaker.getMessage( "close" ) );
        closeButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                EXIFDialog.this.setVisible( false );
            }
        } );
        properties.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        properties.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                // Only a double-click with the left button acts. Single clicks just select a row.
                if ( e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton( e ) )
                {
                    if ( EXIFDialog.this.chooseMode )
                    {
                        // In choose mode, the value in column 0 of the property row is kept as the
                        // result. The dialog then hides so the caller can read it through
                        // getChosenTag().
                        chosenTag = (String) properties.getValueAt( properties.getSelectedRow(), 0 );
                        setVisible( false );
                    } else
                    {
                        // Outside choose mode, the same column 0 value goes to the system
                        // clipboard, and chosenTag stays unchanged.
                        copyToClipboard( (String) properties.getValueAt( properties.getSelectedRow(), 0 ) );
                    }
                }
            }
        } );
        table.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        table.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mouseClicked( MouseEvent e )
            {
                if ( e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton( e ) )
                {
                    Object tagName = table.getValueAt( table.getSelectedRow(), 0 );
                    // The tag name is wrapped as a placeholder, e.g. "Make" becomes "%x<Make>". It
                    // is stored in chosenTag in both modes, so a copy also changes what
                    // getChosenTag() returns.
                    chosenTag = "%x<" + tagName + ">";
                    if ( EXIFDialog.this.chooseMode )
                    {
                        setVisible( false );
                    } else
                    {
                        copyToClipboard( chosenTag );
                    }
                }
            }
        } );
        tableScroll.setViewportView( table );
        tableScroll.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        exifFrame.setPreferredSize( new Dimension( 300, 370 ) );
        HeaderPanel gradientPanel = new HeaderPanel( ImageFactory.EXIF, BorderMaker.getMessage( "exifHeader" ) );
        gradientPanel.addSeparator();
        
        // Enter closes the dialog.
        getRootPane().setDefaultButton( closeButton );
        JPanel p = new JPanel( new BorderLayout( 10, 10 ) );
        p.setBorder( Borders.DIALOG_BORDER );
        p.add( splitter, BorderLayout.CENTER );
        p.add( ButtonBarFactory.buildCloseBar( closeButton ), BorderLayout.SOUTH );
        
        getContentPane().add( gradientPanel, BorderLayout.NORTH );
        getContentPane().add( p, BorderLayout.CENTER );
    }

    /**
     * Sets the EXIF table model for the given metadata, and shows the dialog.
     * <p>
     */
    public void show( Metadata metadata, Format dateFormat )
    {
        // A new model is built from the given metadata on every call, so the table always shows
        // the last metadata passed in. A tag chosen in an earlier showing is forgotten.
        table.setModel( new EXIFTableModel( metadata, dateFormat ) );
        chosenTag = null;
        super.setVisible( true );
    }

    private void copyToClipboard( String tagName )
    {
        Clipboard clipboard = getToolkit().getSystemClipboard();
        StringSelection ss = new StringSelection( tagName );
        // This dialog is registered as clipboard owner. Losing ownership needs no action, see
        // lostOwnership.
        clipboard.setContents( ss,this );
    }

    @Override
    public void lostOwnership( Clipboard clipboard,Transferable contents )
    {
    }

    /**
     * Returns the chosen tag, or <code>null</code> if nothing was chosen.
     * <p>
     * @return The chosen tag.
     */
    public String getChosenTag()
    {
        // Only a double-click in either table sets this. show() resets it.
        return chosenTag;
    }

}
