/*
 * Abstract base for the program's canvases, built on the Nokia full-screen canvas.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

public abstract class BaseCanvas extends FullCanvas
{
}
