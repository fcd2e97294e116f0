/*
 * Shows a busy indicator, a circle animation and a message on a translucent gradient panel. The
 * pane is installed as the glass pane of a frame or dialog, or stays a standalone panel when no
 * parent is given. setVisible(true) shows the pane and the wait cursor at once and restarts a
 * one-shot timer whose firing reveals the indicator after the delay. setVisible(false) stops the
 * timer, hides the indicator and the pane, and restores the default cursor. Unlike
 * RadialGlassPane, this pane starts hidden, paints a backdrop behind the indicator and registers
 * input listeners on itself.
 */
package semantica.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;

public class WaitGlassPane extends JPanel implements ActionListener
{
    private JLabel label;
    private CircleAnimation circleAnimation;
    private GradientPanel main;
    private String message;
    private Timer timer;
    private JFrame parentFrame;
    private JDialog parentDialog;

    // without a parent window
    public WaitGlassPane(String message){this((JDialog)null, message);}
    public WaitGlassPane(int delay, String message){this((JDialog)null, delay, message);}

    public WaitGlassPane(JDialog parent){this(parent, 300, null);}
    public WaitGlassPane(JDialog parent, String message){this(parent, 300, message);}
    public WaitGlassPane(JDialog parent, int delay, String message)
    {
        parentDialog = parent;
        init(delay, message);
    }
    
    public WaitGlassPane(JFrame parent){this(parent, 300, null);}
    public WaitGlassPane(JFrame parent, String message){this(parent, 300, message);}
    public WaitGlassPane(JFrame parent, int delay, String message)
    {
        parentFrame = parent;
        init(delay, message);
    }
    
    private void init(int delay, String message)
    {
        this.timer = new Timer(delay, this);
        this.timer.setRepeats(false);
        this.message = message;
        initializeComponents();
        if(parentFrame != null)
            parentFrame.getRootPane().setGlassPane(this);
        else if(parentDialog != null)
            parentDialog.getRootPane().setGlassPane(this);
        // Goes through the overridden setVisible, so the pane starts hidden with the timer stopped
        // and the parent's default cursor set.
        this.setVisible(false);
    }

    // action listener for timer
    public void actionPerformed(ActionEvent e)
    {
        // Fires once per start on the event thread; setVisible(false) stops the timer first, so a
        // hidden pane never reveals the indicator late.
        this.main.setVisible(true);
    }

    public void setMessage(String message){this.label.setText(message);}

    // Used with Timer
    private void setVisibleDelayed()
    {
        super.setVisible(true);
        if(parentFrame != null)
            parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        else if(parentDialog != null)
            parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        timer.stop();
        // Restarting means repeated show calls postpone the indicator until delay ms after the
        // latest call.
        timer.start();
    }
    
    @Override public void setVisible(boolean aFlag)
    {
        if(aFlag)
            setVisibleDelayed();
        else
        {
            if(parentFrame != null)
                parentFrame.setCursor(Cursor.getDefaultCursor());
            else if(parentDialog != null)
                parentDialog.setCursor(Cursor.getDefaultCursor());
            timer.stop();
            this.main.setVisible(false);
            super.setVisible(false);
        }
    }

    protected void initializeComponents()
    {
        this.circleAnimation = new CircleAnimation();
        this.label = new JLabel(this.message);
        this.main = new GradientPanel();

        // Lower opacity of gradient panel
        Color start = main.getBackground();
        // Alpha 0xe6 is 230 of 255, about 90 percent opaque, so the window beneath shows faintly
        // through the backdrop. The end colour is a brighter version of the same panel background.
        start = new Color(start.getRed(), start.getGreen(), start.getBlue(), 0xe6);
        Color end = main.getBackground().brighter();
        end = new Color(end.getRed(), end.getGreen(), end.getBlue(), 0xe6);

        main.setStartColor( start );
        main.setEndColor( end );

        this.main.setLayout(new GridBagLayout());
        this.main.add(this.circleAnimation,
                new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(5,10,5,10),0,0));
        this.main.add(this.label,
                new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,
                new Insets(5,10,5,10),0,0));

        this.main.setOpaque( false );
        this.main.setVisible( true );

        circleAnimation.setDots( 12 );
        // Takes the colour from the current look and feel's progress bar foreground, so the
        // animation follows the installed theme.
        circleAnimation.setForeground( UIManager.getColor("ProgressBar.foreground") );
        circleAnimation.setPreferredSize( new Dimension( 48, 48 ) );
        circleAnimation.setMinimumSize( circleAnimation.getPreferredSize() );
        circleAnimation.setDotSizeDecrease( 1.0 );
        circleAnimation.setMinimumDotSize( 4.0 );
        circleAnimation.setMinimumDotAlpha( 170 );
        circleAnimation.start();
        circleAnimation.setOpaque( false );

        // This overrides the setVisible(true) above, so the indicator starts hidden and only the
        // timer reveals it.
        main.setVisible(false);
        this.setLayout( new BorderLayout() );
        this.setOpaque( false );
        // swallow input events while the pane is shown
        this.addMouseListener( new MouseAdapter(){} );
        this.addMouseMotionListener( new MouseMotionAdapter(){} );
        this.addKeyListener( new KeyAdapter(){} );
        this.addFocusListener( new FocusAdapter(){} );
        this.add( main, BorderLayout.CENTER );
    }

    public CircleAnimation getCircleAnimation() { return circleAnimation; }
    public JLabel getLabel(){return this.label;}
}
