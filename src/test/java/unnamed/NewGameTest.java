package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** New game puts back the starting position, with the first side to move. */
public class NewGameTest extends MidletHarness {
	private static void assertStartingPosition() {
		Board model = game().model;
		assertEquals(12, pieces(true));
		assertEquals(12, pieces(false));
		assertEquals(0, model.getCell(3, 3));
		assertTrue("first side to move", model.blackToMove);
		assertEquals(0, model.moveCount);
		assertEquals("the human's turn", 1, game().state);
	}

	@Test
	public void newGameAfterAMoveByHandStartsOverWithNothingChosen() {
		showBoard();
		press(OPENING_MOVE);
		waitUntil("the reply", () -> game().model.moveCount == 2 && game().state == 1);
		// Chooses the piece at (2, 2) again, then starts a new game.
		press(Canvas.KEY_NUM4, Canvas.KEY_NUM8, FIRE);
		menu("New game");
		waitUntil("the board", () -> current() == board());
		assertStartingPosition();
		// With nothing chosen, FIRE on the empty (3, 3) plays nothing.
		press(FIRE, Canvas.KEY_NUM6, Canvas.KEY_NUM2, FIRE);
		assertEquals(0, game().model.moveCount);
	}

	@Test
	public void newGameAfterTheSecondSideLostStartsWithTheFirstSide() throws Exception {
		showBoard();
		start(new int[] { 2, 2, MAN }, new int[] { 3, 3, ENEMY });
		// The only capture is filled in by itself and leaves the second side without a move.
		press(Canvas.KEY_NUM4, Canvas.KEY_NUM8, FIRE);
		waitUntil("the end of the game", () -> current() instanceof Alert);
		assertFalse(game().model.blackToMove);
		Alert alert = (Alert) current();
		assertEquals("White wins. Game over.", alert.getString());
		showBoard();
		menu("New game");
		waitUntil("the board", () -> current() == board());
		assertStartingPosition();
	}

	@Test
	public void newGameInComVsHumLetsTheComputerPlayTheFirstMoveOnce() throws Exception {
		showBoard();
		menu("Opponents");
		back("Com VS Hum");
		Board model = game().model;
		// Holding the board stops the search after its first pass; there the board is refreshed
		// with the human to move, as the search leaves it halfway down a line.
		synchronized (model) {
			choose("New game");
			Field controller = Game.class.getDeclaredField("controller");
			Field worker = BackgroundTask.class.getDeclaredField("worker");
			controller.setAccessible(true);
			worker.setAccessible(true);
			Thread search = (Thread) worker.get(controller.get(game()));
			waitUntil("the search to wait", () -> search.getState() == Thread.State.BLOCKED);
			model.blackToMove = false;
			onEventThread(game()::refresh);
			model.blackToMove = true;
		}
		waitUntil("the computer's first move", () -> game().model.moveCount > 0 && game().state == 1);
		Thread.sleep(500);
		assertEquals(1, game().model.moveCount);
		assertFalse(game().model.blackToMove);
		assertEquals(12, pieces(true));
	}
}
