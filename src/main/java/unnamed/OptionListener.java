package unnamed;

//observer interface for receiving notifications
public interface OptionListener
{
	/**
	 * Game implements this; it reads the background task's state when notified.
	 */
	void onSelected(Object originator, Object info);
}
