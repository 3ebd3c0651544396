/*
 * Represents a component template stored as a file relative to its repository's directory, named
 * after that file's base name. Whether it is a processor template comes from a ".cpu" suffix or
 * from a base component passed in. The base component is looked up lazily from the template's
 * header through the repository center and cached; support status follows from that base. Removal
 * deletes the file and then notifies repository listeners.
 */
package com.lorridor.core.repositories;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.repositories.internal.AComponentReference;
import com.lorridor.core.repositories.internal.Messages;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.text.MessageFormat;

public class TemplateComponentReference extends AComponentReference implements ITemplateReference {

	private final boolean isItProcessor;
	@NonNull
	private final String relFileName; // relative to the repository directory.

	/**
	 * Converts the path to OS form before taking the last segment, e.g. "dir/Init_HCS08.c" gives
	 * "Init_HCS08"; a name without '.' is returned whole.
	 */
	static String getTemplateNameFromFileName(@NonNull final String fileName_) {
		
		final String fileName = UtilsFile.convertToOSPathFormat(fileName_);
		
		final String namePart = new File(fileName).getName();
		// Only the last extension is cut, so "a.b.c" gives "a.b".
		final int extensionPos = namePart.lastIndexOf('.');
		if (extensionPos < 0) {
			
			return namePart;
		}
		
		return namePart.substring(0, extensionPos);
	}

	private IComponentReference baseComponentRef = null;
	/**
	 * Separates "not yet searched" from "searched and not found", so a failed lookup is not
	 * repeated on later calls.
	 */
	private boolean baseComponentRefSearched = false;

	public TemplateComponentReference(final IComponentRepository repository, @NonNull final String relFileName) {

		super(repository, getTemplateNameFromFileName(relFileName));
		
		// The ".cpu" test is case-sensitive.
		this.isItProcessor = relFileName.endsWith(".cpu");
		this.relFileName = relFileName;
	}
	
	public TemplateComponentReference(final IComponentRepository repository, @NonNull final String relFileName, @NonNull final IComponentReference compRef) {

		super(repository, getTemplateNameFromFileName(relFileName));

		assert compRef != null && compRef.isTemplate() == false;
		this.isItProcessor = compRef.isProcessor();
		this.relFileName = relFileName;
		// With the base given up front, getBaseComponentReference returns it without a lookup.
		this.baseComponentRef = compRef;
	}

	//=================================================================================================
	// Interface IComponentReference ...
	//=================================================================================================

	@Override
	public boolean isProcessor() {
		
		return isItProcessor;
	}

	@Override
	public boolean isTemplate() {
		
		return true;
	}

	//=================================================================================================
	// Interface ITemplateReference ...
	//=================================================================================================

	@Override
	public String getTemplateFileName() {

		return relFileName;
	}
	
	@Override
	public IComponentReference getBaseComponentReference() {

		if (baseComponentRef == null && baseComponentRefSearched == false) {

			final IComponentHeader header = loadComponentHeader();
			if (header == null) {

				baseComponentRefSearched = true;
				return null;
			}

			// The header's requested type, UUID and base repository identify the base; null fields
			// become empty strings.
			final String baseCompName = UtilsText.safeString(header.getRequestedType());
			final String baseCompUUID = UtilsText.safeString(header.getUUID());
			final String baseCompRepository = UtilsText.safeString(header.getBaseComponentRepository()); 
			
			final IComponentRepositoryCenter center = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
			final IComponentReference baseCompRef;
			if (isItProcessor) {

				// The template's own repository is passed as the specified repository for the
				// search.
				baseCompRef = center.findProcessorComponentRef(baseCompRepository, getRepository(), baseCompName, baseCompUUID);
			}
			else {
				
				baseCompRef = center.findNonProcessorComponentRef(baseCompRepository, getRepository(), baseCompName, baseCompUUID);
			}

			// An unsupported base is not cached, so the method returns null and isUnsupported
			// reports true.
			if (baseCompRef != null && !baseCompRef.isUnsupported()) {
				
				assert isItProcessor == baseCompRef.isProcessor();
				
				baseComponentRef = baseCompRef;
			}
			
			baseComponentRefSearched = true;
			return baseComponentRef;
		}
		
		return baseComponentRef;
	}

	@Override
	public boolean isUnsupported() {

		// Unsupported when no base component is found or the base component itself is unsupported
		final IComponentReference baseCompRef = getBaseComponentReference();
		if (baseCompRef == null || baseCompRef.isUnsupported()) {

			return true;
		}

		return false;
	}

	@Override
	public String getReasonWhyNotRemovable() {

		if (getRepository().isReadOnly()) {
			
			return MessageFormat.format(Messages.TemplateComponentReference_TemplateCanNotBeDeleted_ReadOnly,  getRepositoryAndNameTextUI(false)) ;
		}
		
		final String absPath = getRepository().getLocalPath() + File.separator + relFileName;
		final File f = new File(absPath);
		if (!f.isFile()) {

			// A path that is missing or is a directory yields a reason; null means the template
			// can be removed.
			return MessageFormat.format(Messages.TemplateComponentReference_TemplateCanNotBeDeleted_FileNotOnDisk, getRepositoryAndNameTextUI(false), absPath);
		}
		
		return null;
	}
	
	@Override
	public boolean removeFromRepository() {

		final String absPath = getRepository().getLocalPath() + File.separator + relFileName;
		final File f = new File(absPath);
		// On a failed delete the failure is logged and no change event is fired.
		if (!f.delete()) {

			Logging.logConsole(UtilsText.safeString(MessageFormat.format(Messages.TemplateComponentReference_TemplateFileFailedDelete, absPath)), "com.freescale.lorridor.core");
			return false;
		}

		// Listeners are told only after the file is gone, under the template's name.
		PEApi.getPEApplicationNonNull().getComponentRepositoryCenter().fireComponentChangeEvent(getRepository(), ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_COMPONENT_TEMPLATE_REMOVED, getName());
		
		return true;
	}

}
