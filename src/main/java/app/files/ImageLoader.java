/*
 * Wraps an image loaded from a resource path in a centered ImageItem; if loading throws
 * IOException a blank 1x1 image is used, so callers always get an item.
 */
package app.files;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public final class ImageLoader
{
	public static ImageItem loadImage(String path)
	{
		ImageItem imgItem = null;
		try
		{
			imgItem =
					new ImageItem(null, Image.createImage(path),
							ImageItem.LAYOUT_CENTER,
							null);
		}
		catch (IOException e)
		{
			imgItem =
					new ImageItem(null, Image.createImage(1, 1),
							ImageItem.LAYOUT_CENTER,
							null);
		}
		return imgItem;
	}
}
