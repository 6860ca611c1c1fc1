/*
 * Holds four fixed pixel insets; the single-value constructor gives every side the same inset.
 */
package unnamed;

/**
 * Space around the board, in pixels.
 */
public final class Margins
{
	public final int top;
	public final int right;
	public final int bottom;
	public final int left;

	public Margins(int all)
	{
		this(all, all, all, all);
	}

	/**
	 * Arguments run clockwise from the top.
	 */
	public Margins(int top, int right, int bottom, int left)
	{
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}
}
