package com.lorridor.core;

import com.lorridor.core.errors.ExpertErrorManager;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UtilsXML {

	public static final @NonNull String LIST_LINE = "Line"; //$NON-NLS-1$
	public static final @NonNull String LIST_LINES_COUNT = "lines_count"; //$NON-NLS-1$
	
	public static final @NonNull String TRUE = "true"; //$NON-NLS-1$
	public static final @NonNull String FALSE = "false"; //$NON-NLS-1$
	
	/**
	 * Adds element into rootElement and returns it, or null if the value type is not supported.
	 * 
	 * @param rootElement
	 * @param value, one of: String, Integer, Long, BigInteger, Boolean or Element
	 * @param elementName
	 * @return
	 */
	public static Element writeElement(Element rootElement, String elementName, Object value) {
		return writeElement(rootElement, elementName, value, -1);
	}

	/**
	 * Adds element into rootElement and returns it.
	 * 
	 * @param rootElement
	 * @param elementName
	 * @param bool
	 * @return
	 */
	public static Element writeElement(Element rootElement, String elementName, boolean bool) {
		return writeElement(rootElement, elementName, bool ? TRUE : FALSE, -1);
	}

	/**
	 * Adds element into rootElement and returns it.
	 * 
	 * @param rootElement
	 * @param elementName
	 * @param int x
	 * @return
	 */
	public static Element writeElement(Element rootElement, String elementName, int x) {
		return writeElement(rootElement, elementName, String.valueOf(x), -1);
	}
	
	/**
	 * Adds elements into rootElement and returns element if no exceptions occurred.
	 * (If element already exists, it is replaced)
	 * @param rootElement
	 * @param value, one of: String, Integer, Long, BigInteger, Boolean or Element
	 * @param elementName
	 * @param position if not negative, specifies where to place element in rootElement 
	 * @return added Element or null if failed
	 */
	@SuppressWarnings("unchecked")
	public static Element writeElement(Element rootElement, String elementName, Object value, int position) {
	
		// The first existing child with this name is reused rather than duplicated, so repeated
		// calls replace its value.
		Element xmlElement = rootElement.getChild(elementName);
		if (xmlElement == null) {
			xmlElement = new Element(elementName);			
						
			// A position past the end of the child list makes the add throw, and the element is
			// appended instead.
			if (position >= 0) {
				try {
					rootElement.getChildren().add(position, xmlElement);
				}
				catch (Exception e) {
					// add at the end of list
					rootElement.addContent(xmlElement);
				}
			}
			else {
				rootElement.addContent(xmlElement);			
			}
		}
		else if (position != -1) {			
			// pozitivne hodnoty
			if (getElementIndex(rootElement, elementName) < position) {
				position--;			
			}
			rootElement.removeContent(xmlElement);
			xmlElement.detach();
			try {
				rootElement.getChildren().add(position, xmlElement);
			}
			catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				rootElement.addContent(xmlElement);
			}
		}
		
		// A null value leaves the element's existing text or content untouched, so it only creates
		// or moves the element.
		if (value != null) {
			if (value instanceof String) {
				xmlElement.setText((String)value);
			}
			else if (value instanceof Integer) {
				xmlElement.setText(String.valueOf(value));
			}
			else if (value instanceof BigInteger) {
				xmlElement.setText(((BigInteger)value).toString());
			}
			else if (value instanceof Long) {
				xmlElement.setText(String.valueOf(value));
			}
			else if (value instanceof Boolean) {
				xmlElement.setText(((Boolean)value).booleanValue() ? TRUE : FALSE);
			}
			else if (value instanceof Element) {
				// The value's children are cloned in, replacing this element's content. The value
				// element itself and its attributes are not copied.
				xmlElement.setContent(((Element)value).cloneContent());
			}
			else {
				// Unsupported value types return null, but the element stays created or moved in
				// rootElement.
				Exception e = new Exception("UtilsXML.writeElement do not support this class as paramter: "+value.getClass().getName()); //$NON-NLS-1$
				e.printStackTrace();
				return null;
			}
		}	
		return xmlElement;
	}

	/**
	 * Removes element from rootElement and returns true if no exceptions occurred.
	 * 
	 * @param rootElement
	 * @param elementName
	 * @return true if the element was removed successfully
	 */
	public static boolean removeElement(Element rootElement, String elementName) {
		Element xmlElement = rootElement.getChild(elementName);
		if (xmlElement != null) {
			// Only the first child with this name is removed, so later duplicates remain.
			boolean removed = rootElement.removeChild(elementName);
			return removed;
		}
		return false;
	}
	
	/**
	 * Convert element to string - that means pretty formatted element in xml format
	 * 
	 * @param element
	 * @return
	 */
	public static @Nullable String elementToString(Element element) {
		if (element != null) {
			// The pretty format re-indents the output, while elementContentToString writes the
			// content as-is without the enclosing tag.
			XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
			return out.outputString(element);
		}
		return null;
	}
	
	public static @Nullable String elementContentToString(Element element) {
		if (element != null) {
			XMLOutputter out = new XMLOutputter();
			return out.outputString(element.getContent());
		}
		return null;
	}
	static SAXBuilder stringToXmlbuilder; // builder pouzivam kvoli optimalizacii
	/**
	 * Creates JDOM element from string
	 * 
	 * @param text string to convert to element
	 * @param resource resource to report error into
	 * @return
	 */
	public static @Nullable Element stringToElement(String text, @Nullable IResource resource) {
		if (text == null) {
			return null;
		}
		StringReader input = new StringReader(text);
		
		return readElement(input, resource);
	}
	
	public static @Nullable Element readElement(Reader reader, @Nullable IResource resource) {
		Document resultDoc = null;

		// The builder is created once and shared. Parsing is serialized on it because a reused
		// parser holds per-parse state.
		if (stringToXmlbuilder == null) {
			SAXBuilder newBuilder = new SAXBuilder();

			newBuilder.setValidation(false);
			newBuilder.setReuseParser(true);
			// external entities and DTDs are never loaded
			newBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader("")); //$NON-NLS-1$
				}
			});
			stringToXmlbuilder = newBuilder;
		}
		
		try {
			synchronized (stringToXmlbuilder) {
				resultDoc = stringToXmlbuilder.build(reader);
			}

		} catch (Exception e) {
			Logging.log("Failed parsing XML content" + e.getMessage(), null); //$NON-NLS-1$
			if (resource != null) {
				ExpertErrorManager.reportProblemAdvanced(e.getMessage(), resource,
						IMarker.SEVERITY_ERROR, resource.getFullPath().toString(), null);
			}
			return null;
		}
		if (resultDoc == null) {
			return null;
		}
		return resultDoc.getRootElement();
	}

	/**
	 * Reads string list from element
	 * @param rootElement paretn element in which is stored list
	 * @param listName name of the list to read
	 * @return read list or null of list was not found
	 */
	@SuppressWarnings("unchecked")
	public static String[] loadArray(Element rootElement, String listName) {
		Element xml = rootElement.getChild(listName);
		if (xml == null) {
			return null;
		}

		List<Element> xmlList = xml.getChildren();
		int count = 0;
		// The first pass counts matching children to size the array exactly. The second pass fills
		// it.
		Iterator<Element> list2 = xmlList.iterator();

		while (list2.hasNext()) {
			Element ln = list2.next();
			// Only children named "Line", in any letter case, are list items. Other children are
			// ignored.
			if (!ln.getName().equalsIgnoreCase("Line")) { //$NON-NLS-1$
				continue;
			}
			count++;
		}

		String[] strs = new String[count];
		count = 0;
		list2 = xmlList.iterator();
		while (list2.hasNext()) {
			Element ln = list2.next();
			if (!ln.getName().equalsIgnoreCase("Line")) { //$NON-NLS-1$
				continue;
			}
			strs[count] = ln.getText();
			count++;
		}
		return strs;
	}
	
	/**
	 * Reads string list from element
	 * @param rootElement paretn element in which is stored list
	 * @param listName name of the list to read
	 * @return read list or null of list was not found
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> loadList(Element rootElement, String listName) {
		// A missing list element gives null, while an existing list with no lines gives an empty
		// list, so callers can tell the two apart.
		ArrayList<String> list = new ArrayList<String>();

		Element xmlList = rootElement.getChild(listName);		
		if (xmlList == null) {
			return null;
		}

		List<Element> listOfLines = xmlList.getChildren();
		
		Iterator<Element> iter = listOfLines.iterator();
		while (iter.hasNext()) {
			Element line = iter.next();
			if (!line.getName().equalsIgnoreCase("Line")) { //$NON-NLS-1$
				continue;
			}
			list.add(line.getText());
		}
		
		return list;
	}

	/**
	 * Save string list to element
	 * @param rootElement parent element used to save list
	 * @param listName name of the list
	 * @param list list of string to save
	 * @return created element representing list
	 */
	public static Element writeList(Element rootElement, String listName, List<String> list) {
		String[] arr = new String[list.size()];
		for (int i=0;i<list.size();i++) {
			arr[i] = list.get(i);
		}
				
		return writeArray(rootElement, listName, arr);
	}
	
	/**
	 * Save string list to element
	 * @param rootElement parent element used to save list
	 * @param listName name of the list
	 * @param list list of string to save
	 * @return created element representing list
	 */
	public static Element writeArray(Element rootElement, String listName, String[] list) {
		Element listElement = rootElement.getChild(listName);
		if (listElement == null) {
			listElement = new Element(listName);
			rootElement.addContent(listElement);
		}
		
		// A null array is written as an empty list with lines_count 0.
		int count = list == null ? 0 : list.length;
		listElement.setAttribute(LIST_LINES_COUNT, String.valueOf(count));
		// Only child content is cleared, so the lines_count attribute set just above survives, and
		// old lines never mix with new ones.
		listElement.removeContent();
		
		if (list != null) {
			for (int i=0;i<list.length;i++) {
				Element line = new Element(LIST_LINE);
				line.setText(list[i]);
				listElement.addContent(line);
			}
		}
		
		return listElement;
	}
	
	/**
	 * Porovna dva elementy, vysledok porovania je ulozeny v pomocnych elementoch
	 * addedElements - elementy, ktore by boli pridane, aby sa s leftElement stali rovnako ako s rightElement
	 * removedElements - elementy, ktore by boli odobrate z leftElement, aby sa stali rovnako ako rightElement
	 * changedElements - elementy, ktore sa zmenia, aby sa stali rovnako ako rightElement (nie su ine rozdiely ako riad)
	 * 
	 * @param leftElement
	 * @param rightElement
	 * @param addedElements
	 * @param removedElements
	 * @param changedElements
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static boolean compareElements(Element leftElement, Element rightElement, Element addedElements, Element removedElements, Element changedElements)
	{
		// Two nulls compare equal. If only one side is null, its whole content is recorded as
		// added or removed.
		if (leftElement == null && rightElement == null) {
			return true;
		}
		if (leftElement == null) {
			addedElements.addContent(rightElement.cloneContent());
			return false;
		}
		else if (rightElement == null) {
			removedElements.addContent(leftElement.cloneContent());
			return false;
		}
		else if (!leftElement.getName().trim().equals(rightElement.getName().trim())) {
			// A name mismatch records only the left name on changedElements. Text, attributes and
			// children are not compared.
			changedElements.setName(leftElement.getName());
			return false;
		}
		else if (!leftElement.getTextTrim().equals(rightElement.getTextTrim())) {
			// A text mismatch is recorded as "left --- right", for example "1 --- 2". Children are
			// not compared in this case.
			changedElements.setText(leftElement.getTextTrim()+" --- "+rightElement.getTextTrim());  //$NON-NLS-1$
			return false;
		}
		else {
			// The comparison works on clones so the caller's elements are never changed.
			Element leftClonedElement = (Element)leftElement.clone();
			Element rightClonedElement = (Element)rightElement.clone();
			
			boolean result = true;
			boolean continueInChildrenComparison = true;
			
			// check attributes
			if (leftClonedElement.getAttributes().size() == rightClonedElement.getAttributes().size()) {
				Iterator<Attribute> iter = leftClonedElement.getAttributes().iterator();
				
				while (iter.hasNext()) {
					Attribute leftAtr = iter.next();
					if (leftAtr == null) {
						continue;
					}
					Attribute rightAtr = rightClonedElement.getAttribute(leftAtr.getName());
					if (rightAtr == null) {
						// A missing or differing attribute stops the child comparison, and the
						// method then returns false at the end.
						continueInChildrenComparison = false;
					}
					else {
						String rightValue = rightAtr.getValue();
						String leftValue = leftAtr.getValue();
						
						if ((rightValue == null && leftValue == null) || (rightValue != null && rightValue.equals(leftValue))) {
							continue;
						}
						else {
							continueInChildrenComparison = false;
							result = false;
							changedElements.setAttribute((Attribute)leftAtr.clone());
						}
					}
				}
			}
			else {
				continueInChildrenComparison = false;
				result = false;
			}
			
			if (continueInChildrenComparison) {
				// prejdem vsetky deti a hladam elementy v lavom a rovnake elementy v pravom
				// ak sa vyskutu, tak ich modifikujem/pridavam
				// ak sa nevyskutu, tak ich odstranujem

				List<String> listOfAddedElementNames = new ArrayList<String>();
				List<String> listOfRemovedElementNames = new ArrayList<String>();

				// clone list of names of existing elements - used later
				for (Element e : (List<Element>)rightClonedElement.getChildren()) {
					listOfAddedElementNames.add(e.getName());
				}

				// clone list of names of existing elements - used later
				for (Element e : (List<Element>)leftClonedElement.getChildren()) {
					listOfRemovedElementNames.add(e.getName());
				}

				// take all left elements and compare
				// for every singe element type
				// if not found remove all elements
				// if found - compare them, put result somewhere
				List<Element> leftElements = leftClonedElement.getChildren();
				List<Element> rightElements = rightClonedElement.getChildren();

				for (int i = 0; i < leftElements.size(); i++) {
					Element leftChild = leftElements.get(i);
					String leftChildName = leftChild.getName().trim();
					
					Element rightChild = null;
					
					// try to take element with same position - attempt to make things faster
					if (i < rightElements.size()) {
						rightChild = rightElements.get(i);
					}
									
					if (rightChild == null || !leftChildName.trim().equals(rightChild.getName().trim())) {
						Element rightChild2 = rightClonedElement.getChild(leftChildName);
						// A left child with no same-named right child makes the result false. Its
						// name stays in the removed list and is reported there later.
						if (rightChild2 == null) {
							result = false;
							continue;	
						}
						// element was found. Put it to changed and that's all what was about it
						UtilsXML.writeElement(changedElements, leftChildName, rightClonedElement.getChild(leftChildName));
						rightChild = rightClonedElement.getChild(leftChildName);
						
						// these elements are there - remvoe them from remove and added array
						listOfAddedElementNames.remove(leftChildName);
						listOfRemovedElementNames.remove(leftChildName);							
					}
					else {
						listOfAddedElementNames.remove(leftChildName);
						listOfRemovedElementNames.remove(leftChildName);
					}
												
					Element added = new Element(leftChildName);
					Element removed = new Element(leftChildName);
					Element changed = new Element(leftChildName);

					// Each child pair is compared recursively into fresh holders named after the
					// child. They are attached to the outputs only when they carry differences.
					boolean res = compareElements(leftChild, rightChild, added, removed, changed);
					if (res) {
						if (changed.getChildren().size() > 0) {
							UtilsXML.writeElement(changedElements, leftChildName, changed);
						}
					}
					else {
						if (added.getChildren().size() > 0) {
							addedElements.addContent(added);
						}

						if (removed.getChildren().size() > 0) {
							removedElements.addContent(removed);
						}

						changedElements.addContent(changed);

						result = false;
					}
				}

				// Names still listed here exist only on the right. The first right child with each
				// name is copied into addedElements.
				if (listOfAddedElementNames.size() > 0) {
					Iterator<String> iter = listOfAddedElementNames.iterator();
					while (iter.hasNext()) {
						String elName = iter.next();
						UtilsXML.writeElement(addedElements, elName, rightClonedElement.getChild(elName));
					}

					result = false;
				}
				
				// Names still listed here exist only on the left and are copied into
				// removedElements.
				if (listOfRemovedElementNames.size() > 0) {
					Iterator<String> iter = listOfRemovedElementNames.iterator();
					while (iter.hasNext()) {
						String elName = iter.next();
						UtilsXML.writeElement(removedElements, elName, leftClonedElement.getChild(elName));
					}

					result = false;
				}

				return result;
			}

			return false;
		}
	}
	
	/**
	 * Method saves JDOM element to file and reports any problems to console
	 * 
	 * @param element
	 * @param project
	 * @param fileNameInProject
	 */
	public static void saveElementToDisk(Element element, IProject project, String fileNameInProject) {
		IFile file = project.getFile(fileNameInProject);
		saveElementToDisk(element, file);
	}

	/**
	 * Method saves JDOM element to file and reports any problems to console
	 * 
	 * @param element
	 * @param file
	 */
	public static void saveElementToDisk(Element element, IFile file) {
		try {
			InputStream inputStream = UtilsXML.saveElementToStream(element);
			if (inputStream != null) {
				// The file is written only when the stream was built. Any exception from writing
				// becomes an error marker on the file.
				UtilsFile.writeProjectFile(file, inputStream, file.getProject(), false);
				inputStream.close();
			}
			else {
				ExpertErrorManager.reportProblemAdvanced("Could not save file.", file, IMarker.SEVERITY_ERROR, file.getFullPath().toString(), null); //$NON-NLS-1$
			}
		}
		catch (Exception e) {
			Logging.log("Could not save file: "+file.getName()+"\n"+e.getMessage(), null); //$NON-NLS-1$ //$NON-NLS-2$
			ExpertErrorManager.reportProblemAdvanced(e.getMessage(), file,
					IMarker.SEVERITY_ERROR, file.getFullPath().toString(), null);
		}
	}
	
	/**
	 * Method saves JDOM element to stream. Stream can be saved to disk by method UtilsFile.writeProjectFile.
	 * Method uses Format.getPrettyFormat().
	 * 
	 * @param element
	 * @return
	 */
	public static InputStream saveElementToStream(Element element) {
		return saveElementToStream(element, false);
	}

	/**
	 * Method saves JDOM element to stream. Stream can be saved to disk by method UtilsFile.writeProjectFile.
	 * Method uses Format.getPrettyFormat().
	 * @param saveXmlHeader - if true, xml tag with encoding utf8 is created
	 * 
	 * @param element
	 * @param saveXmlHeader
	 * @return
	 */
	public static InputStream saveElementToStream(Element element, boolean saveXmlHeader) {
		return saveElementToStream(element, saveXmlHeader, Format.getPrettyFormat());
	}

	public static InputStream saveElementToStream(Element element, boolean saveXmlHeader, Format format) {
		return saveElementToStream(element, saveXmlHeader, new XMLOutputter(format));
	}

	public static InputStream saveElementToStream(Element element, boolean saveXmlHeader, XMLOutputter xmlOutputter) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			if (saveXmlHeader) {
				// The XML declaration is written only when a Document is output. An element
				// without one is wrapped in a new Document for that purpose.
				Document doc = element.getDocument();
				if (doc == null) {
					doc = new Document(element);
				}
				xmlOutputter.output(doc, os);
			}
			else {											
				xmlOutputter.output(element, os);
			}

			// The whole output is buffered in memory, and the returned stream reads from that
			// buffer.
			return new ByteArrayInputStream(os.toByteArray());
		}
		catch (Exception e) {
			Logging.log("Could create stream from elements\n"+e.getMessage(), null); //$NON-NLS-1$
			// A null stream signals failure, and saveElementToDisk turns that into an error
			// marker.
			return null;
		}
	}

	/**
	 * Return element index as child (starting on 0) or -1 if no such element
	 * 
	 * returns 0 for element "a" bellow in doc, and for element "b" returns 1
	 * <pre>
	 * <doc>
	 *    <a/>
	 *    <b/>
	 * </doc>
	 * </pre>
	 * 
	 * @param rootElement element to search child in
	 * @param name name of element to find
	 * @return 
	 */
	@SuppressWarnings("unchecked")
	public static int getElementIndex(Element rootElement, String name) {
		if (rootElement == null) {
			return -1;
		}
		List<Element> list = rootElement.getChildren();
		if (list == null) {
			return -1;
		}

		Iterator<Element> iter = list.iterator();
		int index = 0;
		while (iter.hasNext()) {
			Element element = iter.next();
			// Names are matched exactly and only element children are counted, so text and
			// comments do not shift the index.
			if (element.getName().equals(name)) {
				return index;
			}
			index++;
		}

		return -1;
	}
	
	public static void validateXmlSchema(@NonNull String xsdPath, @Nullable String xmlPath)
	        throws IOException, SAXException {
	    SchemaFactory factory = 
	        SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);
	    Schema schema = factory.newSchema(new File(xsdPath));
	    Validator validator = schema.newValidator();
	    // An invalid document makes validate throw SAXException, and an unreadable schema or file
	    // throws IOException.
	    Source xmlFile = new StreamSource(new File(xmlPath));
	    validator.validate(xmlFile);
	}
}
