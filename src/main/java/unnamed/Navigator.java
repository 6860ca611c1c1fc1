package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class Navigator {
    private final Displayable previous;
    public final Display display;

    public Navigator(Display display) {
        this(display, display.getCurrent());
    }

    public Navigator(Display display, Displayable previous) {
        this.display = display;
        this.previous = previous;
    }

    /**
     * Returning to the board clears its selection and redraws it before showing it, then refreshes the game.
     */
    public final void goBack() {
        if (this.previous == BoardCanvas.getInstance()) {
            BoardCanvas.getInstance().reset(true);
            this.display.setCurrent(this.previous);
            Game.getInstance().refresh();
        } else {
            this.display.setCurrent(this.previous);
        }
        System.gc();
    }
}
