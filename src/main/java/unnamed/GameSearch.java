/*
 * Holds a board as a bordered one-dimensional int array, generates the moves for the side to move,
 * applies and reverts them, and runs an iterative-deepening alpha-beta search to choose one.
 * Generation first looks for capture sequences through findThreatMoves and its recursive
 * generateChain and generateJumpChain helpers, and falls back to generateCandidates only when none
 * exist. Both append fixed-size records into moveRecords at recordEnd. generateMoves then turns
 * each record into one or more public paths in moveList, and makeMove maps a path index back to
 * its record. The search reuses the record buffer as a stack, where each negamax node appends its
 * moves and a principal-variation slot after its parent's, and pairs every applyMove with an
 * undoMove while blackToMove names the mover.
 */
package unnamed;

import java.util.Vector;

/*
 * エンジンの主要クラス。
 * 候補手生成・評価・探索など、ゲーム本体のほぼすべてを処理する。
 */
public class GameSearch
{
    // 盤面を表す1次元配列（0=空き, 1=盤外, それ以外=タワー）
    private final int[] cells = new int[16*16];

    // 盤端の行を判定するための境界位置
    private int upperLimit, lowerLimit;

    // 盤面上のタワーの位置を列挙したリスト
    private int[] occupiedList;  // 盤面上のコマの位置を列挙したリスト
    /**
     * Only entries for cells listed in occupiedList are meaningful; applyMove and undoMove keep
     * both arrays in step as towers move, vanish and return.
     */
    private int[] occupiedIndex = new int[cells.length];  // occupiedList の逆引き配列

    // 移動・取りに使う方向ベクトル
    private static final int[] diagDirsA = new int[] { 14-1, 14+1 }; // 黒の斜め前方
    /**
     * Rows are 14 cells apart, so ±14 is a straight step between rows, ±1 a step along a row, and
     * ±13 and ±15 are diagonals; black's forward tables add to the index and white's subtract.
     */
    private static final int[] diagDirsB = new int[] { -14+1, -14-1 }; // 白の斜め前方
    /**
     * Used for flagged lines by default, and for captures when captureMode is neither 0 nor 2.
     */
    private static final int[] diagDirs = new int[] { -14+1, -14-1, 14-1, 14+1 }; // 汎用的な斜め方向
    /**
     * Sideways plus one forward step; used for unflagged steps when stepMode is 1 and for captures
     * when captureMode is 2.
     */
    private static final int[] rowDirsA = new int[] { -1, 14, 1 }; // 黒の横・前方
    private static final int[] rowDirsB = new int[] { -1, -14, 1 }; // 白の横・前方
    private static final int[] orthoDirs = new int[] { -14, -1, 14, 1 }; // 縦横方向
    private static final int[] allDirs = new int[] { -14, -14-1, -1, 14-1, 14, 14+1, 1, -14+1 };  // 全8方向

    // ルールセット
    public final RuleSet rules;

    // 駒の種類によって変化する各種パラメータ
    private int[] lineDirs;  // 行方向移動の方向
    private int[] jumpDirs;  // 飛び越えの方向
    /**
     * Reset for the side to move by each findThreatMoves call and read by generateChain, so it
     * only holds for the current generation pass.
     */
    private int[] checkDirs; // 取りの方向
    /**
     * When true, a capture lowers a count nibble of the captured tower instead of removing it, and
     * the mover's tower grows by the same amount (see applyMove).
     */
    private boolean packedMode;
    /**
     * Flagged towers move exactly one cell along lineDirs instead of sliding while cells are
     * empty.
     */
    private boolean singleStep;
    /**
     * 0 keeps every capture sequence; other values let shouldPrune keep only the best by length,
     * then by a flagged mover (3, 4), by flagged captured pieces (2, 4), and by the earliest
     * flagged capture (4).
     */
    private int pruneMode;
    /**
     * Applies when an unflagged capturer lands on the far row: 1 ends the sequence there with the
     * flag, 2 flags it only if the sequence ends at that landing, anything else continues as a
     * flagged tower.
     */
    private int moveType;
    /**
     * True: a flagged tower captures only an adjacent piece and lands just past it; false: it may
     * slide over empty cells before and after the captured piece.
     */
    private boolean jumpMode;
    /**
     * In sliding capture mode, limits the landing to the cell right past the captured piece and
     * lets the next capture go on in the same direction.
     */
    private boolean cyclic;
    /**
     * Chooses the sign of the score when the side to move has no move at all.
     */
    private boolean lastPlayerWins;
    /**
     * When false, unflagged towers cannot capture flagged ones.
     */
    private boolean allowBlocked;
    private int stepMode;
    private int captureMode;
    /**
     * Written into a fully captured cell while a sequence is explored: 0 leaves it free for later
     * landings and slides, 1 blocks it like a border cell.
     */
    private int emptyMarker = 0; // 空き判定値

    // ゲームの状態
    public int gameType;
    /**
     * Also read by initWeights when the evaluation tables are filled.
     */
    public int moveCount;  // 手数
    /**
     * applyMove and findThreatMoves also pick the count nibble from it, so it must still name the
     * mover when a move is applied.
     */
    public boolean blackToMove = true;  // 手番はこの変数が持つ
    /**
     * True when the last generateMoves produced capture records; makeMove passes it to applyMove,
     * and expandRecord uses it to decide whether record fields 4 and 5 hold data.
     */
    private boolean expandGroups = false;      // 取りのある手を展開しているかどうか

    // 手記録リスト
    // データ構造：
    //   [0] 始点の位置
    //   [1] 終点の位置
    //   [2] 移動するタワーの値
    //   [3] occupiedList での要素番号
    //   [4] 終点のタワーに付け加えるフラグ
    //   [5] 取りのある手では取る駒の数
    //   [6..] 取る駒ごとの occupiedList の要素番号と元の値
    private int recordSize = 16*4; // 初期容量
    /**
     * Records sit recordSize ints apart; generateMoves fills them from offset 0, while the search
     * starts at offset recordSize because slot 0 then holds the saved principal variation. Grown
     * by nextRecord.
     */
    private int[] moveRecords = new int[0x1770]; // 初期容量
    private int recordEnd = 0;  // 記録済み領域の終端位置（挿入位置）
    /**
     * Each element is an int array of cells converted by indexToCell: the start, any intermediate
     * landings, then the end.
     */
    private Vector moveList = new Vector();  // 手リスト

    // 取りの方向を記録するワークリスト
    private int[] scratch = new int[2000];
    /**
     * True only inside generateMoves; while set, each capture's direction is stored in scratch at
     * the same offset as its record entry so expandRecord can later rebuild landing cells.
     */
    private boolean collecting = false;

    // LARGE_BOARD の設定
    private boolean largeBoard = false;

    // 暫定最善手の記録（shouldPrune で使用）
    private int bestLength;  // 最善手の記録長
    private int bestCount;   // 最善手で取る駒のうちフラグ付きの数
    private boolean bestFlag;   // 最善手の動く駒にフラグがあるかどうか
    /**
     * 1-based position of the earliest flagged capture in the best sequence, or 1000 when it takes
     * none.
     */
    private int bestLevel;

