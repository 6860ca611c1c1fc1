package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The cursor, and the end of a game. */
public class BoardTest extends MidletHarness {
	@Test
	public void poundAndStarJumpBetweenChoosableSquaresAndArrowsWrap() throws Exception {
		showBoard();
		menu("New game");
		waitUntil("the board", () -> current() == board());
		assertEquals(new GridMath(3, 3), cursor());
		// The pieces that can move stand at (0, 2), (2, 2), (4, 2) and (6, 2); both keys wrap.
		press(Canvas.KEY_POUND);
		assertEquals(new GridMath(4, 2), cursor());
		press(Canvas.KEY_POUND, Canvas.KEY_POUND);
		assertEquals(new GridMath(0, 2), cursor());
		press(Canvas.KEY_STAR);
		assertEquals(new GridMath(6, 2), cursor());
		press(Canvas.KEY_STAR);
		assertEquals(new GridMath(4, 2), cursor());
		// LEFT five times wraps to the right edge, RIGHT back over it; DOWN and UP likewise.
		press(Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		assertEquals(new GridMath(7, 2), cursor());
		press(board().getKeyCode(Canvas.RIGHT));
		assertEquals(new GridMath(0, 2), cursor());
		press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, board().getKeyCode(Canvas.DOWN));
		assertEquals(new GridMath(0, 7), cursor());
		press(board().getKeyCode(Canvas.UP));
		assertEquals(new GridMath(0, 0), cursor());
		press(board().getKeyCode(Canvas.LEFT));
		assertEquals(new GridMath(7, 0), cursor());
	}

	@Test
	public void computerTakingTheLastPieceEndsTheGameForBlack() {
		showBoard();
		start(new int[] { 1, 1, MAN }, new int[] { 3, 3, ENEMY });
		// From (3, 3) to (1, 1), FIRE; then (2, 2), FIRE: the computer must take.
		press(Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM8, Canvas.KEY_NUM8, FIRE);
		press(Canvas.KEY_NUM6, Canvas.KEY_NUM2, FIRE);
		waitUntil("the end of the game", () -> current() instanceof Alert);
		assertEquals("Black wins. Game over.", ((Alert) current()).getString());
		assertEquals(0, pieces(true));
	}
}
