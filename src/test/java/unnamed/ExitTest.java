package unnamed;

import org.junit.Test;
import org.microemu.MIDletBridge;

import gui.mobile.Main;

/** Exit destroys the MIDlet and tells the runtime. */
public class ExitTest extends MidletHarness {
	@Test
	public void exitEndsTheMidlet() {
		showBoard();
		menu("Exit");
		waitUntil("the runtime to drop the MIDlet", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Main));
	}
}
