package unnamed;

/**
 * Checked exception. It stores neither constructor argument.
 */
public final class MoveException extends Exception
{
	public MoveException(int t, Object o)
	{
		String.valueOf(o);
    }	
}
