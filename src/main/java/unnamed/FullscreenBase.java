/*
 * Declares an abstract class with no members, so subclasses inherit only what FullCn provides.
 */
package unnamed;

import com.hellomoto.fullscreen.FullCn;

public abstract class FullscreenBase extends FullCn {

}
