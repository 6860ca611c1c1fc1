/*
 * Checked exception built from an integer reason code and a detail object.
 */
package unnamed;

public final class MoveException extends Exception
{
	public MoveException(int reason, Object detail)
	{
    }	
}
