package unnamed;

public final class MoveCode {
    public static final int pack(boolean white) {
        // A white piece is one white layer and a black piece one black layer, the only codes
        // isInRange accepts when not ranged.
        return pack(white, white ? 1 : 0, white ? 0 : 1, 0);
    }

    // Bits 28-31: white layers, bits 24-27: black layers, bit 23: set for a black top, bits 0-22:
    // crowns.
    public static final int pack(boolean white, int whites, int blacks, int crowns) {
        // A count above 15 overflows into the neighbouring field; crowns are masked to 23 bits.
        return (whites * 0x10000000) | (blacks * 0x01000000) | (crowns & 0x007FFFFF) | (white ? 0 : 0x00800000);
    }

    public static final boolean isWhite(int code) {
        return (code & 0x00800000) == 0;
    }

    public static final boolean isCrowned(int code) {
        // Reads bit 0, the lowest crown bit.
        return (code & 1) != 0;
    }

    public static final int getCrowns(int code) {
        return code & 0x007FFFFF;
    }

    public static final int getWhiteCount(int code) {
        return (code & 0xF0000000) >>> 28;
    }

    public static final int getBlackCount(int code) {
        return (code & 0x0F000000) >>> 24;
    }

    public static final int getHeight(int code) {
        return getWhiteCount(code) + getBlackCount(code);
    }

    public static final boolean isEmpty(int code) {
        return code == 0;
    }

    /**
     * Crown bits are read low first, one letter each: w per white layer, b per black layer,
     * uppercase when set. A white top lists white letters first, a black top black letters first.
     * Example: white top, 2 white layers, 1 black layer, crowns 5 gives "WwB".
     */
    public static final String describe(int code) {
        StringBuffer sb = new StringBuffer();
        int crowns = getCrowns(code);
        boolean white = isWhite(code);
        int whites = getWhiteCount(code);
        int blacks = getBlackCount(code);
        char firstLetter = white ? 'w' : 'b';
        for (int j = 0; j < (white ? whites : blacks); j++) {
            sb.append((crowns & 1) == 0 ? firstLetter : Character.toUpperCase(firstLetter));
            crowns >>>= 1;
        }
        char secondLetter = white ? 'b' : 'w';
        for (int k = 0; k < (white ? blacks : whites); k++) {
            sb.append((crowns & 1) == 0 ? secondLetter : Character.toUpperCase(secondLetter));
            crowns >>>= 1;
        }
        return sb.toString();
    }

    public static final boolean isInRange(int code, boolean ranged, int frontier) {
        boolean white = isWhite(code);
        int whites = getWhiteCount(code);
        int blacks = getBlackCount(code);
        int whiteMin = white ? 1 : 0;
        int whiteMax = whiteMin;
        int blackMin = white ? 0 : 1;
        int blackMax = blackMin;
        if (ranged) {
            // A white top allows 1 to frontier-1 white layers and 0 to frontier black layers; a
            // black top mirrors this.
            whiteMax = frontier;
            blackMax = frontier;
            if (white) {
                whiteMax--;
            } else {
                blackMax--;
            }
        }
        return whites >= whiteMin && whites <= whiteMax && blacks >= blackMin && blacks <= blackMax;
    }
}
