/*
 * Checks the rules engine on fresh Board instances, without the MIDlet, by placing pieces on an
 * emptied board of a given kind. The tests cover compulsory capture, multi-jumps chosen square by
 * square, crowning, flying and stepping kings, a blocked side's result, captures in kinds 9 and 5,
 * and a deep search that must leave the position as it found it. Moves are looked up either by
 * index (getMove) or by a path of squares (findMatch, collectCandidates), so both views of the
 * same move list are exercised.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules engine (RuleSet, GameSearch, Board) on positions built with Board.setCell. */
public class RulesTest {
	private static final int MAN = MidletHarness.MAN;
	private static final int ENEMY = MidletHarness.ENEMY;
	/**
	 * Bit 0 set on a piece code is used here as a king, as ENEMY | 1 is for the second side.
	 */
	private static final int KING = MAN | 1;

	/**
	 * The kind is set before placing, and place empties whatever setGameType left, so only the
	 * given pieces remain.
	 */
	private static Board position(int kind, int[]... pieces) throws MoveException {
		Board model = new Board();
		model.setGameType(kind);
		MidletHarness.place(model, pieces);
		return model;
	}

	/**
	 * Packs a square the same way getMove reports its entries, so whole moves compare as int
	 * arrays.
	 */
	private static int cell(int x, int y) {
		return GridMath.pack(x, y);
	}

	/**
	 * Turns x, y pairs into the Vector of GridMath squares that collectCandidates and findMatch
	 * take; an odd count throws at xy[i + 1].
	 */
	private static Vector path(int... xy) {
		Vector selection = new Vector();
		for (int i = 0; i < xy.length; i += 2) {
			selection.addElement(new GridMath(xy[i], xy[i + 1]));
		}
		return selection;
	}

	@Test
	public void captureIsCompulsory() throws Exception {
		Board model = position(2, new int[] { 2, 2, MAN }, new int[] { 3, 3, ENEMY }, new int[] { 6, 2, MAN });
		// The plain step from (6, 2) is dropped because a capture exists, leaving only (2, 2) over
		// (3, 3) to (4, 4).
		assertEquals(1, model.getMoveCount());
		assertArrayEquals(new int[] { cell(2, 2), cell(4, 4) }, model.getMove(0));
	}

	@Test
	public void multipleCaptureIsOfferedSquareBySquareAndTakesEveryPiece() throws Exception {
		Board model = position(2, new int[] { 0, 0, MAN }, new int[] { 1, 1, ENEMY }, new int[] { 3, 3, ENEMY },
				new int[] { 1, 3, ENEMY }, new int[] { 6, 6, ENEMY });
		// With no selection the candidates are starting squares; each selected square narrows them
		// to the next landing squares.
		assertEquals(path(0, 0), model.collectCandidates(null));
		assertEquals(path(2, 2), model.collectCandidates(path(0, 0)));
		// Two ways on from (2, 2), sorted by x.
		assertEquals(path(0, 4, 4, 4), model.collectCandidates(path(0, 0, 2, 2)));
		// A path that stops partway through a capture matches no move, so findMatch returns -1.
		assertEquals(-1, model.findMatch(path(0, 0, 2, 2)));
		int move = model.findMatch(path(0, 0, 2, 2, 4, 4));
		assertTrue(move >= 0);
		model.makeMove(move);
		// The path 0,0 to 2,2 to 4,4 jumps only (1, 1) and (3, 3), so the piece on (1, 3) stays.
		assertEquals(0, model.getCell(1, 1));
		assertEquals(0, model.getCell(3, 3));
		assertEquals(ENEMY, model.getCell(1, 3));
		assertEquals(MAN, model.getCell(4, 4));
		assertFalse(model.blackToMove);
	}

	@Test
	public void manReachingTheFarRowIsCrowned() throws Exception {
		Board model = position(2, new int[] { 2, 6, MAN }, new int[] { 7, 7, ENEMY });
		model.makeMove(model.findMatch(path(2, 6, 1, 7)));
		assertTrue(MoveCode.isCrowned(model.getCell(1, 7)));
	}

