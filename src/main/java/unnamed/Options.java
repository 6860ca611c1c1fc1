package unnamed;

/*
 * Stores the current game settings
 */

public final class Options
{
	public boolean flipped = false;
	public int notation = 0;
	public boolean showHints = false;
	public int style = 0;
	public int mode = 3;
	public int level = 2;

	public final void setFlipped(boolean value)
	{
		if (this.flipped != value)
			this.flipped = value;
	}

	public final void setShowHints(boolean value)
	{
		if (this.showHints != value)
			this.showHints = value;
	}

	/**
	 * style selects the BoardView skin. Values rejected by GameTypes are ignored, as in the other
	 * validated setters.
	 */
	public final void setStyle(int skinType)
	{
		if (this.style != skinType && GameTypes.isValidStyle(skinType))
			this.style = skinType;
	}

	public final void setMode(int value)
	{
		if (this.mode != value && GameTypes.isValidPlayer(value))
			this.mode = value;
	}
	
	public final void setLevel(int value)
	{
		if (this.level != value && GameTypes.isValidLevel(value))
			this.level = value;
	}
}