    /**
     * Offset where the current node's capture records begin; shouldPrune moves a strictly better
     * record here.
     */
    private int saveStart;
    /**
     * Equals the color bit 0x00800000 of the mover's towers, 0 for black; set in findThreatMoves
     * and also read by generateCandidates.
     */
    private int playerBit;    // 手番側の「色フラグ」
    private int stoneDelta;   // 教会の階数のビットパターン（ステップ）
    private int stoneMask;    // 教会の階数のビットパターン（マスク）

    // AI のためのワーク
    public boolean stopRequested;
    /**
     * requestStop can zero these from another thread, which makes every later negamax node take
     * its static exits so the search unwinds quickly.
     */
    private volatile int depthLimit, iterDepth;
    /**
     * Starts at 1 for the root; scores for a side with no move add or subtract it so quicker wins
     * rank higher.
     */
    private int ply;   // 現在の深さ
    /**
     * Offset of the next stored principal-variation move to try first, or -1 once that line is
     * used up.
     */
    private int pvCursor;
    /**
     * Per-cell bonus for unflagged black towers; cellWeightB holds the white values.
     */
    private int[] cellWeightA = new int[16*16];
    private int[] cellWeightB = new int[16*16];
    /**
     * Indexed by a tower's low two bits plus bits 23 to 31 shifted down, giving 2048 entries.
     */
    private int[] patternScores = new int[2048];
    /**
     * Score for a flagged black tower outside game types 1 and 5; minWeight is its negation for
     * white.
     */
    private int maxWeight, minWeight;   // フラグ付きのタワーの評価値

    public GameSearch(int gameType)
    {
        this.gameType = gameType;
        rules = new RuleSet(gameType);
        // Must run before move generation: it sets recordSize, the far-row limits and the border
        // of 1s that generation reads.
        initState();

        RuleSet.computeScores(patternScores);
        refreshMoves();
    }

    public final int getWidth() { return rules.getWidth(); }
    public final int getHeight() { return rules.getHeight(); }

    /*
     * 引数の手をもとに状態を変更する。
     */
    public final void makeMove(int index)
    {
        // The index refers to a moveList path, not a record; several paths can come from one
        // capture record, and they all apply that same record since only intermediate landings
        // differ.
        if (index < 0 || index >= getMoveCount())
        {
            MathUtil.printError("index = " + index + ", moves count = " + getMoveCount());
            return;
        }

        // findMoveOwner expands records against the current cells, so it must run before applyMove
        // changes the board; generateMoves started at offset 0, so record k starts at
        // k*recordSize.
        applyMove(findMoveOwner(index) * recordSize, expandGroups);
        blackToMove = !blackToMove;
        ++moveCount;
        // Regenerating rebuilds occupiedList from cells, which drops the negative entries left for
        // removed towers.
        refreshMoves();
    }

    /*
     * 引数の手を実際に指す。
     */
    private void applyMove(int index, boolean expand)
    {
        // index is an offset into moveRecords. With expand false only fields 0 to 3 are read, as
        // generateCandidates writes them.
        int start = moveRecords[index];
        int end = moveRecords[index+1];
        int num;
        int tower = cells[start];

        cells[start] = 0;  // 移動開始位置をクリア

        int i;
        int height;
        int bit, delta, mask;
        num = moveRecords[index+3];
        // The moving tower keeps its occupiedList slot; only its cell index changes.
        occupiedList[num] = end;  // occupiedList を更新
        occupiedIndex[end] = num;

        if (expand)
        {
            final int n = moveRecords[index+5];

            // 取る駒を処理し、occupiedList を更新する
            num = index+6;

            if (packedMode)
            {
                // bit starts at 1 shifted by the tower's total of both nibbles; each captured
                // piece takes the next higher bit, which is set in the mover only when that piece
                // had flag bit 0. Example: nibbles 2 and 1 give a first bit of 8.
                bit = 1 << ((tower & 0xF0000000) >>> 28) +
                            ((tower & 0x0F000000) >>> 24);

                if (blackToMove)
                {
                    delta = 0x01000000;
                    mask = 0x0F000000;
                    // The mover's nibble grows by the number captured, the same nibble that each
                    // capture lowers on the captured towers.
                    tower += (n << 24);
                }
                else
                {
                    delta = 0x10000000;
                    mask = 0xF0000000;
                    tower += (n << 28);
                }

                for (i = 0; i < n; ++i)
                {
                    final int j = moveRecords[num];
                    num += 2;

                    height = occupiedList[j];
                    final int visitTower = cells[height];
                    if ((visitTower & 0x00000001) != 0)
                    {
                        // フラグ付きの駒を取ったら記録する
                        tower |= bit;
                    }

                    // Keeps bits 23 to 31, lowers the capturer's nibble by one and shifts bits 0
                    // to 22 down one place, dropping the old flag bit. Example: 0x21800000
                    // captured by black becomes 0x20800000.
                    int changed = (visitTower & 0xFF800000) - delta +
                                    ((visitTower & 0x007FFFFF) >>> 1);  // 階数を下げる
                    // An exhausted nibble either removes the tower, when both nibbles are empty,
                    // or flips its color bit; 0x20800000 becomes 0x20000000.
                    if ((changed & mask) == 0)
                    {
                        if ((changed & 0xFF000000) == 0)
                        {
                            // 教会を除去する
                            cells[height] = 0;
                            // A negated cell index marks the slot removed, so generation and
                            // evaluate skip it and undoMove can bring it back.
                            occupiedList[j] = -height;  // 除去されたマークをつける
                        }
                        else
                            // 色ビットを反転する
                            cells[height] = changed ^ 0x00800000;
                    }
                    else
                    {
                        cells[height] = changed;  // 教会の階層を下げる
                    }

                    bit <<= 1;
                }
            }
            else
            {
                for (i = 0; i < n; ++i)
                {
                    final int j = moveRecords[num];
                    num += 2;

                    height = occupiedList[j];
                    cells[height] = 0;          // 教会を除去する
                    occupiedList[j] = -height;  // 除去されたマークをつける
                }
            }

            // Field 4 is the 0 or 1 flag the generator chose for the landing.
            cells[end] = tower | moveRecords[index+4];  // 終点のセル更新
        }
        else
        {
            // 盤端の行に着いたらフラグを付ける
            if (end <= lowerLimit || end >= upperLimit)
                tower |= 1;

            // A non-capture sets the flag when end is in row 0 (index at most lowerLimit) or the
            // last row (at least upperLimit), whichever side moved.
            cells[end] = tower;
        }
    }

