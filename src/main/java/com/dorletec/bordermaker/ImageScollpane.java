/*
 * A scroll pane whose view can be panned by dragging the mouse or with the arrow keys, and whose
 * viewport cursor shows which axes can scroll. Every constructor ends in initializeComponents,
 * which wires up the listeners. A mouse press stores the pointer position in curX and curY, and
 * each drag then moves the scroll bars by the distance from that position, so a press must come
 * before the drags it anchors.
 */
package com.dorletec.bordermaker;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageScollpane extends JScrollPane {

  /**
   * Pointer position of the last press or drag, in this pane's coordinates; 0,0 until the first
   * press.
   */
  private int curX, curY;

  public ImageScollpane() {
    super();
    initializeComponents();
  }

  public ImageScollpane(int vsbPolicy, int hsbPolicy) {
    super(vsbPolicy, hsbPolicy);
    initializeComponents();
  }

  public ImageScollpane(Component view) {
    super(view);
    initializeComponents();
  }

  public ImageScollpane(Component view, int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
    initializeComponents();
  }

  private void initializeComponents() {
    getVerticalScrollBar().setUnitIncrement(20);
    getHorizontalScrollBar().setUnitIncrement(20);

    this.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        ImageScollpane.this.onScrollPaneMouseDragged(e);
      }
    });

    this.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        ImageScollpane.this.onScrollPaneMousePressed(e);
      }
    });

    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        ImageScollpane.this.onScrollPaneKeyPressed(e);
      }
    });

    getViewport().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        boolean hScroll;
        boolean vScroll;

        BoundedRangeModel h = getHorizontalScrollBar().getModel();
        BoundedRangeModel v = getVerticalScrollBar().getModel();

        // An axis can scroll when the visible extent is smaller than the model's maximum. For
        // example, an 800-pixel-wide view in a 500-pixel viewport gives 500 < 800, so horizontal
        // scrolling is on.
        hScroll = h.getExtent() < h.getMaximum();
        vScroll = v.getExtent() < v.getMaximum();

        if (hScroll && vScroll) {
          // Both
          getViewport()
              .setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else if (hScroll) {
          // Horizontal
          getViewport().setCursor(
              Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        } else if (vScroll) {
          // Vertical
          getViewport().setCursor(
              Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        } else {
          getViewport().setCursor(Cursor.getDefaultCursor());
        }
      }
    });
  }

  /**
   * Moves one block increment per key press. The scroll bar model clamps the new value to its
   * range, so a press at an edge leaves the bar where it is.
   */
  private void onScrollPaneKeyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_UP) {
      getVerticalScrollBar().setValue(
          getVerticalScrollBar().getValue()
              - getVerticalScrollBar().getBlockIncrement());
    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
      getVerticalScrollBar().setValue(
          getVerticalScrollBar().getValue()
              + getVerticalScrollBar().getBlockIncrement());
    } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
      getHorizontalScrollBar().setValue(
          getHorizontalScrollBar().getValue()
              - getHorizontalScrollBar().getBlockIncrement());
    } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
      getHorizontalScrollBar().setValue(
          getHorizontalScrollBar().getValue()
              + getHorizontalScrollBar().getBlockIncrement());
    }
    // Runs for every key press, whether or not it was one of the four arrows.
    e.consume();
  }

  /**
   * Both branches come to value minus (new - cur). A drag from x 100 to 130 lowers the horizontal
   * value by 30, and a drag to 70 raises it by 30, so the content follows the pointer.
   */
  private void onScrollPaneMouseDragged(MouseEvent e) {
    int newX = e.getX();
    int newY = e.getY();

    if (curX < newX) {
      getHorizontalScrollBar().setValue(
          getHorizontalScrollBar().getValue() - (newX - curX));
    } else {
      getHorizontalScrollBar().setValue(
          getHorizontalScrollBar().getValue() + (curX - newX));
    }

    if (curY < newY) {
      getVerticalScrollBar().setValue(
          getVerticalScrollBar().getValue() - (newY - curY));
    } else {
      getVerticalScrollBar().setValue(
          getVerticalScrollBar().getValue() + (curY - newY));
    }

    // Moves the anchor so the next drag event applies only its own step, not the whole distance
    // since the press.
    curX = newX;
    curY = newY;
  }

  private void onScrollPaneMousePressed(MouseEvent e) {
    curX = e.getX();
    curY = e.getY();
  }
}
