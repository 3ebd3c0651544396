package com.lorridor.utils.xml;

import com.lorridor.debug.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reading, writing and building of JDOM documents.
 */
public class XmlUtils {

	/**
	 * Adds a new child element with the given text to the parent. Each call adds one more child,
	 * even if a child of that name exists already. A null value gives an empty element.
	 * @param parent element to add the child to
	 * @param name name of the child element
	 * @param value text of the child element
	 */
	public static void storeXmlTextValue(Element parent, String name, String value) {
		// JDOM checks the name here and throws IllegalNameException when it is not a legal XML
		// element name.
		Element child = new Element(name);
		if (value != null) {
			child.setText(value);
		}
		parent.addContent(child);
	}

	/**
	 * Parses the XML file.
	 * @param file file to read
	 * @return the document, or null if the file cannot be read or parsed (logged)
	 */
	public static Document getDocumentFromFile(File file) {
		try {
			// Parse and read failures are logged and give null, so callers must check for null;
			// runtime exceptions still propagate.
			return new SAXBuilder().build(file);
		} catch (JDOMException e) {
			Logging.log("Cannot parse XML file " + file.getAbsolutePath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (IOException e) {
			Logging.log("Cannot read XML file " + file.getAbsolutePath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return null;
	}

	/**
	 * Parses the XML file of the workspace.
	 * @param file file to read
	 * @return the document, or null if the file cannot be read or parsed (logged)
	 */
	public static Document getDocumentFromFile(IFile file) {
		// try-with-resources closes the workspace stream even when parsing fails.
		try (InputStream in = file.getContents()) {
			return new SAXBuilder().build(in);
		} catch (CoreException | IOException e) {
			Logging.log("Cannot read XML file " + file.getFullPath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (JDOMException e) {
			Logging.log("Cannot parse XML file " + file.getFullPath() + ": " + e.getMessage(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return null;
	}

	/**
	 * Writes the document to the file in pretty format (UTF-8), replacing the file.
	 * @param doc document to write
	 * @param fileName path of the file
	 * @return fileName
	 * @throws IOException if the file cannot be written
	 */
	public static String saveXmlDocument(Document doc, String fileName) throws IOException {
		// FileOutputStream empties an existing file before writing, so a failure part-way leaves a
		// truncated file; the parent directory must exist.
		try (OutputStream out = new FileOutputStream(fileName)) {
			new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
		}
		return fileName;
	}
}