    /*
     * applyMove で指した手を戻す。
     */
    private void undoMove(int index, boolean expand)
    {
        // Needs the same index and expand as the matching applyMove, with the board as that move
        // left it.
        int start = moveRecords[index];
        int end = moveRecords[index+1];

        cells[end] = 0;     // 移動終了位置をクリア
        // Field 2 is the tower before the move, so packed-mode gains and new flags are discarded.
        cells[start] = moveRecords[index+2];
        int num = moveRecords[index+3];
        occupiedList[num] = start;  // occupiedList を元に戻す
        occupiedIndex[start] = num;

        int height;
        if (expand)
        {
            final int n = moveRecords[index+5];

            // i starts at the saved value of the last capture; going last to first lets a tower
            // hit more than once end with the value saved before its first hit. Example: n = 2
            // gives i = index+9, then index+7.
            int i = index+5 + (n << 1);
            num = n;
            while (num > 0)
            {
                final int j = moveRecords[i-1];
                height = occupiedList[j];
                // Only fully removed towers have a negative entry; reduced ones stayed listed and
                // just get their value back.
                if (height < 0)
                {
                    // 除去された教会を復活させる
                    height = -height;
                    occupiedList[j] = height;
                    occupiedIndex[height] = j;
                }

                cells[height] = moveRecords[i];
                i -= 2;
                --num;
            }
        }
    }

    // 評価関数
    // 基準は先手番なので、先手番 = 正とする。
    // 後手番であれば符号を変えること
    private int evaluate()
    {
        // Reads occupiedList and cells directly, so it scores the position applyMove left without
        // a regenerate.
        int score = 0;
        int k;

        switch (gameType)
        {
          case 1:
          case 5:
            for (int i = 0; i < occupiedList.length; ++i)
            {
                if ((k = occupiedList[i]) > 0)
                {
                    int t = cells[k];
                    // Bits 0 and 1 plus bits 23 to 31 moved down to bits 2 to 10 fit the 2048
                    // entries; e.g. 0x01000001 gives 1 | 8 = 9.
                    score += patternScores[(t & 3) | ((t & 0xFF800000) >>> 21)];  // 2048

                    if ((t & 1) == 0)
                        score += ((t & 0x00800000) == 0) ? cellWeightA[k] : cellWeightB[k];
                }
            }
            break;

          default:
            for (int i = 0; i < occupiedList.length; ++i)
            {
                if ((k = occupiedList[i]) > 0)
                {
                    int t = cells[k];
                    // Flagged towers score a fixed maxWeight or minWeight whatever their cell.
                    if ((t & 1) == 0)
                        score += ((t & 0x00800000) == 0) ? cellWeightA[k] : cellWeightB[k];
                    else
                        score += ((t & 0x00800000) == 0) ? maxWeight : minWeight;
                }
            }
            break;
        }

        // 後手から見たら評価値は反転する
        return blackToMove ? score : -score;
    }

    /*
     * 同じアルゴリズムで記述できるように
     * 2次元座標を1次元座標に変換する
     */
    public final static int toIndex(int x, int y)
    {
        // One border cell on each side and a row stride of 14; e.g. (0,0) maps to 15 and (2,1) to
        // 31.
        return (14 * (y + 1)) + x + 1;
    }

    /*
     * 1次元座標から2次元座標への変換を行う
     */
    private int indexToCell(int index)
    {
        // Inverse of toIndex; cells on a row's border give x = -1, and any square the variant does
        // not play returns -1, which markOffBoard turns into 1.
        int x = index % 14 - 1;
        int y = index / 14 - 1;

        if (rules.isPlayableSquare(x, y))
            return GridMath.pack(x, y);
        else
            return -1;  // 盤外
    }

    /*
     * 単純な候補手リストを生成する。
     */
    private void generateCandidates()
    {
        // Needs playerBit from a preceding findThreatMoves for the same side. Each record gets
        // fields 0 to 3 only; fields 4 and 5 keep old contents, which applyMove and expandRecord
        // do not read for non-captures.
        int direction;
        int count;
        int i;
        int length;

        // Unflagged towers step once: forward and sideways orthogonally under stepMode 1,
        // otherwise forward diagonally.
        int[] lineNumDirs = null;

        switch (stepMode)
        {
          case 1:
            lineNumDirs = blackToMove ? rowDirsA : rowDirsB;
            break;

          default:
            lineNumDirs = blackToMove ? diagDirsA : diagDirsB;
            break;
        }

        int start, n, currentPlayer;
        for (count = 0; count < occupiedList.length; ++count)
        {
            if ((start = occupiedList[count]) < 0)
                // 除去済みの教会は飛ばす
                continue;

            n = cells[start];
            currentPlayer = n & 0x00800000;
            if (currentPlayer != playerBit)
                // 相手のコマの手は飛ばす
                continue;

            if ((n & 0x00000001) == 0)
            {
                // フラグの無い通常教会の場合
                for (i = lineNumDirs.length - 1; i >= 0; --i)
                {
                    direction = lineNumDirs[i];
                    length = start + direction;

                    // Only cells holding exactly 0 are free; borders hold 1 and towers larger
                    // values, so a step can never leave the board.
                    if (cells[length] == 0)
                    {
                        // 開始位置と移動終点
                        moveRecords[recordEnd] = start;
                        moveRecords[recordEnd+1] = length;
                        moveRecords[recordEnd+2] = n;
                        moveRecords[recordEnd+3] = count;

                        nextRecord();
                    }
                }
            }
            else
            {
                for (i = lineDirs.length - 1; i >= 0; --i)
                {
                    direction = lineDirs[i];
                    if (!singleStep)
                    {
                        // 空きマスが続く限り進む
                        length = start;
                        // The border stops the slide, so each empty cell along the line becomes
                        // its own record, nearest first.
                        while (cells[length += direction] == 0)
                        {
                            // 開始位置と移動終点
                            moveRecords[recordEnd] = start;
                            moveRecords[recordEnd+1] = length;
                            moveRecords[recordEnd+2] = n;
                            moveRecords[recordEnd+3] = count;

                            nextRecord();
                        }
                    }
                    else
                    {
                        length = start + direction;

                        if (cells[length] == 0)
                        {
                            // 開始位置と移動終点
                            moveRecords[recordEnd] = start;
                            moveRecords[recordEnd+1] = length;
                            moveRecords[recordEnd+2] = n;
                            moveRecords[recordEnd+3] = count;

                            nextRecord();
                        }
                    }
                }
            }
        }
    }

