/*
 * Reads a project file into a JDOM Document and looks up named option values under its root's
 * Options element. getExpertProjectAsXml returns the Document as a plain Object, or null on
 * failure. getExpertOption accepts that result and falls back to a default value.
 */
package com.lorridor.core.utils;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class PEProjectXmlHelper {
	
	public static Object getExpertProjectAsXml(IFile expertProject) {
    	try {
    		SAXBuilder b = new SAXBuilder();
    		// do not resolve external entities or DTDs
    		b.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
    		b.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
    		b.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			return b.build(expertProject.getContents(true));
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		// Reached only after a parse, I/O or workspace error whose stack trace was printed, so
		// callers must accept null.
		return null;
	}

	public static String getExpertOption(Object expertPrjXml, String optionName, String defaultValue) {
		// A failed parse passes null here, which yields defaultValue rather than an exception.
		if (expertPrjXml == null || !(expertPrjXml instanceof Document))
			return defaultValue;
		Document xmlDoc = (Document)expertPrjXml;
		
		// For the root child <Options><Name> v </Name></Options>, asking for "Name" returns "v"
		// trimmed. A missing Options element or a missing option returns defaultValue.
		Element options = xmlDoc.getRootElement().getChild("Options"); //$NON-NLS-1$
		if (options != null) {
			Element option = options.getChild(optionName);
			if (option != null)
				return option.getTextTrim();
		}
		return defaultValue;
	}

}
