/*
 * Loads the features XML bundled in the core service plugin, reads it fully into memory, runs the
 * bytes through HaRFDecode and returns the result as a new stream; an IOException or a null decode
 * result gives null.
 */
package com.lorridor.core.utils;

import com.lorridor.encryption.HaRF;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class UtilsItems {
	@NonNull public static final String FEATURES_XML_RESOURCE_FILE_NAME = "/config/inspectoritems/features.xml";

	@Nullable public static InputStream getFeaturesXml() {
		try {
			Bundle bundle = Platform.getBundle("com.freescale.lorridor.core.service");
			URL url = bundle.getEntry(FEATURES_XML_RESOURCE_FILE_NAME);
			InputStream is = url.openStream();
			if(is == null)
				return null;
			is = new ByteArrayInputStream(HaRF.readStreamToByteArray(is));
			HaRF haRF = new HaRF(null, FEATURES_XML_RESOURCE_FILE_NAME);
			byte[] byteArr = haRF.HaRFDecode(is);
			if(byteArr == null)
				return null;
			return new ByteArrayInputStream(byteArr);
		} catch (IOException e) {
			return null;
		}
	}
}