    /*
     * bestLength, (bestCount, bestFlag [,bestLevel]) を更新し、
     * 記録した手を saveStart の位置へ移す。枝刈りする場合は true を返す。
     */
    private boolean shouldPrune(int length)
    {
        // length is the offset of the capture being finished, so the sequence takes (length-4)/2
        // pieces; one shorter than the best is always dropped.
        if (length < bestLength)
            return true;

        boolean better = (length > bestLength);

        int newCount = 0, newLevel = 1000;
        boolean newFlag = false;

        if ((pruneMode == 3) || (pruneMode == 4))
        {
            // Field 2 holds the mover's original tower, so this tests whether the moving tower is
            // flagged.
            newFlag = ((moveRecords[recordEnd+2] & 0x00000001) != 0);

            if (!better)
            {
                // 既に最善手として登録されている手がフラグ付きなら
                // フラグの無い新規の手は枝刈りする
                if (newFlag == false)
                {
                    if (bestFlag == true)
                        return true;
                }
                else
                {
                    if (!bestFlag)
                        better = true;
                }
            }
        }

        if ((pruneMode == 2) || (pruneMode == 4))
        {
            // Walks the saved values from the last capture back to the first; newLevel ends as the
            // position of the earliest flagged one. Example: length 10 means three captures with
            // values at recordEnd+11, +9 and +7.
            int n = (length - 4) >> 1;
            int i = recordEnd + length + 1;

            // 取る駒のうちフラグ付きの数を数える
            while (n > 0)
            {
                if ((moveRecords[i] & 1) != 0)
                {
                    ++newCount;
                    newLevel = n;
                }

                --n; i -= 2;
            }

            if (!better)
            {
                // フラグ付きの駒が少ない手順を枝刈りする
                if (newCount < bestCount)
                    return true;
                else if (newCount > bestCount)
                    better = true;
            }
        }

        if (pruneMode == 4)
        {
            if (!better)
            {
                // フラグ付きの駒を取る順番で比較する
                if (newLevel > bestLevel)
                    return true;
                else if (newLevel < bestLevel)
                    better = true;
            }
        }

        // A strictly better sequence replaces every record gathered since saveStart; equal ones
        // are kept alongside.
        if (better)
        {
            bestLength = length;
            bestFlag = newFlag;
            bestCount = newCount;
            bestLevel = newLevel;

            if (recordEnd != saveStart)
            {
                // length+2 ints cover the header and every capture pair, the last at offsets
                // length and length+1.
                System.arraycopy(moveRecords, recordEnd, moveRecords, saveStart, length+2);
                if (collecting)
                    restoreScratch();
                recordEnd = saveStart;
            }
        }

        // false lets the caller finish and append the record now at recordEnd.
        return false;
    }

    /*
     * 一歩ずつ進む駒による連続取りの手を生成する。
     * start は取る駒の位置、direction は進む方向、index は記録中の位置。
     */
    private void generateChain(int start, int direction, int index)
    {
        // start is the piece being captured and index the record offset for it; end is the landing
        // just past it. Each finished branch copies its prefix into the next slot, so backtracking
        // siblings reuse the start and earlier captures.
        int end = start + direction;
        int i;

        boolean isRiding = false;    // 終点でフラグを付けるかどうか

        // Black at or above upperLimit, or white at or below lowerLimit, has landed on the far
        // row.
        if ((blackToMove && (end >= upperLimit)) || ((!blackToMove) && (end <= lowerLimit)))
        {
            switch (moveType)
            {
              case 2:
                isRiding = true;
                break;

              case 1:
                i = recordEnd + index;

                // 取る駒の記録
                moveRecords[i] = occupiedIndex[start];
                moveRecords[i+1] = cells[start];

                if (pruneMode == 0 || !shouldPrune(index))
                {
                    if (collecting)
                        recordValue(direction, index);

                    // 移動終了地点の出力
                    moveRecords[recordEnd+1] = end;
                    // Copying only the first index ints carries the start and earlier captures
                    // into the next slot, leaving this capture for siblings to overwrite.
                    moveRecords[recordEnd+4] = 1;
                    moveRecords[recordEnd+5] = (index - 4) >> 1;  // 取る駒の数を記録する

                    // 同じ手順を次の記録へ写す
                    System.arraycopy(moveRecords, recordEnd, moveRecords, recordEnd+recordSize, index);

                    if (collecting)
                        saveScratch();

                    nextRecord();
                }

                return;  // 盤端で取りを終える

              default:
                // Any other moveType goes on capturing with the flagged tower's rules from this
                // landing.
                generateJumpChain(start, direction, index);
                return;
            }
        }

        if (collecting)
            recordValue(direction, index);

        int tower = cells[start];
        // Lowering the captured tower during the search stops it being captured again unless its
        // nibble still has count left.
        int newTower = tower - stoneDelta;   // 取られる駒の階数を一時的に下げる
        if ((newTower & stoneMask) == 0)
        {
            if ((newTower & 0xFF000000) == 0)
                cells[start] = emptyMarker;
            else
                cells[start] = 1;
        }
        else
            cells[start] = newTower;

        boolean isTouchDown = false;

        i = recordEnd + index;

        // 取る駒の記録
        moveRecords[i] = occupiedIndex[start];
        moveRecords[i+1] = tower;

        // 更に取れる駒があるかを調べる
        for (i = checkDirs.length - 1; i >= 0; --i)
        {
            // Going straight back the way the tower came is excluded.
            if (checkDirs[i] != -direction)
            {
                final int num = end + checkDirs[i];
                final int target = cells[num];
                if ((target != 0) && (target != 1) &&
                    ((target & 0x00800000) != playerBit) &&
                    cells[num + checkDirs[i]] == 0)
                    if (allowBlocked || ((target & 1) == 0))
                    {
                        generateChain(num, checkDirs[i], index+2);
                        isTouchDown = true;
                    }
            }
        }

        // Restores the captured tower so sibling branches see the board unchanged.
        cells[start] = tower;   // 復元

        if (!isTouchDown)
        {
            // No further capture from end, so the sequence is complete here.
            if (pruneMode == 0 || !shouldPrune(index))
            {
                // 停止した時点で手を確定する
                moveRecords[recordEnd+1] = end;

                moveRecords[recordEnd+4] = isRiding ? 1 : 0;
                moveRecords[recordEnd+5] = (index - 4) >> 1;  // 取る駒の数を記録する

                // 同じ手順を次の記録へ写す
                System.arraycopy(moveRecords, recordEnd, moveRecords, recordEnd+recordSize, index);

                if (collecting)
                    saveScratch();

                nextRecord();
            }
        }
    }

