package com.lorridor.utils.xml;

import com.lorridor.debug.Logging;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMResult;
import org.jdom.transform.JDOMSource;

/**
 * Applies XSLT style sheets to JDOM trees (javax.xml.transform).
 */
public class XsltTransformFactory {

	/**
	 * Transforms the document by the style sheet.
	 * @param doc document to transform; it is not changed
	 * @param xslt style sheet; it is read but not closed
	 * @return the resulting document, or null if the transformation failed (logged)
	 */
	public static Document transform(Document doc, InputStream xslt) {
		return transform(new JDOMSource(doc), xslt);
	}

	/**
	 * Transforms the element (as the root of the input) by the style sheet.
	 * @param element element to transform; it is not changed
	 * @param xslt style sheet; it is read but not closed
	 * @return the root element of the result, detached from the result document, or null if the
	 *         transformation failed (logged)
	 */
	public static Element transform(Element element, InputStream xslt) {
		Document result = transform(new JDOMSource(element), xslt);
		// Detaching frees the root from its result document so the caller can add it to another
		// tree; JDOM refuses to add an element that still has a parent.
		return result != null ? result.detachRootElement() : null;
	}

	private static Document transform(Source source, InputStream xslt) {
		try {
			// The style sheet is compiled on every call; errors in it throw
			// TransformerConfigurationException, a TransformerException, so they are logged and
			// give null.
			Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslt));
			JDOMResult result = new JDOMResult();
			transformer.transform(source, result);
			Document doc = result.getDocument();
			// A result without a single root element cannot form a document.
			if (doc == null || !doc.hasRootElement()) {
				Logging.log("XSLT transformation gave no root element", "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
			return doc;
		} catch (TransformerException e) {
			Logging.log("XSLT transformation failed: " + e.getMessageAndLocation(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}
}
