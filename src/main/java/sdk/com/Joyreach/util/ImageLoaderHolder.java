/*
 * Lazily creates one shared ImageLoader on the first call and returns that same instance
 * afterwards.
 */
package sdk.com.Joyreach.util;

import com.google.android.imageloader.ImageLoader;

public class ImageLoaderHolder {

	private static ImageLoader imageLoader;

	public static ImageLoader getImageLoader() {
		if (imageLoader == null)
			imageLoader = new ImageLoader();
		return imageLoader;
	}

}// ImageLoaderHolder