    /*
     * 長距離を動く駒（フラグ付きのタワー）による連続取りの手を生成する。
     */
    private void generateJumpChain(int start, int direction, int index)
    {
        // Same contract as generateChain for a flagged tower; direction is the line along which
        // start was captured.
        int end = start;

        if (collecting)
            recordValue(direction, index);

        // 取られる駒の階数を一時的に下げる
        int tower = cells[start];
        int newTower = tower - stoneDelta;
        if ((newTower & stoneMask) == 0)
        {
            if ((newTower & 0xFF000000) == 0)
                cells[start] = emptyMarker;
            else
                cells[start] = 1;
        }
        else
            cells[start] = newTower;

        boolean isTouchDown = false;

        int i = recordEnd + index;

        // 取る駒の記録
        moveRecords[i] = occupiedIndex[start];
        moveRecords[i+1] = tower;

        int cell;

        if (jumpMode)
        {
            // Short jumps land right past the captured piece and check adjacent pieces only, with
            // no allowBlocked test.
            end += direction;
            for (i = jumpDirs.length - 1; i >= 0; --i)
            {
                if (jumpDirs[i] != -direction)
                {
                    final int j = end + jumpDirs[i];
                    final int target = cells[j];
                    if ((target != 0) && (target != 1) &&
                        ((target & 0x00800000) != playerBit) &&
                        cells[j + jumpDirs[i]] == 0)
                    {
                        generateJumpChain(j, jumpDirs[i], index+2);
                        isTouchDown = true;
                    }
                }
            }
        }
        else
        {
            // jump_over 方式
            while ((cell = cells[end += direction]) == 0)
            {
                // 着地点から更に取れる駒があるかどうか調べる
                for (i = jumpDirs.length - 1; i >= 0; --i)
                {
                    // Straight ahead is handled after the loop from the last landing; cyclic turns
                    // that check off and lets this scan look straight ahead instead.
                    if ((jumpDirs[i] != -direction) && ((jumpDirs[i] != direction) || cyclic))
                    {
                        int j = end;
                        // Slides over empty cells to the first occupied or border cell on this
                        // line.
                        while ((cell = cells[j += jumpDirs[i]]) == 0) {}

                        int newDirection = jumpDirs[i];

                        if ((cell != 1) &&
                            ((cell & 0x00800000) != playerBit) &&
                            cells[j + newDirection] == 0)
                        {
                            generateJumpChain(j, jumpDirs[i], index+2);
                            isTouchDown = true;
                        }
                    }
                }

                // With cyclic only the first cell past the captured piece is a landing; setting
                // end two steps past start makes the leaf loop record just that cell.
                if (cyclic)
                {
                    end = start + (direction << 1);
                    break;
                }
            }

            // end now holds the first non-empty cell past the landings; a capturable enemy with
            // space behind continues the line.
            if ((cell != 1) && ((cell & 0x00800000) != playerBit) &&
                (cells[end + direction] == 0) && !cyclic)
            {
                generateJumpChain(end, direction, index+2);
                isTouchDown = true;
            }
        }

        cells[start] = tower;   // 復元

        if (!isTouchDown)
        {
            if (pruneMode == 0 || !shouldPrune(index))
            {
                // A flagged mover always keeps its flag.
                moveRecords[recordEnd+4] = 1;
                moveRecords[recordEnd+5] = (index - 4) >> 1;  // 取る駒の数を記録する

                if (jumpMode)
                {
                    // chain のほうと同じ手順
                    moveRecords[recordEnd+1] = end;
                    System.arraycopy(moveRecords, recordEnd, moveRecords, recordEnd+recordSize, index);

                    if (collecting)
                        saveScratch();

                    nextRecord();
                }
                else
                {
                    // jump_over の場合、取った駒の先の空きマスそれぞれを終点とする
                    while (start != (end -= direction))
                    {
                        // Steps back from the blocker, recording each empty landing; copying
                        // index+2 ints keeps this capture in every record. Example: end three
                        // cells past start records landings two and one cells past start.
                        moveRecords[recordEnd+1] = end;
                        System.arraycopy(moveRecords, recordEnd, moveRecords, recordEnd+recordSize, index+2);

                        if (collecting)
                            saveScratch();

                        nextRecord();
                    }
                }
            }
        }
    }

    /**
     * Resets the pruning bests and saveStart to recordEnd and sets the side's color bit and count
     * nibble, then starts a capture search from each tower of that side; callers detect captures
     * by recordEnd having moved. The mover is lifted off its cell during each search so its start
     * square counts as empty for later landings.
     */
    private void findThreatMoves()
    {
        // 優先度リストを初期化する
        bestLength = 0;
        bestCount = 0;
        bestFlag = false;
        bestLevel = 1000;
        saveStart = recordEnd;

        // 手生成の準備をする
        int count, i;
        int start, direction, length;

        if (blackToMove)
        {
            playerBit = 0x00000000;
            stoneDelta = 0x01000000;
            stoneMask = 0x0F000000;
        }
        else
        {
            playerBit = 0x00800000;
            stoneDelta = 0x10000000;
            stoneMask = 0xF0000000;
        }

        switch (captureMode)
        {
          case 0:
            checkDirs = blackToMove ? diagDirsA : diagDirsB;
            break;

          case 2:
            checkDirs = blackToMove ? rowDirsA : rowDirsB;
            break;

          default:
            checkDirs = diagDirs;
            break;
        }

        /*
         * 最初の要素から順に、取りのある手を生成する。
         */
        int n, currentPlayer;
        for (count = 0; count < occupiedList.length; ++count)
        {
            if ((start = occupiedList[count]) < 0)
                // 除去済みの教会は飛ばす
                continue;

            n = cells[start];
            currentPlayer = n & 0x00800000;
            if (currentPlayer != playerBit)
                // 相手のコマの手は飛ばす
                continue;

            if ((n & 0x00000001) == 0)
            {
                // 隣の駒を取るパターン
                for (i = checkDirs.length - 1; i >= 0; --i)
                {
                    direction = checkDirs[i];

                    length = start + direction;
                    final int target = cells[length];
                    // The cell behind the target must be exactly 0; together with the 0 and 1
                    // checks on the target this keeps captures on the board.
                    if ((target != 0) && (target != 1) &&
                        ((target & 0x00800000) != playerBit) &&
                        cells[length + direction] == 0)
                        if (allowBlocked || ((target & 1) == 0))
                        {
                            // 動く駒を一時的に取り除く
                            cells[start] = 0;

                            // 開始位置のみ、保存する値を変える
                            moveRecords[recordEnd] = start;
                            moveRecords[recordEnd+2] = n;  // 教会を戻す場合に使う
                            moveRecords[recordEnd+3] = count;

                            // Capture pairs start at offset 6, after the header fields.
                            int index = 3*2;  // 開始位置をスキップ
                            generateChain(length, direction, index);

                            cells[start] = n;  // 教会をなおす
                        }
                }
            }
            else
            {
                for (i = jumpDirs.length - 1; i >= 0; --i)
                {
                    direction = jumpDirs[i];

                    length = start;
                    // In short-jump mode the adjacent cell must hold a piece; otherwise the tower
                    // slides over empties to the first occupied or border cell.
                    if (jumpMode)
                    {
                        if (cells[length += direction] == 0)
                            continue;
                    }
                    else
                        while (cells[length += direction] == 0) { }

                    int cell = cells[length];
                    if ((cell != 1) &&
                        ((cell & 0x00800000) != playerBit) &&
                        cells[length + direction] == 0)
                    {
                        // 動く駒を一時的に取り除く
                        cells[start] = 0;

                        moveRecords[recordEnd] = start;
                        moveRecords[recordEnd+2] = n;
                        moveRecords[recordEnd+3] = count;

                        generateJumpChain(length, direction, 3*2);

                        // 駒を戻す
                        cells[start] = n;
                    }
                }
            }
        }
    }

