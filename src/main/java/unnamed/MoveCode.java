package unnamed;

public final class MoveCode {
    public static final int pack(boolean white) {
        // White gets row 1, col 0 and black row 0, col 1, the only codes isInRange accepts when
        // not ranged.
        return pack(white, white ? 1 : 0, white ? 0 : 1, 0);
    }

    // Bits 28-31: row, bits 24-27: col, bit 23: set for black, bits 0-22: index.
    public static final int pack(boolean white, int row, int col, int index) {
        // Row or col above 15 overflows into the neighbouring field; index is masked to 23 bits.
        return (row * 268435456) | (col * 16777216) | (index & 8388607) | (white ? 0 : 8388608);
    }

    public static final boolean isWhite(int code) {
        return (code & 8388608) == 0;
    }

    public static final boolean hasJump(int code) {
        // Reads bit 0, the lowest index bit.
        return (code & 1) != 0;
    }

    public static final int getIndex(int code) {
        return code & 8388607;
    }

    public static final int getRow(int code) {
        return (code & -268435456) >>> 28;
    }

    public static final int getCol(int code) {
        return (code & 251658240) >>> 24;
    }

    public static final int getSpan(int code) {
        return getRow(code) + getCol(code);
    }

    public static final boolean isEmpty(int code) {
        return code == 0;
    }

    /**
     * Index bits are read low first, one letter each: w per row, b per col, uppercase when set.
     * White lists row letters first, black col letters first. Example: white, row 2, col 1, index
     * 5 gives "WwB".
     */
    public static final String describe(int code) {
        StringBuffer sb = new StringBuffer();
        int index = getIndex(code);
        boolean white = isWhite(code);
        int row = getRow(code);
        int col = getCol(code);
        int firstLetter = white ? 119 : 98;
        for (int j = 0; j < (white ? row : col); j++) {
            sb.append((index & 1) == 0 ? (char) firstLetter : Character.toUpperCase((char) firstLetter));
            index >>>= 1;
        }
        int secondLetter = white ? 98 : 119;
        for (int k = 0; k < (white ? col : row); k++) {
            sb.append((index & 1) == 0 ? (char) secondLetter : Character.toUpperCase((char) secondLetter));
            index >>>= 1;
        }
        return sb.toString();
    }

    public static final boolean isInRange(int code, boolean ranged, int frontier) {
        boolean white = isWhite(code);
        int row = getRow(code);
        int col = getCol(code);
        int rowMin = white ? 1 : 0;
        int rowMax = rowMin;
        int colMin = white ? 0 : 1;
        int colMax = colMin;
        if (ranged) {
            // White allows rows 1 to frontier-1 and cols 0 to frontier; black mirrors this.
            rowMax = frontier;
            colMax = frontier;
            if (white) {
                rowMax--;
            } else {
                colMax--;
            }
        }
        return row >= rowMin && row <= rowMax && col >= colMin && col <= colMax;
    }
}
