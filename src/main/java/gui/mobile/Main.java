/*
 * Sets up the MIDlet, keeping one shared BoardCanvas that is shown on start and repainted on
 * pause. The static quit ends the MIDlet through the most recently constructed instance by running
 * destroyApp and then notifyDestroyed.
 */
package gui.mobile;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BoardCanvas;
import unnamed.MathUtil;

public class Main extends MIDlet {
	private static BoardCanvas canvas;
	private static Main instance;

	public Main() {
		instance = this;
		// The canvas is static, so it is built only when no earlier construction left one in
		// place.
		if (canvas == null) {
			canvas = new BoardCanvas(Display.getDisplay(this));
		}
	}

	public final void startApp() throws MIDletStateChangeException {
		canvas.showScreen();
	}

	public final void pauseApp() {
		canvas.requestRepaint();
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		canvas = null;
	}

	public static final void quit() {
		if (instance != null) {
			try {
				instance.destroyApp(false);
				instance.notifyDestroyed();
			} catch (MIDletStateChangeException error) {
				MathUtil.printError(error);
			}
		}
	}
}
