/*
 * Maps a chip family and a build configuration name to another configuration name, using the
 * configurationmapping.properties resource that is loaded once when the class is initialized.
 */
package com.lorridor.core.compiler;

import java.io.InputStream;
import java.util.Properties;

public class ConfigurationMappingAdvisor {

	private static Properties configurationmapping = new Properties();
	
	static {
		InputStream is = ConfigurationMappingAdvisor.class.getResourceAsStream("configurationmapping.properties");
		try {
			configurationmapping.load(is);
			is.close();
		} catch (Exception ex) {
			is = null;
		}
	}
	
	/**
	 * The lookup key is family + "/" + buildConfiguration; for example, "F1" with "Debug" looks up
	 * "F1/Debug" and gives back "Debug" when there is no entry.
	 */
	public static String advisePExConfiguration (String family, String buildConfiguration) {
		return configurationmapping.getProperty(family + "/" + buildConfiguration, buildConfiguration);
	}
	
	
}
