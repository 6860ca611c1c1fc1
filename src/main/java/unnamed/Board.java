/*
 * Fills a GameSearch board from the rules' zones and reports whether the game is over. It also
 * turns a partial selection of cells into the next legal choices. Each generated move is read as
 * an int array of cells packed with GridMath.pack. collectCandidates offers the cells that may
 * extend a selection, and findMatch finds the move that a completed selection spells out.
 */
package unnamed;

import java.util.Vector;

public final class Board extends GameSearch {

	public Board() {
		super(2);
		populate();
	}

	/**
	 * Returns 0 while any move remains. Once none does, the result is 1 or 2 depending on the side
	 * to move, and rules.isLastPlayerWins swaps which side gets which number.
	 */
	public final int getStatus() {
		if (getMoveCount() > 0) {
			return 0;
		}
		if (rules.isLastPlayerWins()) {
			return blackToMove ? 1 : 2;
		}
		return blackToMove ? 2 : 1;
	}

	public final void populate() {
		try {
			markOffBoard();
			// Zones 1 and 2 get pieces packed with true and false; any other zone keeps what
			// markOffBoard left. Any exception here is printed, not thrown.
			for (int row = 0; row < getWidth(); row++) {
				for (int col = 0; col < getHeight(); col++) {
					switch (rules.getZone(row, col)) {
					case 1:
						setCell(row, col, MoveCode.pack(true));
						break;
					case 2:
						setCell(row, col, MoveCode.pack(false));
						break;
					}
				}
			}
			setGameType(rules.getVariant());
			moveCount = 0;
			setBlackToMove(true);
		} catch (Exception error) {
			MathUtil.printError(error);
		}
	}

	public final boolean isMarked(int row, int col) {
		return rules.isBasicSquare(row, col);
	}

	public final boolean isFixed(int row, int col) {
		return rules.isPlayableSquare(row, col);
	}

	public final boolean isPacked() {
		return rules.isPacked();
	}

	public final String getLabel(int row, int col) {
		return rules.keyAt(row, col);
	}

	/**
	 * With an empty or null selection, each move offers its first cell. Otherwise a move offers
	 * the cell right after the selection, but only if the selection is a prefix of it. For
	 * example, a selection [a, b] and a move [a, b, c] offer c, while a move [a, d, c] or [a, b]
	 * offers nothing.
	 */
	public final Vector collectCandidates(Vector selection) {
		Vector next = new Vector();
		for (int move = 0; move < getMoveCount(); move++) {
			int[] line = getMove(move);
			GridMath item = null;
			if (selection == null || selection.size() == 0) {
				item = new GridMath(line[0]);
			} else if (selection.size() < line.length) {
				int index;
				for (index = 0; index < selection.size(); index++) {
					GridMath selected = (GridMath) selection.elementAt(index);
					if (GridMath.pack(selected.x, selected.y) != line[index]) {
						break;
					}
					if (index + 1 == selection.size()) {
						item = new GridMath(line[index + 1]);
						break;
					}
				}
			}
			if (item == null) {
				continue;
			}
			int index;
			for (index = 0; index < next.size(); index++) {
				GridMath existing = (GridMath) next.elementAt(index);
				if (existing.equals(item)) {
					item = null;
					break;
				}
				// The result is kept without duplicates and sorted by x, then y. A new cell
				// goes before the first entry that is greater.
				if (!(existing.x > item.x || (existing.x == item.x && existing.y > item.y))) {
					continue;
				}
				next.insertElementAt(item, index);
				item = null;
				break;
			}
			if (item != null) {
				next.addElement(item);
			}
		}
		return next;
	}

	/**
	 * Returns the index of the first move whose cells equal the selection one by one and in order,
	 * or -1 if none does, including for a null selection.
	 */
	public final int findMatch(Vector selection) {
		for (int move = 0; move < getMoveCount(); move++) {
			int[] line = getMove(move);
			if (selection == null || selection.size() != line.length) {
				continue;
			}
			int index;
			for (index = 0; index < line.length; index++) {
				GridMath current = (GridMath) selection.elementAt(index);
				if (GridMath.pack(current.x, current.y) != line[index]) {
					break;
				}
				if (index + 1 == line.length) {
					return move;
				}
			}
		}
		return -1;
	}

}
