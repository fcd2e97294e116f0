/*
 * Shows a busy indicator, a circle animation beside a message label, as the glass pane of a frame
 * or dialog. Showing the pane sets the wait cursor on the parent window at once but keeps the
 * indicator panel hidden. A one-shot Swing timer reveals the indicator only after the delay, so
 * short tasks show just the cursor. Hiding stops the timer, hides the indicator and restores the
 * default cursor. The pane is transparent and registers no input listeners.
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

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class RadialGlassPane extends JPanel implements ActionListener
{
    private JLabel label;
    private CircleAnimation circleAnimation;
    private JPanel main;
    private String message;
    private Timer timer;
    private JFrame parentFrame;
    private JDialog parentDialog;

    /**
     * Without an explicit delay the indicator appears 300 ms after the pane is shown; a null
     * message leaves the label without text.
     */
    public RadialGlassPane(JDialog parent){this(parent, 300, null);}
    public RadialGlassPane(JDialog parent, String message){this(parent, 300, message);}
    public RadialGlassPane(JDialog parent, int delay, String message)
    {
        parentDialog = parent;
        init(delay, message);
    }
    
    public RadialGlassPane(JFrame parent){this(parent, 300, null);}
    public RadialGlassPane(JFrame parent, String message){this(parent, 300, message);}
    public RadialGlassPane(JFrame parent, int delay, String message)
    {
        parentFrame = parent;
        init(delay, message);
    }
    
    /**
     * Both constructor families end here with at most one of parentFrame or parentDialog set.
     * Components are built before the pane is installed, so label, main and timer exist before
     * anything can call setVisible or setMessage.
     */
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
    }

    // action listener for timer
    public void actionPerformed(ActionEvent e)
    {
        // Runs on the event thread when the delay has elapsed after setVisible(true);
        // setVisible(false) stops the timer first, so a hidden pane never reveals the indicator
        // late.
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
        // Stopping before starting restarts the delay: calling setVisible(true) again 200 ms into
        // a 300 ms delay postpones the indicator to 300 ms after the latest call.
        timer.stop();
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
        this.main = new JPanel();
        this.main.setLayout(new GridBagLayout());
        // Both cells have weight 1, so each takes half the spare width; anchoring the animation
        // EAST and the label WEST pulls them together at the horizontal centre.
        this.main.add(this.circleAnimation,
                new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.EAST,GridBagConstraints.NONE,
                new Insets(5,10,5,10),0,0));
        this.main.add(this.label,
                new GridBagConstraints(1,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,
                new Insets(5,10,5,10),0,0));

        this.main.setOpaque( false );
        this.main.setVisible( true );

        circleAnimation.setDots( 12 );
        circleAnimation.setForeground( Color.BLACK );
        circleAnimation.setPreferredSize( new Dimension( 60, 60 ) );
        circleAnimation.setMinimumSize( circleAnimation.getPreferredSize() );
        circleAnimation.setDotSizeDecrease( 1.0 );
        circleAnimation.setMinimumDotSize( 4.0 );
        circleAnimation.setMinimumDotAlpha( 170 );
        circleAnimation.start();
        circleAnimation.setOpaque( false );

        // This overrides the setVisible(true) above, so the indicator starts hidden and only the
        // timer shows it.
        main.setVisible(false);
        this.setLayout( new BorderLayout() );
        this.setOpaque( false );
        this.add( main, BorderLayout.CENTER );
    }

    public CircleAnimation getCircleAnimation() { return circleAnimation; }
    public JLabel getLabel(){return this.label;}
}
