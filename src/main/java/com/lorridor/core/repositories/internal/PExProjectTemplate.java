package com.lorridor.core.repositories.internal;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;
import com.lorridor.utils.xml.XmlUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Class representing template of saved project settings
 */
public class PExProjectTemplate implements IPExProjectTemplate
{
	private @NonNull String name;
	private @NonNull String fileName;
	private @NonNull String fileAbsolutePath;

	/** Extension of project files */
	public static final @NonNull String PEF_FILE_EXTENSION = ".pef"; //$NON-NLS-1$

	/** Extension of project files */
	public static final @NonNull String PEB_FILE_EXTENSION = ".peb"; //$NON-NLS-1$

	/** Root xml element of Project Template file. */
	private static final @NonNull String PECOMPONENTS_XML_ELEMENT = "PEComponents"; //$NON-NLS-1$
	/** Template description xml element. */
	private static final @NonNull String DESCRIPTION_XML_ELEMENET = "Description"; //$NON-NLS-1$
	/** xml element saved under 'Options' element. */
	private static final @NonNull String ACTIVE_PROCESSOR_XML_ELEMENT = "ActiveProcessor"; //$NON-NLS-1$
	private static final @NonNull String OPTIONS_XML_ELEMENT = "Options"; //$NON-NLS-1$

	/** Description of this project template. The value is loaded on first 'getDescription' call. */
	private @Nullable String description;
	/** Active processor. The value is loaded on first 'getActiveProcessor' call. */
	private String activeProcessor;
	/** Repository where this project template is physically located. */
	private @NonNull IComponentRepository repository;


	/**
	 * Constructs new project Template.
	 * @param repository repository where this template is located.
	 * @param name name of project template.
	 * @param fileName file name (relative to root directory of repository) where this template is stored, e.g.: '/BoardConfigurations/example.pef'.
	 */
	public PExProjectTemplate(@NonNull IComponentRepository repository, @NonNull String name, @NonNull String fileName)
	{
		this.repository = repository;
		this.name = name;
		this.fileName = fileName;
		// The path is a plain string concatenation, so fileName must begin with a separator, for
		// example "/BoardConfigurations/example.pef".
		this.fileAbsolutePath = repository.getLocalPath() + fileName;
	}
	/** @return Name of this Template. */
	@Override
    public String getName() {
		return name;
	}
	/** @return {@link #fileName} without leading separator */
	@Override
    public String getFileName() {
		String path = null;
		// Removes one leading separator. For example, "/BoardConfigurations/x.pef" becomes
		// "BoardConfigurations/x.pef".
		if (fileName.startsWith(File.separator)){
			path = fileName.substring(File.separator.length());
		}//if
		return path != null ? path : fileName;
	}
	/** @return Value of description stored in this Project Template. If no description is stored, empty string is returned. The method loads
	 * description from the file on first call. */
	@Override
    public String getDescription() {
		// When the file has no description, the field stays null and the file is parsed again on
		// every call.
		if (description==null){
			loadDescriptionAndActiveProcessor();
		}//if
		return UtilsText.safeString(description);
	}
	/** @return true if this template is stored in a '.peb' file */
	@Override
    public boolean isItPEBFile() {
		return fileAbsolutePath.endsWith(PEB_FILE_EXTENSION);
	}
	@Override
    public boolean isLocatedInBoardConfigurationsDirectory() {
		return fileName.startsWith(File.separator + "BoardConfigurations"); //$NON-NLS-1$
	}
	@Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the absolute path takes part in the hash, which matches equals.
		result = prime * result + ((fileAbsolutePath == null) ? 0 : fileAbsolutePath.hashCode());
		return result;
	}
	@Override
    public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PExProjectTemplate other = (PExProjectTemplate) obj;
		if (fileAbsolutePath == null) {
			if (other.fileAbsolutePath != null)
				return false;
		}
		else if (!fileAbsolutePath.equals(other.fileAbsolutePath))
			return false;
		return true;
	}
	/** Returns absolute path of file, where this project template is stored. */
	@Override
    public String getAbsolutePath() {
		return fileAbsolutePath;
	}
	/** Returns repository where this project template is physically located. */
	@Override
    public IComponentRepository getRepository() {
		return repository;
	}
	@Override
    public String getActiveProcessor() {
		if (activeProcessor==null){
			loadDescriptionAndActiveProcessor();
		}//if
		return activeProcessor;
	}
    private void loadDescriptionAndActiveProcessor(){
		File file = new File(fileAbsolutePath);
		if (!file.isFile()){
			return;
		}//if
		Document doc = XmlUtils.getDocumentFromFile(file);
		// A missing file, unparsable XML, or a root element other than PEComponents leaves both
		// fields null.
		if (doc == null || doc.getRootElement() == null ||  !doc.getRootElement().getName().equals(PECOMPONENTS_XML_ELEMENT)){
			return;
		}//if
		for(Element subElement : (List<Element>)doc.getRootElement().getChildren()){
			String elementName = subElement.getName();
			if (elementName.equals(DESCRIPTION_XML_ELEMENET)){
				description=subElement.getText().trim();
			}//if
			if (elementName.equals(OPTIONS_XML_ELEMENT)){
				Element e = subElement.getChild(ACTIVE_PROCESSOR_XML_ELEMENT);
				if (e != null){
					activeProcessor=e.getText().trim();
				}//if
				// Scanning stops at the first Options element. A Description element placed after
				// Options is never read.
				return;
			}//if
		}//for
	}
	@Nullable public static String getDescriptionFromFile(@Nullable String absolutePath){
		// The File constructor throws NullPointerException on a null path, even though the
		// parameter is marked Nullable.
		File file = new File(absolutePath);
		if (!file.isFile()){
			return null;
		}//if
		Document doc = XmlUtils.getDocumentFromFile(file);
		if (doc == null || doc.getRootElement() == null ||  !doc.getRootElement().getName().equals(PECOMPONENTS_XML_ELEMENT)){
			return null;
		}//if
		for(Element subElement : (List<Element>)doc.getRootElement().getChildren()){
			String elementName = subElement.getName();
			if (elementName.equals(DESCRIPTION_XML_ELEMENET)){
				return subElement.getText().trim();
			}//if
		}//for
		return null;
	}
	/** Removes this project template from the repository (all physical files are removed from the disk).
	 *
	 * @return true if the removing was successful (the component is removed), false otherwise
	 */
	@Override
	public boolean removeFromRepository()
	{
		String path = getAbsolutePath();
		IComponentRepository rep = getRepository();
		File file = new File(path);

		if (rep.isReadOnly()){
			return false;
		}//if
		if (file.isFile()){
			// The return value of delete is ignored. True is returned and the change event is
			// fired even if the file was not actually deleted.
			file.delete();

			PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().
				fireComponentChangeEvent(rep, ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_PROJECT_SETTINGS_REMOVED, getAbsolutePath());
			
			return true;
		}//if
		return false;
	}

	/** Returns null if it is possible to delete this template, otherwise it returns translated string with the information why it is not
	 * possible to delete this template. */
	@Override
	public String getReasonWhyNotRemovable(){
		String path = getAbsolutePath();
		IComponentRepository rep = getRepository();
		File file = new File(path);

		if (rep.isReadOnly()){
			return MessageFormat.format(Messages.PExProjectTemplate_ReadOnlyRepositoryMsg, this.getName());
		}//if
		if (!file.isFile()){
			return MessageFormat.format(Messages.PExProjectTemplate_FileNotFoundMsg, file.getAbsolutePath());
		}//if
		return null;
	}
}