    /*
     * ルールセットを読み込み、各種パラメータと駒の一覧を設定する。
     */
    private void loadRules()
    {
        // Also resets recordEnd to 0 and rebuilds occupiedList from cells, so every earlier record
        // offset is discarded.
        recordEnd = 0;

        switch (rules.getLineType())
        {
          case 1:
            lineDirs = orthoDirs;
            break;

          case 2:
            lineDirs = allDirs;
            break;

          default:
            lineDirs = diagDirs;
            break;
        }

        switch (rules.getJumpType())
        {
          case 1:
            jumpDirs = orthoDirs;
            break;

          case 2:
            jumpDirs = allDirs;
            break;

          default:
            jumpDirs = diagDirs;
            break;
        }

        packedMode = rules.isPacked();
        pruneMode = rules.getPruneMode();
        singleStep = rules.isSingleStep();
        moveType = rules.getMoveType();
        jumpMode = rules.isJumpMode();
        cyclic = rules.isCyclic();
        lastPlayerWins = rules.isLastPlayerWins();
        allowBlocked = rules.isAllowBlocked();
        stepMode = rules.getStepMode();
        captureMode = rules.getCaptureMode();
        emptyMarker = rules.hasEmptyMarker() ? 1 : 0;

        int[] stoneNums = new int[rules.limit*2];
        int whiteTowers = 0, blackTowers = 0;
        int i;
        int t;
        // Any value other than 0 and 1 is a tower; both colors share the list, in cell order.
        for (i = 0; i < cells.length; ++i)
        {
            // 0と1以外の数値（駒）だけ数える
            if ((t = cells[i]) != 0 && t != 1)
            {
                stoneNums[whiteTowers + blackTowers] = i;   // 駒の存在位置を記録
                if ((t & 0x00800000) == 0)
                    ++blackTowers;
                else
                    ++whiteTowers;
            }
        }

        occupiedList = new int[blackTowers + whiteTowers];
        System.arraycopy(stoneNums, 0, occupiedList, 0, occupiedList.length);
        for (i = 0; i < occupiedList.length; ++i)
            occupiedIndex[occupiedList[i]] = i;

        if (rules.isPacked())
        {
            // Each capture takes two ints after the header, so this covers rules.limit captures,
            // as does twice the larger side's tower count for unpacked play.
            recordSize = 8 + (rules.limit*2);
        }
        else
            // 記録容量＝黒か白の多い方の教会数の2倍＋8
            recordSize = MathUtil.max(blackTowers, whiteTowers) * 2 + 8;

        // Also at least the time-control depth plus two, since negamax keeps its principal
        // variation inside a record slot.
        int level = largeBoard ? 7 : 4;
        recordSize = MathUtil.max(recordSize, rules.getTimeControl(level).depth + 2);
    }

    /*
     * 候補手のリストを作る。
     */
    private void generateMoves()
    {
        // collecting must be set before captures are found so their directions reach scratch;
        // loadRules empties the buffer, so records start at 0.
        collecting = true;
        loadRules();

        findThreatMoves();

        // 取りのある手が無い場合のみ通常の候補手を生成する
        expandGroups = (recordEnd != 0);
        // When any capture exists, only captures are offered.
        if (!expandGroups)
            generateCandidates();

        moveList.removeAllElements();

        // moveList follows record order, each record adding its paths in turn; countMovesBefore
        // and findMoveOwner rely on that.
        for (int i = 0; i < getRecordCount(); ++i)
        {
            Vector moves = expandRecord(i);
            for (int j = 0; j < moves.size(); ++j)
            {
                moveList.addElement(moves.elementAt(j));
            }
        }

        collecting = false;
    }

    public final int getMoveCount()
    {
        return moveList.size();
    }

    public final int[] getMove(int index)
    {
        return (int[])moveList.elementAt(index);
    }

    /**
     * scratch mirrors the record layout, so a direction sits at the offset of its capture entry.
     */
    private void recordValue(int value, int offset)
    {
        scratch[recordEnd + offset] = value;
    }

    /**
     * Mirrors the prefix copy made on moveRecords before nextRecord.
     */
    private void saveScratch()
    {
        System.arraycopy(scratch, recordEnd, scratch, recordEnd + recordSize, recordSize);
    }

    /**
     * Matches shouldPrune's move to saveStart only because collecting is set just in
     * generateMoves, where saveStart is 0.
     */
    private void restoreScratch()
    {
        System.arraycopy(scratch, recordEnd, scratch, 0, recordSize);
    }

    /*
     * 記録位置を次のスロットへ進める。領域が足りなければ広げる。
     */
    private void nextRecord()
    {
        // Both arrays grow together so scratch offsets stay aligned with moveRecords.
        recordEnd += recordSize;
        // The slot at recordEnd and the one after it are written before the next call.
        final int needed = recordEnd + 2*recordSize;
        if (needed > moveRecords.length)
            moveRecords = enlarge(moveRecords, needed);
        if (needed > scratch.length)
            scratch = enlarge(scratch, needed);
    }

    private static int[] enlarge(int[] array, int needed)
    {
        // Grows to at least double: needed 130 with length 100 gives 200, needed 250 gives 250.
        final int[] larger = new int[MathUtil.max(needed, array.length * 2)];
        System.arraycopy(array, 0, larger, 0, array.length);
        return larger;
    }

    private int getRecordCount()
    {
        return recordEnd / recordSize;
    }

    /**
     * Converts a record number to the moveList index of its first path; if records 0 and 1 expand
     * to 1 and 3 paths, record 2 starts at 4.
     */
    private int countMovesBefore(int record)
    {
        int count = 0;
        for (int i = 0; i < record; ++i)
        {
            count += expandRecord(i).size();
        }
        return count;
    }

    /**
     * With those sizes, move 2 becomes 1 after record 0 and -2 after record 1, so record 1 owns
     * it; -1 means past the last record.
     */
    private int findMoveOwner(int move)
    {
        for (int i = 0; i < getRecordCount(); ++i)
        {
            move -= expandRecord(i).size();
            if (move < 0)
                return i;
        }
        return -1;
    }

    /**
     * Needs cells, occupiedList and scratch still matching the position the records came from. A
     * record taking n pieces gives paths of n+1 cells: start, n-1 landings between consecutive
     * captures, then end.
     */
    private Vector expandRecord(int index)
    {
        final int pos = index * recordSize;
        int from = indexToCell(moveRecords[pos]),
            to   = indexToCell(moveRecords[pos+1]);
        final int numGroups = moveRecords[pos+5];

        if (!expandGroups || (numGroups == 1))
        {
            Vector v = new Vector(1);
            v.addElement(new int[] {from, to});
            return v;
        }
        else
        {
            // 最後に取る駒の記録位置
            int len = 6 + ((numGroups-2) << 1);
            // ii starts at the second-to-last capture and steps back by 2, so i = 0 fills path
            // slot numGroups-1. Example: three captures give [start, L1, L2, end], with L2 found
            // first.
            int ii = pos + len;

            Vector v = new Vector();
            for (int i = 0; i < numGroups-1; ++i)
            {
                // 続けて取る2つの駒の位置と方向から、その間の着地点を求める
                int captured1 = occupiedList[moveRecords[ii]];
                int captured2 = occupiedList[moveRecords[ii+2]];
                int direction1 = scratch[ii];
                int direction2 = scratch[ii+2];
                int size = v.size();
                int firstLanding = 1;         // 最初に見つかった着地点かどうか

                int loc1, loc2;

                loc1 = captured1;
                // loc1 walks on from the earlier captured piece along its direction until a border
                // cell; for each step loc2 walks back from the later one, and a cell both reach is
                // a landing between them.
                while (cells[loc1 += direction1] != 1)
                {
                    loc2 = captured2;
                    while ((cells[loc2 -= direction2] != 1) &&
                            (loc2 != loc1)) { }
                    if (loc2 == loc1)
                    {
                        int g = indexToCell(loc2);
                        // For the last pair each landing starts a new path.
                        if (i == 0)
                        {
                            int[] path = new int[numGroups + 1];
                            path[0] = from;
                            path[numGroups-1] = g;
                            path[numGroups] = to;
                            v.addElement(path);
                        }
                        else if (firstLanding != 0)
                        {
                            // The first landing for an earlier pair goes into every path built so
                            // far.
                            for (int k = 0; k < v.size(); ++k)
                                ((int[])v.elementAt(k))[numGroups-1 - i] = g;
                            firstLanding = 0;
                        }
                        else
                        {
                            // 2つ目以降の着地点は経路を複製する
                            for (int k = 0; k < size; ++k)
                            {
                                // Each further landing copies the paths that existed before this
                                // pair, so alternatives multiply.
                                int[] path = new int[numGroups + 1];
                                System.arraycopy(v.elementAt(k), 0, path, 0, path.length);
                                path[numGroups-1 - i] = g;
                                v.addElement(path);
                            }
                        }
                    }
                }

                ii -= 2;
            }

            return v;
        }
    }

