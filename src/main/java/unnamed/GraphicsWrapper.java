package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * Proxy class for Graphics
 */

public final class GraphicsWrapper
{
	private final Graphics g;

	public GraphicsWrapper(Graphics g)
	{
		this.g = g;
	}

	public final void setColor(int value)
	{
		g.setColor(value);
	}
	
	public final void fillRect(int x, int y, int width, int height)
	{
		g.fillRect(x, y, width, height);
	}

	public final void drawRect(int x, int y, int width, int height)
	{
		g.drawRect(x, y, width, height);
	}
	
	public final void drawImage(Sprite image, int x, int y)
	{
		if (image == null)
			return;
		
		// A failing draw is retried up to 20 times, 100 ms apart, about 2 seconds at most. An
		// interrupt gives up silently; a null image is ignored.
		for (int i = 0; i < 20; i++)
		{
			try
			{
				g.drawImage(image.image, x, y, Graphics.TOP | Graphics.LEFT);
				return;
			}
			
			catch (Exception exc)
			{
				try
				{
					Thread.sleep(100L);
				}
				
				catch (InterruptedException err)
				{
					return;
				}
			}
		}
	}
}
