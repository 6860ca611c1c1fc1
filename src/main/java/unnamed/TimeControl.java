package unnamed;

/**
 * A search plan for one difficulty level: how deep the search goes, how far capture lines are
 * followed, and how long it may run.
 */
public final class TimeControl
{
	public final int depth;
	public final int limit;
	public final int timeoutMillis;

	public TimeControl(int depth, int limit, int timeoutMillis)
	{
		this.depth = depth;
		this.limit = limit;
		this.timeoutMillis = timeoutMillis;
	}
}
