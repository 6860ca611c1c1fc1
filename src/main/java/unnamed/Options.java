package unnamed;

/*
 * Stores the current game settings
 */

public final class Options
{
	public boolean highlight = false;
	public int score = 0;
	public boolean animate = false;
	public int speed = 0;
	public int mode = 3;
	public int level = 2;

	public final void setHighlight(boolean value)
	{
		if (this.highlight != value)
			this.highlight = value;
	}

	public final void setAnimate(boolean value)
	{
		if (this.animate != value)
			this.animate = value;
	}

	/**
	 * speed selects the BoardView skin. Values rejected by GameTypes are ignored, as in the other
	 * validated setters.
	 */
	public final void setSpeed(int skinType)
	{
		if (this.speed != skinType && GameTypes.isValidLevel(skinType))
			this.speed = skinType;
	}

	public final void setMode(int value)
	{
		if (this.mode != value && GameTypes.isValidPlayer(value))
			this.mode = value;
	}
	
	public final void setLevel(int value)
	{
		if (this.level != value && GameTypes.isValidDirection(value))
			this.level = value;
	}
}
