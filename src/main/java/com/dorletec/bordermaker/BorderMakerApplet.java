/*
 * Runs the application as an applet: init registers this applet with BorderMaker, starts it, and
 * prints any exception.
 */
package com.dorletec.bordermaker;

import javax.swing.JApplet;

public class BorderMakerApplet extends JApplet {

    public void init() {
        try {
            createGUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createGUI() {
        BorderMaker.applet = this;
        BorderMaker.start();
    }
}