    /*
     * ゲーム種別に合わせて盤面の設定を行う。
     */
    private void initState()
    {
        // markOffBoard also writes 0 into every playable cell, so this clears the board.
        rules.setVariant(gameType);
        recordSize = 8 + (rules.limit*2);

        // upperLimit is the first cell of the last row and lowerLimit the last cell of row 0; for
        // 8 by 8 they are 113 and 22.
        upperLimit = toIndex(0, getHeight() - 1);
        lowerLimit = toIndex(getWidth() - 1, 0);
        markOffBoard();
    }

    public final void setGameType(int gameType)
    {
        // Unknown types and the current type are ignored, so the board is cleared only on a real
        // change.
        if ((this.gameType != gameType) && GameTypes.isValidGameType(gameType))
        {
            this.gameType = gameType;
            initState();
            refreshMoves();
        }
    }

    public final int getCell(int x, int y)
    {
        if (!rules.isPlayableSquare(x, y))  // 不当な座標が与えられた場合は 0 を返す
            return 0;
        else
            return cells[toIndex(x, y)];
    }

    /**
     * Throws code 1 for a square outside the variant, 2 for an out-of-range tower, 3 when either
     * count summed over the board exceeds rules.limit.
     */
    public final void setCell(int x, int y, int t)
        throws MoveException
    {
        if (!rules.isPlayableSquare(x, y))
            throw new MoveException(1, "x = " + x + ", y = " + y);
        else if (t != 0 && !MoveCode.isInRange(t, rules.isPacked(), rules.limit))
            throw new MoveException(2, "gameType = " + gameType + ", tower = " + MoveCode.describe(t));

        final int idx = toIndex(x, y);
        if (cells[idx] == t)
            return;  // 無駄な処理は省く

        // 教会数をチェックする
        if (t != 0)
        {
            // Counts start from the new tower and add every other square, leaving out the one
            // being replaced.
            int r = MoveCode.getWhiteCount(t);
            int c = MoveCode.getBlackCount(t);
            for (int i = 0; i < getWidth(); ++i)
                for (int j = 0; j < getHeight(); ++j)
                    if ((i != x) || (j != y))
                    {
                        int s = getCell(i, j);
                        if (s != 0)
                        {
                            r += MoveCode.getWhiteCount(s);
                            c += MoveCode.getBlackCount(s);
                        }
                    }

            if (r > rules.limit || c > rules.limit)
                throw new MoveException(3, "");
        }

        cells[idx] = t;
        refreshMoves();
    }

    /*
     * 盤外のセルに 1 を、盤内のセルに 0 を設定する。
     */
    public final void markOffBoard()
    {
        // Also writes 0 into playable cells, removing any towers; moves are regenerated only if
        // something changed.
        boolean changed = false;
        for (int i = 0; i < cells.length; ++i)
        {
            int flag = (indexToCell(i) == -1) ? 1 : 0;

            if (cells[i] != flag)
            {
                cells[i] = flag;
                changed = true;
            }
        }

        // 変更があったのなら、着手状態を更新する
        if (changed)
            refreshMoves();
    }

    public final void refreshMoves()
    {
        generateMoves();
    }

    /**
     * Capture detection depends on the side to move, hence the regenerate.
     */
    public final void setBlackToMove(boolean value)
    {
        if (blackToMove != value)
        {
            blackToMove = value;
            refreshMoves();
        }
    }

    /*
     * 探索の中断を要求する。
     */
    public final void requestStop()
    {
        // Zeroed limits send later negamax nodes to their static exits; stopRequested then blocks
        // the next line update, keeping the last completed iteration's move.
        synchronized (this)
        {
            stopRequested = true;
            depthLimit = iterDepth = 0;
        }
    }

    /*
     * 検索した最善手を返す。
     */
    public final int findBestMove(int level, int maxIterDepth, int maxDepth)
    {
        // Counts records, not paths; returns a moveList index, -1 with no move, or 0, the first
        // path, for a single record.
        final int moveCount = getRecordCount();
        switch (moveCount)
        {
          case 0:
            return -1;  // 指せる手が無い
          case 1:
            // 強制手
            return 0;
          default:
            break;
        }

        initWeights();

        int best;
        // 最初に読む手を無作為に選ぶ
        best = MathUtil.randomBelow(moveCount) * recordSize;
        // Root records start at offset recordSize, so record k sits at (k+1)*recordSize;
        // recordSize 40 and random 2 give 120, and best/recordSize - 1 turns 120 back into 2.
        best += recordSize;
        final int firstBest = best;
        // The search plays its moves on cells; a failed search puts the position back from here.
        final int[] savedCells = new int[cells.length];
        System.arraycopy(cells, 0, savedCells, 0, cells.length);
        final boolean savedBlackToMove = blackToMove;

        try
        {
            iterDepth = depthLimit = 3;

            ply = 1;    // 処理基準は現在の手番プレーヤ
            // After this, recordEnd is 0 and slot 0 is free for the principal variation.
            loadRules();

            int bestScore;
            do
            {
                // Slot 0 holds a line as a count, record offsets, then -1; iterations 3 and 4
                // start from the random root move, later ones from the previous iteration's line.
                if (iterDepth <= 4)
                {
                    // 浅い探索では最初に選んだ手から読む
                    moveRecords[0] = 1;
                    moveRecords[1] = firstBest;
                    moveRecords[2] = -1;
                    pvCursor = 1;
                }

                recordEnd = recordSize;

                // 反復深化型ルーチン
                bestScore = negamax(-100000,
                    100000, false);

                synchronized (this)
                {
                    if (!stopRequested)
                    {
                        // The root's line slot lies just below recordEnd; its entries from offset
                        // 10 are copied to slot 0 and the first becomes best.
                        if (recordEnd > recordSize)
                        {
                            // 読み筋を先頭に保存する
                            System.arraycopy(moveRecords, recordEnd - recordSize + 10, moveRecords, 0, recordSize - 10);
                            pvCursor = 1;
                            best = moveRecords[1];
                        }

                        // 勝敗が決まっていなければ更に深く調査する
                        if ((depthLimit < maxDepth) &&
                            (MathUtil.abs(bestScore) <= (MathUtil.abs(-100000) - 100)))
                        {
                            // Depth goes 3, 4, 6, 8 up to maxIterDepth with depthLimit scaled;
                            // maxIterDepth 8 and maxDepth 12 give limits 3, 6, 9, 12, then stop. A
                            // score within 100 of 100000 also stops deepening.
                            iterDepth += (iterDepth == 3) ? 1 : 2;
                            if (iterDepth > maxIterDepth)
                                iterDepth = maxIterDepth;

                            depthLimit = iterDepth * maxDepth / maxIterDepth;
                            continue;
                        }
                    }
                }

                // 最善手を返す
                generateMoves();  // 候補手リストを作り直す
                // The search overwrote records and set tried start fields to -1, so records are
                // rebuilt before conversion.
                return countMovesBefore(best / recordSize - 1);
            }
            while (true);
        }
        catch (Exception e)
        {
            MathUtil.printError(e);
            // occupiedList is not saved; generateMoves rebuilds it from the restored cells.
            System.arraycopy(savedCells, 0, cells, 0, cells.length);
            blackToMove = savedBlackToMove;
            generateMoves();
            return 0;
        }
    }

