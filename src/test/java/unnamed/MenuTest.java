/*
 * Drives the main menu and its lists through the harness: opening the menu with a key, switching
 * opponents, picking a difficulty, viewing About, and pausing and resuming the MIDlet. Each test
 * first reaches the board with showBoard. It then reads the game's state directly, using
 * reflection for the search's private depth fields.
 */
package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main menu and its lists, pause and resume. */
public class MenuTest extends MidletHarness {
	/**
	 * Opens Opponents from the board and leaves the list with Back once label is highlighted; the
	 * tests then find the highlighted entry applied.
	 */
	private static void opponents(String label) throws Exception {
		menu("Opponents");
		back(label);
	}

	/**
	 * Chooses from a list that is already showing, unlike menu, which first presses a key on the
	 * board.
	 */
	private static void newGame() {
		choose("New game");
		waitUntil("the board", () -> current() == board());
	}

	@Test
	public void anyOtherKeyOpensTheMenuAndBackReturnsToTheBoard() throws Exception {
		showBoard();
		// NUM3 does nothing else on the board here, so it opens the menu.
		press(Canvas.KEY_NUM3);
		List menu = list("Continue");
		String[] entries = { "Continue", "New game", "Opponents", "Difficulty", "About", "Exit" };
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], menu.getString(i));
		}
		back("Continue");
		waitUntil("the board", () -> current() == board());
	}

	@Test
	public void continueAfterComVsHumTurnsTheBoardAndTheComputerMoves() throws Exception {
		showBoard();
		opponents("Hum VS Com");
		newGame();
		// The game is already running when the opponents change, so Continue, not New game, is
		// what hands the first move to the computer.
		opponents("Com VS Hum");
		assertTrue("the board turns", game().options.flipped);
		choose("Continue");
		waitUntil("the computer's move", () -> game().model.moveCount == 1 && game().state == 1);
		// After the computer's first move, the second side is to move.
		assertFalse(game().model.blackToMove);
	}

	@Test
	public void humVsHumIsKeptOnBackAndNobodyAnswers() throws Exception {
		showBoard();
		opponents("Hum VS Hum");
		// Hum VS Hum is stored as mode 1 and leaves the board unturned.
		assertEquals(1, game().options.mode);
		assertFalse(game().options.flipped);
		choose("Opponents");
		List list = list("Hum VS Hum");
		assertEquals("Hum VS Hum", list.getString(list.getSelectedIndex()));
		back("Hum VS Hum");
		newGame();
		// With no computer side, the move is played, the turn returns at once and no search is
		// running.
		press(OPENING_MOVE);
		assertEquals(1, game().model.moveCount);
		assertEquals(1, game().state);
		assertFalse(game().isActive());
	}

	@Test
	public void difficultyChosenSetsTheComputersSearch() throws Exception {
		showBoard();
		opponents("Hum VS Com");
		choose("Difficulty");
		back("Easy");
		// Easy is stored as level 2, the same number getTimeControl takes below.
		assertEquals(2, game().options.level);
		newGame();
		press(OPENING_MOVE);
		waitUntil("the reply", () -> game().model.moveCount == 2 && game().state == 1);
		TimeControl plan = game().model.rules.getTimeControl(2);
		assertEquals(plan.depth, searchField("iterDepth"));
		assertEquals(plan.limit, searchField("depthLimit"));
	}

	/**
	 * getInt on the model only succeeds if the model is a GameSearch, which is where these private
	 * fields are declared.
	 */
	private static int searchField(String name) throws Exception {
		Field field = GameSearch.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(game().model);
	}

	@Test
	public void aboutShowsTheSplashAndAnyKeyReturnsToTheMenu() throws Exception {
		showBoard();
		menu("About");
		waitUntil("the splash", () -> current() instanceof SplashScreen);
		// Any key on the splash returns to the menu, where Back with About highlighted leads to
		// the board.
		press(Canvas.KEY_NUM9);
		back("About");
		waitUntil("the board", () -> current() == board());
	}

	@Test
	public void resumeShowsTheBoardNotTheSplash() throws Exception {
		showBoard();
		// Pauses and starts the MIDlet as the runtime would; the sleep gives any screen change
		// from startApp time to land before the check.
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		Thread.sleep(300);
		assertTrue(current() == board());
	}
}
