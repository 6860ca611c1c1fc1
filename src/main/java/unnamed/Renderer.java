/*
 * Bundles the board, options, caller margins and painter that BoardView draws with; BoardView
 * recomputes extent before each measure or paint.
 */
package unnamed;

public final class Renderer
{
	public final Board board;
	public final Options settings;
	public int extent;
	public final Margins margin;
	public GraphicsWrapper painter;
	
	public Renderer(Board board, Options settings, Margins margins)
	{
		this.board = board;
		this.settings = settings;
		this.margin = margins;
	}
}
