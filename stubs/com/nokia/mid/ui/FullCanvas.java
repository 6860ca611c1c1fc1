/*
 * Stand-in for the Nokia UI API's full-screen canvas, which no package registry serves. It is a
 * plain MIDP Canvas that puts itself in full-screen mode, so that the project's canvases can run
 * in MicroEmulator.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