    private void initWeights()
    {
        // 駒の価値観テーブルを初期化する
        int i;
        for (i = 0; i < cellWeightA.length; ++i)
        {
            cellWeightA[i] = 0;
            cellWeightB[i] = 0;
        }

        // moveCount here is the field counting played moves, not findBestMove's local of that
        // name.
        maxWeight = rules.fillWeights(moveCount, cellWeightA);
        minWeight = -maxWeight;

        final int width = getWidth();
        final int height = getHeight();
        // White's table is black's turned half a turn and negated; on 8 by 8, white at (0,0) takes
        // minus black's (7,7).
        for (i = 0; i < width; ++i)
            for (int j = 0; j < height; ++j)
                // 白基準は黒基準の真逆
                cellWeightB[toIndex(i, j)] =
                    -cellWeightA[toIndex(width - i - 1, height - j - 1)];
    }

    /*
     * ネガマックス法による探索。isCheck は一つ前の手が取りのある手だったかどうか。
     */
    private int negamax(int alpha, int beta, boolean isCheck)
    {
        int a, b;
        int movePtr;
        int bound;
        int score;
        int nextMoves;

        // This node's moves go from the incoming recordEnd, then one slot for its line, then
        // children. Scores are from the side to move; isCheck says the parent's move was a
        // capture, letting the child search past iterDepth.
        nextMoves = recordEnd;
        findThreatMoves();
        final int first = nextMoves;  // この局面で生成した手の先頭

        // 取りのある手が生成されたかどうか
        final boolean forced = (nextMoves != recordEnd);

        // Depth cutoffs apply only to positions without a capture.
        if (!forced)
        {
            if ((ply + 1) >= depthLimit)
                // 直接評価関数へ飛ぶ
                return evaluate();

            if (ply > iterDepth && !isCheck)
                return evaluate();

            // 通常の候補手を生成する
            generateCandidates();
            if (nextMoves == recordEnd)  // 指せる手が無い
            {
                // The ply term makes quicker wins and slower losses score better; at ply 3 a win
                // is 99997.
                if (lastPlayerWins)
                    return  100000 - ply;
                else
                    return -100000 + ply;
            }
        }

        // A negative entry after the stored move ends the line for deeper nodes.
        boolean pv = pvCursor >= 0;
        int i = first;
        if (pv)
        {
            i = moveRecords[pvCursor++];
            if (moveRecords[pvCursor] < 0)
                pvCursor = -1;
        }

        // 読み筋を記録するバッファを準備する
        moveRecords[recordEnd+10] = 0;  // move_count
        // The line slot holds a count at +10, record offsets from +11, closed by -1.
        nextMoves = recordEnd;
        nextRecord();

        // Resetting recordEnd to bound discards a child's records.
        bound = recordEnd;
        a = alpha;
        b = beta;

        ++ply;

        while (true)   // 手探索ループ
        {
            // forced tells applyMove whether records here are captures.
            applyMove(i, forced);

            // 手番を変える
            blackToMove = !blackToMove;

            if (ply <= depthLimit)
            {
                do
                {
                    score = -negamax(-b, -a, forced);

                    // recordEnd unchanged means the child generated nothing, so there is no child
                    // line to copy.
                    if (recordEnd == bound)
                    {
                        if (score > a)
                        {
                            a = score;
                            if (ply < iterDepth)
                            {
                                // 末端の手を記録する
                                moveRecords[nextMoves+10] = 1;
                                moveRecords[nextMoves+11] = i;
                                moveRecords[nextMoves+12] = -1;
                            }
                        }

                        break;
                    }
                    movePtr = recordEnd;
                    recordEnd = bound;  // 子ノードは要らない

                    if (score > a)
                    {
                        a = score;

                        if (ply < iterDepth)
                        {
                            // 読み筋を記録する
                            int j;
                            // movePtr-recordSize is the child's line slot; its j offsets plus the
                            // -1 are copied after this move.
                            if ((j = moveRecords[movePtr-recordSize+10]) == 0)
                            {
                                moveRecords[nextMoves+10] = 1;
                                moveRecords[nextMoves+11] = i;
                                moveRecords[nextMoves+12] = -1;    // 続く手が無いので-1で塞ぐ
                            }
                            else
                            {
                                System.arraycopy(moveRecords, movePtr-recordSize+11, moveRecords, nextMoves+12, j+1);
                                moveRecords[nextMoves+10] = j+1;
                                moveRecords[nextMoves+11] = i;
                            }
                        }

                        if (a >= beta)
                        {
                            // β値以上の手が見つかった
                            blackToMove = !blackToMove;
                            undoMove(i, forced);
                            --ply;
                            return a;
                        }

                        // A score inside the window is exact; one reaching b in a null-window
                        // search is only a lower bound. Example: a = 10, b = 11, child gives 11,
                        // so a drops to 10 and the move is searched again up to beta.
                        if (a < b)
                            break;

                        // 窓を広げて読み直す
                        a--;
                        b = beta;
                        // The re-search follows the child's line first, from the entry after this
                        // move.
                        if (moveRecords[nextMoves+10] > 1)
                            pvCursor = nextMoves + 12;
                    }
                    else
                        break;
                }
                while (true);
            }
            else
            {
                // 末端評価値を設定する
                score = -evaluate();
                // Past depthLimit the child is scored statically for its side and negated.
                if (score > a)
                    a = score;
            }

            // 手を戻す
            blackToMove = !blackToMove;
            undoMove(i, forced);

            if (pv)
            {
                // After the stored move, scanning restarts at the first record, skipping the tried
                // one by its -1 start field.
                pv = false;

                // 最初に読んだ手には印をつけて二度読まないようにする
                moveRecords[i] = -1;
                i = first;
            }
            else
                i += recordSize;

            // 次の手を探す
            while (true)
            {
                // nextMoves is the line slot right after this node's moves, so reaching it ends
                // the scan.
                if (i == nextMoves)
                {
                    --ply;
                    return a;
                }
                if (moveRecords[i] >= 0)
                {
                    // Later moves are first tried with a null window just above a.
                    b = a + 1;  // 窓を狭めて探索する
                    break;
                }
                i += recordSize;
            }
        }
    }
}
