/*
 * A JButton that reserves a strip at its right edge as a drop-down area, with an arrow and a
 * divider painted in it. Mouse listeners keep the dropDown flag in step with where the pointer is.
 * fireActionPerformed re-sends each action with DROPDOWN_MASK added to the modifiers when that
 * flag is set, so listeners can tell an arrow click from a main click. getMargin widens the right
 * margin by the strip width so the label stays clear of the arrow.
 */
package com.dorletec.bordermaker;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class JSplitButton extends JButton
{
	/**
	 * Width in pixels of the drop-down strip; getMargin, isDropDownArea and paintComponent all use
	 * it, which keeps the margin, hit area and painting aligned.
	 */
	private final static int WIDTH = 22;
	/**
	 * Bit ORed into the ActionEvent modifiers when the press came from the drop-down strip;
	 * listeners test (getModifiers() & DROPDOWN_MASK) != 0.
	 */
	public final static int DROPDOWN_MASK = 32; // 0x20
	/**
	 * Whether the pointer was last seen over the drop-down strip; read when the action fires.
	 */
	private boolean dropDown = false;

	/**
	 * Every constructor runs init after the superclass constructor, so mouse tracking is installed
	 * whichever one is used.
	 */
	public JSplitButton()
	{
		super();
		init();
	}
	public JSplitButton(Action a)
	{
		super(a);
		init();
	}
	
	public JSplitButton(Icon icon)
	{
		super(icon);
		init();
	}
	
	public JSplitButton(String text, Icon icon)
	{
		super(text, icon);
		init();
	}
	
	public JSplitButton(String text)
	{
		super(text);
		init();
	}
	
	/**
	 * Falls back to the look-and-feel's Button.margin, then to zero insets, so the result is never
	 * null, and returns a new Insets with WIDTH added on the right, e.g. 2,14,2,14 becomes
	 * 2,14,2,36.
	 */
	public Insets getMargin()
	{
		Insets margin = super.getMargin();
		if(margin == null)
			margin = UIManager.getInsets("Button.margin");
		if(margin == null)
			margin = new Insets(0, 0, 0, 0);
		return new Insets(margin.top, margin.left, margin.bottom, margin.right+WIDTH);
	}
	
	protected void init()
	{
		// Press and enter set the flag from the x position; exit clears it.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				setDropDown(isDropDownArea(e.getX()));
			}
			public void mouseExited(MouseEvent e)
			{
				setDropDown(false);
			}
			public void mouseEntered(MouseEvent e)
			{
				setDropDown(isDropDownArea(e.getX()));
			}
		});
		// Movement inside the button updates the flag as the pointer crosses into or out of the
		// strip before a press.
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e)
			{
				setDropDown(isDropDownArea(e.getX()));
			}
			
		});
	}

	private void setDropDown(boolean dropDown)
	{
		this.dropDown = dropDown;
	}
	
	/**
	 * Rebuilds the event with this button as source, keeping its time and modifiers; a null
	 * command falls back to the button's own action command, and the flag from the last mouse
	 * event decides whether DROPDOWN_MASK is added.
	 */
	protected void fireActionPerformed(java.awt.event.ActionEvent event)
	{
		String actionCommand = event.getActionCommand();
		if(actionCommand == null)
			actionCommand = getActionCommand();
		ActionEvent e = new ActionEvent(
				this,
				ActionEvent.ACTION_PERFORMED,
				actionCommand,
				event.getWhen(),
				event.getModifiers() | (dropDown ? DROPDOWN_MASK : 0)
		);
		super.fireActionPerformed(e);
	}
	
	/**
	 * True right of the strip's left edge: on a 100-pixel-wide button, 100 - 22 = 78, so x of 79
	 * or more.
	 */
	private boolean isDropDownArea(int x)
	{
		return x>getSize().width-WIDTH;
	}
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		Insets margin = getMargin();
		Rectangle r = getBounds();
		
		int x,y;
		
		// draw the arrow
		int width = 7;
		int height = 4;
		// A border must be set, as its insets are read here; with the margin they bound the
		// divider vertically.
		Insets in = getBorder().getBorderInsets(this);
		x = r.width-WIDTH;
		// The divider sits 2 pixels left of the strip, or 6 under a look-and-feel whose name
		// contains motif.
		if (UIManager.getLookAndFeel() != null && UIManager.getLookAndFeel().getName().toLowerCase().contains("motif")) {
			x -=6;
		} else {
			x -=2;
		}
		// Centres the 7x4 arrow: with WIDTH 22, xoff = x + (11 - 3) = x + 8, and on a
		// 30-pixel-high button y = 15 - 2 = 13.
		int xoff = x + (WIDTH/2-width/2);
		y = r.height/2-height/2;
		
		Color color = getForeground();
		// A disabled button draws the arrow in its foreground colour at alpha 100 of 255.
		if(!isEnabled())
		{
			color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 100);
		}
		g2d.setColor(color);
		// Downward triangle with its top edge from xoff to xoff+7 at y and its tip at xoff+3, y+4.
		g2d.fillPolygon(new int[]{xoff, xoff+width, xoff+width/2}, new int[]{y, y, y+height}, 3);
				
		// draw the divider
		color = getBackground().darker();
		Color color1 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 0);
		Color color2 = color;
		// One pixel wide, spanning the height minus the top and bottom margin and border insets.
		Rectangle rect = new Rectangle(x, margin.top+in.top, 1, r.height-margin.bottom-in.bottom-margin.top-in.top);
		rect.x++;
		// Cyclic vertical gradient, transparent at the ends and the darkened background at
		// mid-height, drawn at x+1.
		g2d.setPaint(new GradientPaint(0, rect.y, color1, 0, rect.y+rect.height/2, color2, true));
		g2d.fillRect(rect.x, rect.y, rect.width, rect.height);
		color1 = new Color(Color.WHITE.getRed(), Color.WHITE.getGreen(), Color.WHITE.getBlue(), 0);
		color2 = new Color(Color.WHITE.getRed(), Color.WHITE.getGreen(), Color.WHITE.getBlue(), 100);
		// A half-transparent white line just left of the dark one, with the same fade, gives the
		// divider a light edge.
		rect.x--;
		g2d.setPaint(new GradientPaint(0, rect.y, color1, 0, rect.y+rect.height/2, color2, true));
		g2d.fillRect(rect.x, rect.y, rect.width, rect.height);

	}
	
	/**
	 * Demo showing two buttons under the Motif look and feel; the first prints whether the control
	 * bit is set in each action's modifiers.
	 */
	public static void main(String[] args)
	{
		try 
		{
			UIManager.setLookAndFeel(new MotifLookAndFeel());
		}
		catch (UnsupportedLookAndFeelException e1) 
		{
			e1.printStackTrace();
		}
		JFrame fram = new JFrame();
		fram.getContentPane().setLayout(new FlowLayout());
		
		JSplitButton but = new JSplitButton("Sample");
		but.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				System.out.println((e.getModifiers() & ActionEvent.CTRL_MASK) != 0);
			}
			
		});
		fram.getContentPane().add(but);
		fram.getContentPane().add(new JSplitButton("Sample"));
		
		
		fram.pack();
		fram.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fram.setLocationRelativeTo(null);
		fram.setVisible(true);
	}
}
