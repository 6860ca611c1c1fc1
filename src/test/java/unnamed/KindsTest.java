/*
 * Switches the running game through twelve kinds on the event thread and checks each one: a square
 * board, both sides holding the rule set's limit of pieces, the first side to move with at least
 * one move, and one computer reply after move 0.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each kind of MainMenu.showVariant sets up its board and plays. */
public class KindsTest extends MidletHarness {
	@Test
	public void everyKindSetsUpItsBoardAndPlaysAMoveAndAReply() {
		showBoard();
		for (int kind : new int[] { 7, 4, 14, 13, 3, 9, 5, 10, 2, 8, 18, 1 }) {
			onEventThread(() -> game().setGameType(kind));
			Board model = game().model;
			assertEquals(kind, game().getGameType());
			// Kind 5 plays on a seven-square board; every other kind listed uses eight.
			assertEquals(kind == 5 ? 7 : 8, model.getWidth());
			assertEquals(model.getWidth(), model.getHeight());
			assertEquals("kind " + kind, model.rules.limit, pieces(true));
			assertEquals("kind " + kind, model.rules.limit, pieces(false));
			assertTrue(model.blackToMove);
			assertTrue(model.getMoveCount() > 0);
			onEventThread(() -> game().makeMove(0));
			// Move count 2 with state 1 means the reply was played and the turn came back.
			waitUntil("the reply in kind " + kind, () -> model.moveCount == 2 && game().state == 1);
		}
	}
}
