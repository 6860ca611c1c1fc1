package unnamed;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start, a move by hand and the computer's reply. */
public class PlayTest extends MidletHarness {
	@Test
	public void startsWithSplashThenBoardThenPlaysAndGetsOneReply() throws Exception {
		// The splash first, then after a key the starting board.
		waitUntil("the splash", () -> current() instanceof SplashScreen);
		press(FIRE);
		waitUntil("the board", () -> current() == board());
		Board model = game().model;
		assertEquals(8, model.getWidth());
		assertEquals(2, game().getGameType());
		assertEquals(12, pieces(true));
		assertEquals(12, pieces(false));
		assertTrue(model.blackToMove);
		assertTrue(MoveCode.isWhite(model.getCell(0, 0)));
		assertFalse(MoveCode.isWhite(model.getCell(7, 7)));
		assertEquals(0, model.getCell(3, 3));

		// From (3, 3), LEFT and DOWN reach the piece at (2, 2). It has two ways on, so FIRE
		// only chooses it; FIRE on its landing square (3, 3) plays it.
		press(Canvas.KEY_NUM4, Canvas.KEY_NUM8);
		int before = model.moveCount;
		press(FIRE);
		assertEquals("chosen, not played", before, model.moveCount);
		// FIRE again takes the choice back, so FIRE on (3, 3) plays nothing.
		press(FIRE, Canvas.KEY_NUM6, Canvas.KEY_NUM2, FIRE);
		assertEquals(before, model.moveCount);
		press(OPENING_MOVE);

		// The computer answers once, then the turn comes back and the board unlocks.
		waitUntil("the reply", () -> game().state == 1);
		assertEquals(0, model.getCell(2, 2));
		assertTrue(MoveCode.isWhite(model.getCell(3, 3)));
		assertEquals(before + 2, model.moveCount);
		assertTrue(model.blackToMove);
		assertFalse(game().isActive());
		assertEquals(12, pieces(false));
		Thread.sleep(500);
		board().requestRepaint();
		Thread.sleep(500);
		assertEquals("exactly one reply", before + 2, model.moveCount);
	}
}
