/*
 * Draws a checkers board on a MIDP canvas and turns key presses into cursor moves, jumps between
 * candidate points, and move choices for the shared Game. The constructor registers the canvas as
 * the game's view, loads the three cursor images and sets default options. The first paint picks a
 * style from the screen size and renders the board into an off-screen image; every paint copies
 * that image and overlays the cursor image. FIRE passes the cursor point to Game.selectPoint along
 * with the shared selection. Game callbacks arrive through onCommand, which redraws, locks the
 * board or reports the result.
 */
package unnamed;

import gui.mobile.Main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardCanvas extends BaseCanvas {
    private final Display display;
    private final Renderer renderer;
    /**
     * Shared with game.selectPoint, the board and the painter; only reset(true) empties it.
     */
    private final Vector selection = new Vector();
    private final Image whitePiece;
    private final Image blackPiece;
    private final Image lockedPiece;
    /**
     * Holds the rendered board. It is dropped before the menu opens and rebuilt by redrawBoard, so
     * paint must cope with it being null.
     */
    private Image backBuffer;
    /**
     * Cursor column and row in screen orientation; getCursorPoint mirrors them into board
     * coordinates when the board is flipped.
     */
    private int cursorX;
    private int cursorY;
    private boolean firstShow = true;
    /**
     * While set, star, pound and the menu keys are ignored and the cursor shows the locked image;
     * only command 1 can clear it.
     */
    private boolean boardLocked = false;
    private final BoardView painter;
    /**
     * Set by the first paint, so style and layout are chosen once, from that paint's clip size.
     */
    private boolean boardDrawn = false;
    private static BoardCanvas instance;

    /**
     * The image table is loaded into game.imageCache before the three cursor images are read from
     * it. The style 2 set here may be raised to 3 by the first paint.
     */
    public BoardCanvas(Display display) {
        instance = this;
        this.display = display;
        Game game = Game.getInstance();
        Options options = game.options;
        if (!MathUtil.getInstance().loadEntries("/icon.png", 263, game.imageCache)) {
            Main.quit();
        }
        game.view = this;
        this.renderer = new Renderer(game.model, options, null);
        byte[] whiteData = game.getImageBytes(100);
        this.whitePiece = Image.createImage(whiteData, 0, whiteData.length);
        byte[] blackData = game.getImageBytes(101);
        this.blackPiece = Image.createImage(blackData, 0, blackData.length);
        byte[] lockedData = game.getImageBytes(102);
        this.lockedPiece = Image.createImage(lockedData, 0, lockedData.length);
        game.setGameType(BuildConfig.defaultVariant());
        options.setShowHints(true);
        options.setLevel(BuildConfig.isDemo() ? 0 : 1);
        options.setStyle(2);
        this.painter = new BoardView(2);
        centerCursor();
    }

    public static final BoardCanvas getInstance() {
        return instance;
    }

    /**
     * Refreshes the game first, then places the cursor at width/2-1, height/2-1, e.g. 3,3 on an 8
     * by 8 board.
     */
    public final void centerCursor() {
        Game game = Game.getInstance();
        Board board = game.model;
        game.refresh();
        this.cursorX = (board.getWidth() / 2) - 1;
        this.cursorY = (board.getHeight() / 2) - 1;
    }

    /**
     * Creates the back buffer only when it is missing or its size differs from the measured size,
     * then points the renderer at its graphics and paints the board with the current selection.
     * The lock keeps paint from copying a half-drawn image.
     */
    private void redrawBoard() {
        synchronized (this) {
            Size size = this.painter.measure(this.renderer);
            if (this.backBuffer == null || this.backBuffer.getWidth() != size.width || this.backBuffer.getHeight() != size.height) {
                this.backBuffer = null;
                this.backBuffer = Image.createImage(size.width, size.height);
            }
            this.renderer.painter = new GraphicsWrapper(this.backBuffer.getGraphics());
            this.painter.paint(this.selection, this.renderer);
        }
        System.gc();
    }

    /**
     * The first call hands the canvas to SplashScreen.show; later calls make it current directly.
     */
    public final void showScreen() {
        if (this.firstShow) {
            this.firstShow = false;
            SplashScreen.show(this.display, this);
        } else {
            this.display.setCurrent(this);
        }
    }

    public final void requestRepaint() {
        repaint();
    }

    public final void paint(Graphics graphics) {
        Game game = Game.getInstance();
        Options options = game.options;
        Board board = game.model;
        // Every paint while the game is in state 4 runs onIdle, which schedules the game's idle
        // task.
        if (game.state == 4) {
            onIdle();
        }
        synchronized (this) {
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // A smaller clip side of 160 or more selects style 3 and measures slack from 160,
            // otherwise from 128; 6 or more pixels of slack switches to the compact layout.
            // Example: a 176 by 208 clip gives style 3 and slack 16, so compact; 128 by 160 gives
            // slack 0 and keeps the current style and layout.
            if (!this.boardDrawn) {
                int smaller = MathUtil.min(clipWidth, clipHeight);
                int delta;
                if (smaller >= 160) {
                    options.setStyle(3);
                    delta = smaller - 160;
                } else {
                    delta = smaller - 128;
                }
                if (delta >= 6) {
                    this.painter.useCompactLayout();
                }
                redrawBoard();
                this.boardDrawn = true;
            }
            // The board is centred as a square of the buffer width, then lifted by the extra
            // height. Example: a 160 by 170 buffer in a 176 by 208 clip gives offsetX 8, offsetY
            // 24 and shiftY -10, so it is drawn at 8,14.
            if (this.backBuffer != null) {
                int bufferWidth = this.backBuffer.getWidth();
                int bufferHeight = this.backBuffer.getHeight();
                int shiftY = -(bufferHeight - bufferWidth);
                int offsetX = (clipWidth - bufferWidth) / 2;
                int offsetY = (clipHeight - bufferWidth) / 2;
                graphics.setColor(0);
                graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
                graphics.drawImage(this.backBuffer, clipX + offsetX, clipY + offsetY + shiftY, Graphics.TOP | Graphics.LEFT);
                // Image 100 is shown while blackToMove is set and image 101 otherwise; image 102
                // replaces either whenever the board is locked.
                Image piece = board.blackToMove ? this.whitePiece : this.blackPiece;
                if (this.boardLocked) {
                    piece = this.lockedPiece;
                }
                GridMath cursor = getCursorPoint();
                // cellPosition takes board coordinates. Style 3 moves the cursor image 2 pixels
                // right and down.
                int pieceOffset = (options.style == 3 ? 2 : 0);
                GridMath screenPos = this.painter.cellPosition(cursor.x, cursor.y, this.renderer);
                graphics.drawImage(piece, clipX + offsetX + screenPos.x + pieceOffset, clipY + offsetY + screenPos.y + pieceOffset + shiftY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Mirrors both axes when flipped; e.g. on 8 columns, screen column 3 is board column 4.
     */
    private GridMath getCursorPoint() {
        Game game = Game.getInstance();
        Board board = game.model;
        if (game.options.flipped) {
            return new GridMath(board.getWidth() - this.cursorX - 1, board.getHeight() - this.cursorY - 1);
        }
        return new GridMath(this.cursorX, this.cursorY);
    }

    /**
     * Only statuses 1 and 2 show a dialog; any other status is ignored.
     */
    private void showResult(int status) {
        switch (status) {
            case 1:
                Dialogs.showInfo(this.display, "White wins. Game over.");
                return;
            case 2:
                Dialogs.showInfo(this.display, "Black wins. Game over.");
                return;
            default:
                return;
        }
    }

    public final Sprite createSprite(byte[] data) {
        return new Sprite(Image.createImage(data, 0, data.length));
    }

    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        Game game = Game.getInstance();
        Board board = game.model;
        Options options = game.options;
        int maxX = board.getWidth() - 1;
        int maxY = board.getHeight() - 1;
        int action = getGameAction(keyCode);
        switch (keyCode) {
            // Pound and star jump to the next or previous candidate; ignored while
            // locked or when there are no candidates.
            case KEY_POUND:
            case KEY_STAR: {
                if (this.boardLocked) {
                    return;
                }
                Vector candidates = board.collectCandidates(this.selection);
                if (candidates.size() == 0) {
                    return;
                }
                // Scans candidates in list order, comparing x and then y against the cursor.
                // targetIndex ends at the last candidate before the cursor and searchIndex at the
                // first after it; a candidate on the cursor is skipped. With none before or after,
                // they stay at the last and the first, so the jump wraps. Example: candidates
                // (1,2),(3,5),(5,0) with the cursor at (3,5) give targetIndex 0 and searchIndex 2.
                int targetIndex = candidates.size() - 1;
                int searchIndex = 0;
                GridMath cursor = getCursorPoint();
                for (int i = 0; i < candidates.size(); i++) {
                    GridMath pt = (GridMath) candidates.elementAt(i);
                    int compare = MathUtil.sign(pt.x - cursor.x);
                    if (compare == 0) {
                        compare = MathUtil.sign(pt.y - cursor.y);
                    }
                    if (compare != 0) {
                        if (compare >= 0) {
                            searchIndex = i;
                            break;
                        } else {
                            targetIndex = i;
                        }
                    }
                }
                // Pound takes searchIndex and star takes targetIndex, swapped when flipped; the
                // chosen board point is then converted back to screen orientation.
                GridMath q = (GridMath) candidates.elementAt(((keyCode == KEY_POUND) ^ options.flipped) ? searchIndex : targetIndex);
                if (game.options.flipped) {
                    this.cursorX = board.getWidth() - q.x - 1;
                    this.cursorY = board.getHeight() - q.y - 1;
                } else {
                    this.cursorX = q.x;
                    this.cursorY = q.y;
                }
                repaint();
                return;
            }
            // Number keys override the game action: 0 and 5 select, and 2, 4, 6 and 8 move. The
            // corner keys get 49, which matches no case below and so opens the menu.
            case KEY_NUM0:
                action = FIRE;
                break;
            case KEY_NUM1:
            case KEY_NUM3:
            case KEY_NUM7:
            case KEY_NUM9:
                action = 49;
                break;
            case KEY_NUM2:
                action = UP;
                break;
            case KEY_NUM4:
                action = LEFT;
                break;
            case KEY_NUM5:
                action = FIRE;
                break;
            case KEY_NUM6:
                action = RIGHT;
                break;
            case KEY_NUM8:
                action = DOWN;
                break;
        }
        switch (action) {
            // UP raises cursorY and DOWN lowers it. Every direction wraps, e.g. UP from row 7 of 8
            // goes to 0.
            case UP:
                this.cursorY++;
                if (this.cursorY > maxY) {
                    this.cursorY = 0;
                }
                repaint();
                return;
            case LEFT:
                this.cursorX--;
                if (this.cursorX < 0) {
                    this.cursorX = maxX;
                }
                repaint();
                return;
            case RIGHT:
                this.cursorX++;
                if (this.cursorX > maxX) {
                    this.cursorX = 0;
                }
                repaint();
                return;
            case DOWN:
                this.cursorY--;
                if (this.cursorY < 0) {
                    this.cursorY = maxY;
                }
                repaint();
                return;
            case FIRE: {
                // If selectPoint returns false, nothing is redrawn; a match index of 0 or more
                // plays that move.
                GridMath cursor = getCursorPoint();
                // When no move matches, the selection stays and only the board is redrawn.
                if (game.selectPoint(this.selection, cursor)) {
                    int matchIndex = board.findMatch(this.selection);
                    if (matchIndex >= 0) {
                        game.makeMove(matchIndex);
                        return;
                    } else {
                        reset(false);
                        return;
                    }
                }
                return;
            }
            default:
                // Any other action opens the menu unless the board is locked. The back buffer is
                // dropped first; Navigator.goBack later calls reset, which rebuilds it.
                if (!this.boardLocked) {
                    this.backBuffer = null;
                    System.gc();
                    MainMenu.show(this.display);
                    return;
                }
                return;
        }
    }

    /**
     * The demo check fires at move counts divisible by 15, including 0.
     */
    private void onIdle() {
        System.gc();
        Game game = Game.getInstance();
        Board board = game.model;
        game.schedule(game.idleTask);
        if (BuildConfig.isDemo() && (board.moveCount % 15) == 0) {
            SplashScreen.show(this.display, this);
        }
    }

    /**
     * Command 1 sets the lock to game.isActive() and re-renders with a cleared selection. Command
     * 3 locks without re-rendering, and unknown ids are ignored.
     */
    public final void onCommand(int commandId) {
        Game game = Game.getInstance();
        switch (commandId) {
            case 0:
                repaint();
                return;
            case 1:
                this.boardLocked = game.isActive();
                reset(true);
                return;
            case 2:
                showResult(game.model.getStatus());
                return;
            case 3:
                this.boardLocked = true;
                repaint();
                return;
            default:
                return;
        }
    }

    private void clearSelection() {
        this.selection.removeAllElements();
    }

    /**
     * Always re-renders the back buffer, recreating it if it was dropped; true first clears the
     * selection.
     */
    public final void reset(boolean clearFirst) {
        if (clearFirst) {
            clearSelection();
        }
        redrawBoard();
        repaint();
    }
}
