package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real MIDlet once per JVM in MicroEmulator's headless mode and drives it as a user
 * would: keys on the current screen, commands on the current list.
 */
public abstract class MidletHarness {
	static final int FIRE = Canvas.KEY_NUM5;
	/** From the centre (3, 3): LEFT, DOWN, FIRE on (2, 2), RIGHT, UP, FIRE on (3, 3). */
	static final int[] OPENING_MOVE = { Canvas.KEY_NUM4, Canvas.KEY_NUM8, FIRE, Canvas.KEY_NUM6, Canvas.KEY_NUM2, FIRE };

	@BeforeClass
	public static void startMidlet() {
		if (MIDletBridge.getCurrentMIDlet() == null) {
			Headless.main(new String[] { "--appclassloader", "system", "gui.mobile.Main" });
		}
		waitUntil("the MIDlet shows a screen", () -> current() != null);
	}

	static Display display() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static Game game() {
		return Game.getInstance();
	}

	static BoardCanvas board() {
		return BoardCanvas.getInstance();
	}

	/** Presses each key on whatever screen is current, on the emulator's event thread. */
	static void press(int... keys) {
		for (int key : keys) {
			onEventThread(() -> {
				Displayable screen = current();
				if (screen instanceof SplashScreen) {
					((SplashScreen) screen).keyPressed(key);
				} else {
					((BoardCanvas) screen).keyPressed(key);
				}
			});
		}
	}

	/** Runs the action where the runtime delivers keys and commands, and waits for it. */
	static void onEventThread(Runnable action) {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		display().callSerially(() -> {
			try {
				action.run();
			} catch (Throwable error) {
				failure.set(error);
			}
			done.countDown();
		});
		try {
			assertTrue("the event thread is stuck", done.await(20, TimeUnit.SECONDS));
		} catch (InterruptedException error) {
			throw new AssertionError(error);
		}
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
	}

	/** Leaves the splash or an alert for the board. */
	static void showBoard() {
		waitUntil("a screen", () -> current() != null);
		Displayable screen = current();
		if (screen instanceof SplashScreen) {
			press(FIRE);
		} else if (screen instanceof Alert) {
			command(Alert.DISMISS_COMMAND, screen);
		}
		waitUntil("the board", () -> current() == board());
	}

	/** Waits for a list holding label, then chooses that entry as the select key does. */
	static void choose(String label) {
		List list = list(label);
		list.setSelectedIndex(indexOf(list, label), true);
		command(List.SELECT_COMMAND, list);
	}

	/** Waits for a list holding label, highlights that entry, then presses the list's Back. */
	static void back(String label) throws Exception {
		List list = list(label);
		list.setSelectedIndex(indexOf(list, label), true);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Command back = (Command) ((Vector) commands.invoke(list)).elementAt(0);
		command(back, list);
	}

	/** Gives the screen the command, as the runtime does when a user picks it. */
	static void command(Command command, Displayable screen) {
		onEventThread(() -> MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, screen));
	}

	/** Waits until the current screen is a list holding label. */
	static List list(String label) {
		waitUntil("a list with " + label, () -> current() instanceof List && indexOf((List) current(), label) >= 0);
		return (List) current();
	}

	static int indexOf(List list, String label) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(label)) {
				return i;
			}
		}
		return -1;
	}

	static void waitUntil(String what, java.util.function.BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException error) {
				throw new AssertionError(error);
			}
		}
	}

	/** The cursor's square as the screen shows it. */
	static GridMath cursor() throws Exception {
		Field x = BoardCanvas.class.getDeclaredField("cursorX");
		Field y = BoardCanvas.class.getDeclaredField("cursorY");
		x.setAccessible(true);
		y.setAccessible(true);
		return new GridMath(x.getInt(board()), y.getInt(board()));
	}

	/** Sets up the position on the game's board with the cursor in the centre, as at a start. */
	static void start(int[]... pieces) {
		onEventThread(() -> {
			try {
				place(game().model, pieces);
			} catch (MoveException error) {
				throw new AssertionError(error);
			}
			board().centerCursor();
			board().reset(true);
		});
	}

	/** Opens the main menu from the board and chooses the entry labelled label. */
	static void menu(String label) {
		press(Canvas.KEY_NUM1);
		choose(label);
	}

	/** Empties the board, then puts each {x, y, code} on it. */
	static void place(Board model, int[]... pieces) throws MoveException {
		for (int x = 0; x < model.getWidth(); x++) {
			for (int y = 0; y < model.getHeight(); y++) {
				if (model.getCell(x, y) != 0) {
					model.setCell(x, y, 0);
				}
			}
		}
		for (int[] piece : pieces) {
			model.setCell(piece[0], piece[1], piece[2]);
		}
	}

	static final int MAN = MoveCode.pack(true);
	static final int ENEMY = MoveCode.pack(false);

	/** Counts the pieces of the first (white == true) or second side on the board. */
	static int pieces(boolean white) {
		Board model = game().model;
		int count = 0;
		for (int x = 0; x < model.getWidth(); x++) {
			for (int y = 0; y < model.getHeight(); y++) {
				int cell = model.getCell(x, y);
				if (cell != 0 && MoveCode.isWhite(cell) == white) {
					count++;
				}
			}
		}
		return count;
	}
}
