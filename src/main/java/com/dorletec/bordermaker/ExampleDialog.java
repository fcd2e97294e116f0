/*
 * Shows a preview of the example file rendered with the current BorderMakerBean settings and lets
 * the user save it. show() stores the bean, queues an ExampleRunner on the single-thread executor
 * and displays the window. The runner renders through a BorderMakerProcessor that has this dialog
 * as its listener, whose startProcessing and stopProcessing switch the GUI into and out of its
 * busy state. The rendered image goes through setImage into processJpegInternal, which encodes it
 * in memory to report the output size and, for JPG, shows the decoded result. hideExampleDialog
 * releases the image and shuts the executor down.
 */
package com.dorletec.bordermaker;

import com.drew.metadata.Metadata;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import semantica.util.swing.Gbc;
import semantica.util.swing.RadialGlassPane;

/**
 * A dialog that shows a preview of the example file processed with the
 * current settings.
 */
@SuppressWarnings("serial")
public class ExampleDialog extends JDialog implements BorderMakerListener,
        DefaultWindowBoundsHandler
{

    private JButton closeButton;
    private JButton saveButton;
    private JLabel imageLabel;
    private ImageScollpane imageScroll;
    private JPanel mainPanel;
    private JLabel status;
    private BorderMakerBean bean;
    private ImageIcon image;
    /**
     * Seconds the last ExampleRunner took from creating the processor to getting its image; 2350
     * ms gives 2.35.
     */
    public float processingTime;
    private boolean firstTime = true;
    private CardLayout progressCardsLayout;
    /**
     * Title from the last processor run, written on the worker thread and read by save() to build
     * the default file name.
     */
    public String title;
    private File tmpFile;
    /**
     * One worker thread and a queue of one, so at most one task runs and one waits. A newer
     * submission pushes out the waiting task, so only the latest pending request survives. Once
     * shut down, DiscardOldestPolicy drops new tasks silently. The worker ends after 30 idle
     * seconds, so a dialog closed without hideExampleDialog leaves no thread behind.
     */
    private ThreadPoolExecutor exec = new ThreadPoolExecutor( 1, 1, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>( 1 ),
            new ThreadPoolExecutor.DiscardOldestPolicy() );
    private RadialGlassPane glass;
    /**
     * Main frame that hideExampleDialog notifies after releasing this dialog's resources.
     */
    public BorderMakerFrame bm;
    
    /**
     * Constructor
     * <p>
     * @param mainFrame The frame that's the parent of this dialog.
     */
    public ExampleDialog( Frame mainFrame, BorderMakerFrame bm, boolean b )
    {
        // Non-modal, so the main frame stays usable while the preview is open.
        super( mainFrame, false );
        exec.allowCoreThreadTimeOut( true );
        this.bm = bm;
        initializeComponents();
        // The default close only hides the window; the listener below adds the same cleanup the
        // close button runs.
        setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
        addWindowListener( new WindowAdapter()
        {
            
            @Override
            public void windowClosing( WindowEvent e )
            {
                hideExampleDialog();
            }
        } );
    }

    /**
     * Hides the ExampleDialog, releasing the shown image and stopping the
     * processing executor.
     * <p>
     */
    public void hideExampleDialog()
    {
        // Each step has its own guard, so a failure while flushing the image still lets the
        // executor shut down and the frame be told.
        try
        {
            if ( image != null )
            {
                image.getImage().flush();
                image = null;
            }
        } catch ( Exception e2 )
        {
        }
        try
        {
            // shutdownNow interrupts a running render and drops the waiting task; the executor
            // cannot be restarted, so this instance renders nothing after it.
            exec.shutdownNow();
        } catch ( Exception e2 )
        {
        }
        bm.hideExampleDialog();
    }

    private void initializeComponents()
    {
        // Glass pane with a circle animation that covers the dialog while busy; waitGUI shows it
        // and resumeGUI hides it.
        glass = new RadialGlassPane( this );
        closeButton = new JButton();
        saveButton = new JButton();
        imageLabel = new JLabel();
        imageScroll = new ImageScollpane();
        mainPanel = new JPanel();
        status = new JLabel();

        glass.getCircleAnimation().setPaintBackground( true );
        // White at alpha 160 of 255, so the preview stays partly visible behind the animation.
        glass.getCircleAnimation().setBackground( new Color( 255, 255, 255, 160 ) );

        imageLabel.setHorizontalAlignment( SwingConstants.CENTER );
        imageLabel.setVerticalAlignment( SwingConstants.CENTER );
        imageLabel.setOpaque( true );
        closeButton.setText( BorderMaker.getMessage( "close" ) );
        closeButton.setCursor( Cursor.getDefaultCursor() );
        closeButton.addActionListener( new ActionListener()
        {
            
            @Override
            public void actionPerformed( ActionEvent e )
            {
                hideExampleDialog();
            }
        } );
        // Save stays off until resumeGUI, since save() needs a rendered image.
        saveButton.setEnabled( false );
        saveButton.setText( BorderMaker.getMessage( "save" ) );
        saveButton.addActionListener( new ActionListener()
        {
            
            @Override
            public void actionPerformed( ActionEvent e )
            {
                save();
            }
        } );

        imageScroll.setPreferredSize( new Dimension( 200, 200 ) );
        imageScroll.setFocusable( true );
        imageScroll.requestFocusInWindow();
        imageScroll.setViewportView( imageLabel );

        JPanel p = Gbc.createPanel();
        p.setLayout( new GridBagLayout() );
        // Status label in column 0, stretched horizontally; the button bar sits in column 1.
        p.add( status, Gbc.xy( 0, 0 ).horizontal().center() );
        p.add( ButtonBarFactory.buildRightAlignedBar( saveButton, closeButton  ), Gbc.xy( 1, 0 ) );

        status.setHorizontalAlignment( SwingConstants.LEFT );
        // Starts in the same disabled processing state that waitGUI sets.
        status.setText( BorderMaker.getMessage( "processing" ) );
        status.setEnabled( false );
        imageScroll.setBorder( null );
        imageScroll.setViewportBorder( null );

        getRootPane().setDefaultButton( closeButton );

        getContentPane().add( imageScroll, BorderLayout.CENTER );

        JPanel p2 = new JPanel( new BorderLayout() );
        p2.add( new JSeparator( JSeparator.HORIZONTAL ), BorderLayout.NORTH );
        p2.add( p, BorderLayout.SOUTH );
        getContentPane().add( p2, BorderLayout.SOUTH );
    }

    /**
     * Places the left window next to the right one, moving the right window
     * where needed to keep both within the usable screen area.
     */
    public static void tile( Window left, Window right, Dimension targetDimension )
    {

        // The usable area is the bounds of the screen holding the right window minus its insets,
        // such as a taskbar.
        GraphicsConfiguration graphicsConfiguration = right.getGraphicsConfiguration();
        Insets screenInsets =
                Toolkit.getDefaultToolkit().getScreenInsets( graphicsConfiguration );
        int spacing = 10;
        Rectangle screenBounds = new Rectangle( graphicsConfiguration.getBounds() );
        screenBounds.x += screenInsets.left;
        screenBounds.y += screenInsets.top;
        screenBounds.width -= screenInsets.left + screenInsets.right;
        screenBounds.height -= screenInsets.top + screenInsets.bottom;

        Dimension rightSize = right.getSize();
        Point rightLocation = right.getLocation();

        // Left X prediction
        int leftX = rightLocation.x - spacing - targetDimension.width;
        int xBarrier = screenBounds.x + spacing;

        // Right X bounded by prediction
        int rightX = rightLocation.x;
        // Example with a 1920 px wide screen, no insets, right at x 500 and 800 wide, target width
        // 5000: leftX is 500 - 10 - 5000 = -4510, below the barrier 10, so xDiff is 4520,
        // maxRightX is 1920 - 810 = 1110, rightX becomes min(5020, 1110) = 1110 and leftX becomes
        // 10.
        if ( leftX < xBarrier )
        {
            int xDiff = xBarrier - leftX;
            int maxRightX = (screenBounds.x + screenBounds.width) - (spacing + rightSize.width);
            rightX = Math.min(rightX + xDiff, maxRightX);
            leftX = xBarrier;
        }

        // Left bottom Y prediction
        int leftBottomY = rightLocation.y + targetDimension.height;
        int yBottomBarrier = (screenBounds.y + screenBounds.height) - spacing;
        
        // Left Y bounded by prediction
        int leftY = rightLocation.y;
        // Same idea for height: with right at y 100, target height 5000 and a 1080 px screen,
        // leftBottomY 5100 exceeds 1070 by 4030, so leftY becomes max(100 - 4030, 10) = 10 and
        // leftBottomY is capped at 1070.
        if ( leftBottomY > yBottomBarrier )
        {
            int diff = leftBottomY - yBottomBarrier;
            int maxTopY = screenBounds.y + spacing;
            leftY = Math.max(leftY - diff, maxTopY);
            leftBottomY = yBottomBarrier;
        }

        // The right window keeps its y; only its x may change.
        right.setLocation( rightX, rightLocation.y );
        left.setLocation( leftX, leftY );
        // The left window fills the gap up to spacing before the right one; with the numbers above
        // it becomes 1090 by 1060.
        left.setSize( rightX - leftX - spacing, leftBottomY - leftY );
    }

    private void save()
    {
        try
        {
            BorderMakerBean.OutputFormat outputFormat = bean.getOutputFormat();
            Metadata metadata = null;
            // A failure reading metadata is ignored, and the file name is then built with null
            // metadata.
            try {
                metadata = BorderMakerProcessor.readMetadata(bean.getExampleFile());
            } catch (Exception ex) {}
            // Expands the bean's file name pattern with the example file's name, its metadata, the
            // bean's date format and the last rendered title.
            String destinationFilename = BorderMaker.processString(bean.getFileName(),
                    bean.getExampleFile().getName(),
                    metadata,
                    BorderMaker.getDateFormat(bean.getDefaultDateFormat(), bean.getLocale()),
                    title, 0, 1, bean);
            // The default target lies in the example file's own directory.
            File defaultFile = new File(bean.getExampleFile().getParentFile(), destinationFilename);
            // The output format name is the file type description and, in lower case, the
            // extension; a null result saves nothing.
            File saveImage = BorderMaker.saveFile(JOptionPane.getFrameForComponent(this), defaultFile, BorderMaker.getMessage("chooseSaveFile"), outputFormat.name(), outputFormat.name().toLowerCase());
            if (saveImage != null) {
                // Saves the rendered image held in image, not the re-decoded JPEG shown in the
                // label.
                BorderMakerProcessor.saveAsImage( null, bean.getExampleFile(), saveImage, (BufferedImage) image.getImage(), bean );
            }
        } catch ( Exception e )
        {
            // Any failure, including from the file chooser, is rethrown unchecked on the calling
            // thread.
            throw new RuntimeException( e );
        }
    }

    /**
     * Enables or disables the save button.
     * <p>
     */
    public void enableButtons( boolean enabled )
    {
        saveButton.setEnabled( enabled );
    }

    /**
     * Sets an image to show as an example.
     * <p>
     */
    public void setImage( Image i )
    {
        // Replaces the previous preview and re-encodes at once on the calling thread, which is the
        // worker when called from ExampleRunner.
        image = new ImageIcon( i );
        processJpegInternal();
        if ( firstTime )
        {
            firstTime = false;
        }
    }

    /**
     * Sets the bean we're currently using.
     * <p>
     */
    public void setBean( BorderMakerBean bean )
    {
        this.bean = bean;
    }

    /**
     * Starts processing the given bean, and then shows the example window.
     * <p>
     */
    public void show( BorderMakerBean bean )
    {
        setBean( bean );
        process();
        BorderMaker.processWindowPositions( this );
        setVisible( true );
    }

    /**
     * Starts a processing thread for a JPEG with the current settings, and displays
     * the result.
     * <p>
     */
    public void processJpeg()
    {
        // Re-encodes the current image with the bean's present output settings without rendering
        // it again; the queue keeps only the latest waiting request.
        exec.execute( new Runnable()
        {
            
            @Override
            public void run()
            {
                processJpegInternal();
            }
        } );
    }

    private void processJpegInternal()
    {
        // Nothing to re-encode before the first image is rendered.
        if ( image == null ) return;
        String fileSize = "?";
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        ImageIcon ii = null;
        try
        {
            // Encodes into memory only, so the shown size is the byte count the bean's settings
            // would produce.
            BorderMakerProcessor.writeImage( boas, (BufferedImage) image.getImage(), bean );
            fileSize = SemanticaUtil.formatBytes( boas.size() );
            // For JPG the encoded bytes are decoded back so the preview shows compression effects;
            // other formats show the rendered image unchanged.
            if ( bean.getOutputFormat() == BorderMakerBean.OutputFormat.JPG )
            {
                ByteArrayInputStream bais = new ByteArrayInputStream( boas.toByteArray() );
                Image jpegImage = ImageIO.read( bais );
                // Drops the byte buffers early so a large encoding can be collected while the icon
                // is built.
                boas = null;bais = null;
                ii = new ImageIcon( jpegImage );
            } else
            {
                ii = image;
            }
        } catch ( Exception e )
        {
            // The shown image and status stay as they were.
            BorderMaker.showException( e );
            return;
        }

        imageLabel.setIcon( ii );
        boas = null;
        // The message is filled with the formatted size, then the shown icon's width and height.
        status.setText( String.format( BorderMaker.getMessage( "filesize" ),
                fileSize, ii.getIconWidth(), ii.getIconHeight() ) );
        status.setEnabled( true );
    }

    /**
     * Return to normal GUI state, with the normal cursors, and the save button
     * enabled.
     */
    public void resumeGUI()
    {
        setCursor( Cursor.getDefaultCursor() );
        imageScroll.setCursor( Cursor.getDefaultCursor() );
        enableButtons( true );
        glass.setVisible( false );
    }

    /**
     * Set the GUI in a busy state, with a WAIT cursor, and the save button
     * disabled.
     * <p>
     */
    public void waitGUI()
    {
        glass.setVisible( true );
        enableButtons( false );
        status.setText( BorderMaker.getMessage( "processing" ) );
        status.setEnabled( false );
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        imageScroll.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    }

    /**
     * Queues processing of the current bean settings in the background, using
     * this dialog as a watcher.
     * <p>
     */
    public void process()
    {
        // Each runner captures the bean current at this call; a newer call replaces a runner still
        // waiting in the queue.
        exec.execute( new ExampleRunner( bean ) );
    }

    private class ExampleRunner implements Runnable
    {
        private BorderMakerBean bean;
        private BorderMakerProcessor proc;

        public ExampleRunner( BorderMakerBean bean )
        {
            this.bean = bean;
        }

        @Override
        public void run()
        {
            try
            {
                long start = System.currentTimeMillis();
                // Passing this dialog as the listener lets the processor's start and stop events
                // drive waitGUI and resumeGUI.
                proc = new BorderMakerProcessor( bean, ExampleDialog.this );
                // The title is preset from the messages instead of asking the user, so a preview
                // never opens a prompt.
                proc.setAskForTitle( false );
                proc.setTitle( BorderMaker.getMessage("my_title") );
                Image image = proc.processFile( bean.getExampleFile(), false );
                title = proc.getTitle();
                // A null image counts as an interruption: the exception is caught below and the
                // old preview stays.
                if ( image == null ) throw new InterruptedException();

                processingTime = (System.currentTimeMillis() - start) / 1000f;

                setImage( image );
            } catch ( InterruptedException e )
            {
            } catch ( Exception e )
            {
                // Other failures are rethrown unchecked on the executor's worker thread.
                throw new RuntimeException( e );
            }
        }
    }

    /* Implementation of BorderMakerListener */
    @Override
    public void startProcessing( int numFiles )
    {
        // Busy state for the whole render, whatever the file count.
        waitGUI();
    }

    @Override
    public void fileProcessing( File file, String filename, int numFiles, ImageIcon preview )
    {
    }

    @Override
    public void fileProcessed( File sourceFile, String newFile, long size, int numFiles )
    {
    }

    @Override
    public void progress()
    {
    }

    public void subProgress( float percent )
    {
    }

    @Override
    public void stopProcessing()
    {
        // Restores cursors, hides the glass pane and enables saving once the processor stops.
        resumeGUI();
    }
	
    /* Upload events are ignored by the example dialog */
    @Override
    public void uploadStarted( Upload u )
    {
    }
	
    @Override
    public void uploadStopped( Upload u )
    {
    }
	
    @Override
    public void uploaded( Upload u, long uploaded )
    {
    }

    @Override
    public void uploadedSubmitted( Upload upload )
    {
    }

    @Override
    public void awaitingUploads()
    {
    }

    @Override
    public void initializeBounds()
    {
        pack();
        // A 5000 by 5000 target is larger than a typical screen, so tile stretches this dialog
        // over the usable space left of the main frame, moving the frame right if needed.
        tile( this, BorderMaker.mainFrame, new Dimension( 5000, 5000 ) );
    }
}
