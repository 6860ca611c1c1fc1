/*
 * Shows image resource 103 centred on a white background. A key press moves on to the next screen
 * once the deadline has passed. Demo builds wait five seconds before a key is accepted, while
 * other builds accept any non-zero key at once.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseCanvas {
	private Image image;
	private final Navigator nextScreen;
	private final long deadline;

	public static final void show(Display display, Displayable next) {
		new SplashScreen(display, next);
	}

	public SplashScreen(Display display, Displayable next) {
		Game game = Game.getInstance();
		nextScreen = new Navigator(display, next);
		// A deadline of 0 is always in the past, so in non-demo builds the first key press leaves
		// the screen.
		deadline = BuildConfig.isDemo() ? System.currentTimeMillis() + 5000L : 0L;
		byte[] raw = game.getImageBytes(103);
		image = Image.createImage(raw, 0, raw.length);
		display.setCurrent(this);
	}

	public final void paint(Graphics g) {
		int x = g.getClipX();
		int y = g.getClipY();
		int width = g.getClipWidth();
		int height = g.getClipHeight();
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		g.drawImage(image, x + width / 2, y + height / 2, Graphics.VCENTER | Graphics.HCENTER);
	}

	public final void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		if (keyCode != 0 && System.currentTimeMillis() > deadline) {
			// The image reference is dropped and a collection requested before leaving, so the
			// bitmap can be reclaimed.
			image = null;
			System.gc();
			nextScreen.goBack();
		}
	}
}
