package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/*
 * Game model is implemented here
 */

public final class Game implements OptionListener
{
	private static Game instance;
	
	public Board model = new Board();
	
	public final Options options = new Options();
	public int state = 1;
	public int lastValue;
	
	private BackgroundTask controller;
	
	public BoardCanvas view;
	
	public final Hashtable imageCache = new Hashtable();
	
	/**
	 * Lazily created shared instance.
	 */
	public static final Game getInstance()
	{
		if (instance != null)
			return instance;
			
		return instance = new Game();
	}
	
	/*
	 * Takes a bytesequence as a parameter and returns a Sprite object that
	 * is supposed to have been decoded from the sequence
	 */
	public final Sprite decodeImage(byte[] what)
	{
		// Sprites are null until a view exists, so skins loaded earlier fail their required-image
		// check.
		if (this.view == null)
			return null;
		
		return view.createSprite(what);
	}
	
	public final void makeMove(int value)
	{
		model.makeMove(value);
		boolean changed = updateState();
		view.onCommand(1);
		
		if (changed)
			applyState();
	}
	
	public final int getGameType()
	{
		return model.gameType;
	}
	
	//Sets the kind of checkers and starts its game over
	public final void setGameType(int gameType)
	{
		if (model.gameType == gameType)
			return;

		model.setGameType(gameType);
		reset();
	}
	
	public final void onSelected(Object originator, Object info)
	{
		try
		{
			// Takes the background result only while waiting for it (state 2). State 4 then keeps
			// updateState from restarting the search.
			if ((controller.state == BackgroundTask.FINISHED || controller.state == BackgroundTask.CANCELLED) && state == 2)
			{
				lastValue = controller.result;
				state = 4;
				view.onCommand(0);
			}
		}
		
		catch (Exception exc)
		{
			MathUtil.printError(exc);
		}
	}
	
	/*
	 * Plays the computer's move once its search has delivered it (state 4)
	 */
	public final Runnable idleTask = new Runnable()
	{
		public final void run()
		{
			// Playing the move leaves state 4, so later repaints find nothing to do.
			if (state == 4)
				makeMove(lastValue);
		}
	};
	
	public final void schedule(Runnable task)
	{
		task.run();
	}
	
	//Resets the game
	public final void reset()
	{
		model.populate();
		state = 0;
		view.onCommand(1);
	}
	
	/*
	 * Checks if it's time for computer to make an intellectual decision
	 */
	private boolean isComputerTurn()
	{
		if ((options.mode == 2 && model.blackToMove) || (options.mode == 3 && !model.blackToMove))
			return true;
		
		return false;
	}
	
	/*
	 * Keeps the game states constantly up to date
	 */
	public final boolean updateState()
	{
		// Returns true only if the state changed, so callers act once per change.
		int oldState = this.state;
		
		if (model.getStatus() != 0)
		{
			this.state = 3;
		}
		
		else if (isComputerTurn())
		{
			if (this.state != 4)
				this.state = 2;
		}
		
		else
		{
			this.state = 1;
		}
		
		if (this.state != oldState)
			return true;
		
		return false;
	}
	
	private void applyState()
	{
		ensureController();
		
		switch (state)
		{
			case 2:
				view.onCommand(3);
				
				// The search depth comes from options.level.
				controller.start(options.level);
				
				break;
				
			case 3:
				view.onCommand(2);
				return;
		}
	}
	
	private void ensureController()
	{
		if (controller == null)
			controller = new BackgroundTask(model, this);
	}
	
	public final void refresh()
	{
		// While the computer's search plays on the board, its result settles the state.
		if (!isActive() && updateState())
			applyState();
	}
	
	//Checks if the game is currently in progress
	public final boolean isActive()
	{
		this.ensureController();
		
		// Active while the background task runs or the game is in state 2.
		if (this.controller.state != BackgroundTask.RUNNING && this.state != 2)
			return false;
		
		return true;
	}
	
	public final byte[] getImageBytes(int imageID)
	{
		return (byte[]) this.imageCache.get(Integer.toHexString(imageID));
	}
	
	public final boolean selectPoint(Vector selection, GridMath newPoint)
	{
		// Clicking the last chosen point undoes it.
		if (selection.size() > 0 && newPoint.equals(selection.elementAt(selection.size() - 1)))
		//removes the clicked point if it equals the last stored one
		{
			selection.removeElementAt(selection.size() - 1);
			return true;
		}

		else if (model.collectCandidates(selection).contains(newPoint))
		//adds a new point to Vector
		{
			selection.addElement(newPoint);
		}
		
		else
		{
			// If the click is neither an undo nor a continuation, the selection restarts at it
			// when it is a valid first point. The result reports whether anything changed.
			boolean moved = selection.size() > 0;
			selection.removeAllElements();

			if (!model.collectCandidates(selection).contains(newPoint))
				return moved;

			selection.addElement(newPoint);
		}
		
		if (options.showHints)
			while (true)
			{
				Vector refined = model.collectCandidates(selection);
				if (refined.size() != 1)
					break;
				selection.addElement(refined.elementAt(0));
			}
		
		return true;
	}
}
