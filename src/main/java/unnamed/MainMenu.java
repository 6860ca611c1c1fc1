/*
 * Builds the main menu as parallel lists of fixed ids and labels and shows it through Dialogs.
 * Each choice is dispatched by id rather than position, since items 3 and 4 are added only under
 * build flags. A Navigator remembers the screen that was current before the list appeared, so
 * Continue and New game return to it. Opponents, Difficulty and Kind of checkers open sub-lists
 * that preselect the current option and write the chosen id back into Game or its options.
 */
package unnamed;

import gui.mobile.Main;

import java.util.Vector;

import javax.microedition.lcdui.Display;

public final class MainMenu {
    private final Navigator navigator;
    private final Vector ids = new Vector();
    private final Vector labels = new Vector();

    public static final void show(Display display) {
        new MainMenu(display);
    }

    /**
     * The Navigator is built first so it captures the screen shown before this menu's list
     * replaces it.
     */
    public MainMenu(Display display) {
        this.navigator = new Navigator(display);
        addItem(0, "Continue");
        addItem(1, "New game");
        addItem(2, "Opponents");
        if (!BuildConfig.isDemo()) addItem(3, "Difficulty");
        if (BuildConfig.hasVariantMenu()) addItem(4, "Kind of checkers");
        addItem(5, "About");
        addItem(6, "Exit");
        Dialogs.showListFromVectors(display, false, "Checkersland", this.ids, this.labels, 0, new OptionListener() {
            @Override
            public final void onSelected(Object source, Object item) {
                switch (((Integer) item).intValue()) {
                    case 0:
                        navigator.goBack();
                        return;
                    case 1:
                        // Sets up the starting position; recentring refreshes the game, so the
                        // computer starts if it plays first, and goBack clears the choice.
                        Game.getInstance().reset();
                        BoardCanvas.getInstance().centerCursor();
                        navigator.goBack();
                        return;
                    case 2:
                        showOpponents();
                        return;
                    case 3:
                        showDifficulty();
                        return;
                    case 4:
                        showVariant();
                        return;
                    case 5:
                        SplashScreen.show(display, display.getCurrent());
                        return;
                    case 6:
                        Main.quit();
                        return;
                    default:
                        return;
                }
            }
        }, null);
    }

    /**
     * Appends to both vectors together, so each id stays at the same index as its label.
     */
    private void addItem(int id, String label) {
        this.ids.addElement(new Integer(id));
        this.labels.addElement(label);
    }

    private void showDifficulty() {
        // Ids pair with labels by position, and the listener stores the chosen id as the new
        // level.
        Dialogs.showList(this.navigator.display, true, "Difficulty", new int[]{0, 1, 2, 3}, new String[]{"Novice", "Very easy", "Easy", "Normal"}, Game.getInstance().options.level, null, new OptionListener() {
            @Override
            public final void onSelected(Object source, Object value) {
                Game.getInstance().options.setLevel(((Integer) value).intValue());
            }
        });
    }

    private void showVariant() {
        // Game type ids are not in numeric order; each pairs with the label at the same position,
        // and the current type preselects its entry.
        Dialogs.showList(this.navigator.display, true, "Kind of checkers", new int[]{7, 4, 14, 13, 3, 9, 5, 10, 2, 8, 18, 1}, new String[]{"Brazilian", "Checkers", "Czech", "Diagonal", "Give-away", "Italian", "Laska", "Pool", "Russian", "Spanish", "Thai", "Towers"}, Game.getInstance().getGameType(), null, new OptionListener() {
            @Override
            public final void onSelected(Object source, Object value) {
                Game.getInstance().setGameType(((Integer) value).intValue());
            }
        });
    }

    private void showOpponents() {
        // Flipping is turned on only for mode 2, labelled Com VS Hum, and off for the other two
        // modes.
        Dialogs.showList(this.navigator.display, true, "Opponents", new int[]{3, 2, 1}, new String[]{"Hum VS Com", "Com VS Hum", "Hum VS Hum"}, Game.getInstance().options.mode, null, new OptionListener() {
            @Override
            public final void onSelected(Object source, Object value) {
                Options opts = Game.getInstance().options;
                opts.setMode(((Integer) value).intValue());
                opts.setFlipped(opts.mode == 2);
            }
        });
    }
}