	@Test
	public void kingFliesInRussianAndStepsInCheckers() throws Exception {
		// In kind 2 the king at (0, 0) may slide to any of the seven squares (1, 1) to (7, 7); the
		// enemy at (7, 5) is off that diagonal.
		assertEquals(7, position(2, new int[] { 0, 0, KING }, new int[] { 7, 5, ENEMY }).getMoveCount());
		Board checkers = position(4, new int[] { 0, 0, KING }, new int[] { 7, 5, ENEMY });
		assertEquals(1, checkers.getMoveCount());
		assertArrayEquals(new int[] { cell(0, 0), cell(1, 1) }, checkers.getMove(0));
		// A flying king takes from afar and may land on any square beyond.
		Board far = position(2, new int[] { 0, 0, KING }, new int[] { 4, 4, ENEMY });
		// Landing on (5, 5), (6, 6) or (7, 7) gives three captures, while in kind 4 no move leads
		// from (0, 0) to (5, 5).
		assertEquals(3, far.getMoveCount());
		assertEquals(-1, position(4, new int[] { 0, 0, KING }, new int[] { 4, 4, ENEMY }).findMatch(path(0, 0, 5, 5)));
	}

	@Test
	public void sideWithoutMoveLosesExceptInGiveAway() throws Exception {
		int[][] blocked = { { 0, 0, MAN }, { 1, 1, ENEMY }, { 2, 2, ENEMY } };
		Board russian = position(2, blocked);
		assertEquals(0, russian.getMoveCount());
		// The man at (0, 0) is stuck behind (1, 1) and (2, 2); kind 2 reports status 2, kind 3
		// reports 1 for the same position, and a position with moves reports 0.
		assertEquals("Black wins", 2, russian.getStatus());
		assertEquals("White wins", 1, position(3, blocked).getStatus());
		assertEquals(0, position(2, new int[] { 2, 2, MAN }, new int[] { 5, 5, ENEMY }).getStatus());
	}

	@Test
	public void manDoesNotTakeKingInItalian() throws Exception {
		Board king = position(9, new int[] { 1, 2, MAN }, new int[] { 2, 3, ENEMY | 1 });
		// In kind 9 the man cannot jump the king on (2, 3), so its only move is the step to (0,
		// 3); against an uncrowned piece it takes by jumping to (3, 4).
		assertEquals(1, king.getMoveCount());
		assertArrayEquals(new int[] { cell(1, 2), cell(0, 3) }, king.getMove(0));
		Board man = position(9, new int[] { 1, 2, MAN }, new int[] { 2, 3, ENEMY });
		assertArrayEquals(new int[] { cell(1, 2), cell(3, 4) }, man.getMove(0));
	}

	@Test
	public void takenPieceGoesUnderTheTakerInTowers() throws Exception {
		Board laska = position(5, new int[] { 2, 2, MAN }, new int[] { 3, 3, ENEMY }, new int[] { 6, 6, ENEMY });
		laska.makeMove(laska.findMatch(path(2, 2, 4, 4)));
		// After the jump, (4, 4) holds one piece of each side with the first side on top, and the
		// jumped square is empty.
		int tower = laska.getCell(4, 4);
		assertTrue("the taker is on top", MoveCode.isWhite(tower));
		assertEquals(1, MoveCode.getWhiteCount(tower));
		assertEquals(1, MoveCode.getBlackCount(tower));
		assertEquals(0, laska.getCell(3, 3));
	}

	@Test
	public void searchAmongManyKingsRunsToItsEndAndLeavesThePosition() throws Exception {
		// Towers at Normal: four kings a side give the search more records than its first buffer holds.
		int[][] kings = { { 0, 0, KING }, { 2, 0, KING }, { 4, 0, KING }, { 6, 0, KING },
				{ 1, 7, ENEMY | 1 }, { 3, 7, ENEMY | 1 }, { 5, 7, ENEMY | 1 }, { 7, 7, ENEMY | 1 } };
		Board towers = position(1, kings);
		int moves = towers.getMoveCount();
		// Level 3 is Normal; its depth and limit are passed straight to findBestMove.
		TimeControl normal = towers.rules.getTimeControl(3);
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard error goes to a buffer and is restored in finally even if the search throws;
		// the buffer must stay empty afterwards.
		System.setErr(new PrintStream(log));
		try {
			// findBestMove returns a move index, so it must be below the count taken before the
			// search.
			assertTrue(towers.findBestMove(3, normal.depth, normal.limit) < moves);
		} finally {
			System.setErr(err);
		}
		assertEquals("", log.toString());
		// An unchanged move count and every king back on its square show the search undid each
		// move it tried.
		assertEquals(moves, towers.getMoveCount());
		for (int[] king : kings) {
			assertEquals(king[2], towers.getCell(king[0], king[1]));
		}
	}
}
