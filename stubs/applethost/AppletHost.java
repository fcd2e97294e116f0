// Stand-in for a browser's applet support (no registry serves one, and Java 17 has no applet viewer): the few
// steps a browser takes for BorderMakerApplet, a frame holding it, init(), start(), shown.
package applethost;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.dorletec.bordermaker.BorderMakerApplet;

public class AppletHost {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("BorderMaker applet");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			BorderMakerApplet applet = new BorderMakerApplet();
			frame.add(applet);
			applet.init();
			applet.start();
			frame.pack();
			frame.setVisible(true);
		});
	}
}
