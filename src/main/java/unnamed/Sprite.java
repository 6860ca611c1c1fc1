/*
 * Wraps a single Image in a public field and reports its width and height by delegating to it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Sprite
{
	public Image image;

    public Sprite(Image i)
    {
        image = i;
    }
    
    //	이미지 정보
    
    public final int getWidth()
    {
    	return image.getWidth();
    }
    
    public final int getHeight()
    {
    	return image.getHeight();
    }
}
