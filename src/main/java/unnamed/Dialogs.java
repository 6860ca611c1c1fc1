/*
 * Shows LCDUI alerts and option lists, and reports list choices to OptionListener callbacks as
 * Integer option values. Both callbacks receive null as their first argument. The Vector variant
 * only copies its inputs into arrays and then delegates to showList.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class Dialogs {
	public static final void showInfo(Display display, String text) {
		Alert alert = new Alert("Information", text, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	public static final void showListFromVectors(Display display, boolean singleChoice, String title,
			Vector indexes, Vector labels, int selectedValue, OptionListener selectListener,
			OptionListener backListener) {
		// The indexes Vector must hold Integer objects, since each element is cast to Integer.
		int[] optionValues = new int[indexes.size()];
		for (int i = 0; i < optionValues.length; i++) {
			optionValues[i] = ((Integer) indexes.elementAt(i)).intValue();
		}
		String[] optionLabels = new String[labels.size()];
		for (int i = 0; i < optionLabels.length; i++) {
			optionLabels[i] = labels.elementAt(i).toString();
		}
		showList(display, singleChoice, title, optionValues, optionLabels, selectedValue, selectListener, backListener);
	}

	public static final void showList(Display display, final boolean singleChoice, String title, final int[] optionValues,
			String[] optionLabels, int selectedValue, final OptionListener selectListener, final OptionListener backListener) {
		// Values and labels pair up by position, so a length mismatch prints an error and no list
		// is shown.
		if (optionValues.length != optionLabels.length) {
			MathUtil.printError("showExclusiveList");
			return;
		}
		final Navigator navigator = new Navigator(display);
		final List list = new List(title, singleChoice ? List.EXCLUSIVE : List.IMPLICIT);
		// Stays at 0 when no value equals selectedValue. If several values match, the last one
		// wins.
		int selectedIndex = 0;
		for (int i = 0; i < optionLabels.length; i++) {
			list.append(optionLabels[i], null);
			if (optionValues[i] == selectedValue) {
				selectedIndex = i;
			}
		}
		final Command backCommand = new Command("Back", Command.BACK, 1);
		list.addCommand(backCommand);
		list.setSelectedIndex(selectedIndex, true);
		list.setCommandListener(new CommandListener() {
			public final void commandAction(Command command, Displayable screen) {
				// Back reports the highlighted value to backListener and then always navigates
				// back, even if the listener throws.
				if (command == backCommand) {
					try {
						if (backListener != null) {
							backListener.onSelected(null, new Integer(optionValues[list.getSelectedIndex()]));
						}
					} catch (Exception error) {
						MathUtil.printError(error);
					}
					navigator.goBack();
				} else {
					try {
						// Only IMPLICIT lists report selections here. In an EXCLUSIVE list, the
						// choice reaches the caller only through backListener.
						if (!singleChoice && selectListener != null) {
							selectListener.onSelected(null, new Integer(optionValues[list.getSelectedIndex()]));
						}
					} catch (Exception error) {
						MathUtil.printError(error);
					}
				}
			}
		});
		display.setCurrent(list);
	}
}
