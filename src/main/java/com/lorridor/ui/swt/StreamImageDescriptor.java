package com.lorridor.ui.swt;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

/**
 * Image descriptor that reads the image from a stream given by the subclass.
 * The stream is requested each time the image data are created.
 */
public abstract class StreamImageDescriptor extends ImageDescriptor {

	/**
	 * @return new stream with the image file content (closed by this descriptor), or null if the image is not available
	 */
	public abstract InputStream getStream();

	/**
	 * Reads the image data from the stream. The stream has one resolution only, so only zoom 100 is given,
	 * the other zoom levels are scaled from it.
	 */
	@Override
	public ImageData getImageData(int zoom) {
		if (zoom != 100)
			return null;
		// A new stream is requested on every call, so each call reads the image again.
		InputStream stream = getStream();
		if (stream == null)
			return null;
		try {
			return new ImageData(stream);
		} catch (SWTException e) {
			return null; // the stream does not hold a supported image
		} finally {
			// Runs after success, after SWTException and after any other exception, since this
			// descriptor owns the stream.
			try {
				stream.close();
			} catch (IOException e) {
				// the data are read already
			}
		}
	}
}
