/*
 * Resolves a directory-backed component repository on disk and answers lookup, listing, comparison
 * and copy requests against it. Lookups ask the repository's package API, through getPackages and
 * getPackageFilter, whether a bean XML or template file exists at a relative path, and wrap each
 * hit in a reference object; they return null when no package API is available. getLocalPath turns
 * the descriptor URL into a canonical disk path, and the template scan, comparison and copy
 * methods build absolute paths from it. Copying a component first removes any same-kind component
 * of that name from the package index and from disk, then copies the directory from the source
 * repository.
 */
package com.lorridor.core.repositories.internal;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.configuration.repositories.IComponentRepositoryDescriptor;
import com.lorridor.configuration.repositories.LocalComponentRepositoryDescriptor;
import com.lorridor.core.BeanLoader;
import com.lorridor.core.ComponentVariants;
import com.lorridor.core.repositories.ComponentReferenceFactory;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.repositories.ITemplateReference;
import com.lorridor.core.repositories.TemplateComponentReference;
import com.lorridor.debug.Logging;
import com.lorridor.packages.FolderPackage;
import com.lorridor.packages.IPackageAPI2;
import com.lorridor.packages.PackagesImpl;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Component repository representing a directory on hard disk.
 * The directory is expected to contain "CPUs", "Beans" and "Templts"
 * subdirectories directly representing component repository paths.
 */
public class LocalComponentRepository 	extends		  AComponentRepository
{
  /** Relative folder for board configurations in component repository query*/
  @NonNull public final static String		BOARD_CONFIGURATION_REL_DIR		="BoardConfigurations"; //$NON-NLS-1$
  
  /** Relative folder for templates in component repository query*/
  @NonNull public final static String 		TEMPLATES_REL_DIR				="Templates";  //$NON-NLS-1$
  
  /**
   * Constructor - sets the instance descriptor.
   * 
   * @param rep descriptor of the repository
   */
  @SuppressWarnings("boxing")
	public LocalComponentRepository(@NonNull IComponentRepositoryDescriptor rep)
  {
    // The assertion only runs when assertions are enabled; otherwise a descriptor of another type
    // is accepted silently.
    super(rep);
    assert rep instanceof LocalComponentRepositoryDescriptor;
  }

  /**
   * @see AComponentRepository#getLocalPath()
   */
  @SuppressWarnings("null")
	@Override
	public String getLocalPath()
  {
    // A disabled repository has no local path; callers here then skip files or report no match, so
    // every path-building caller must tolerate null.
    if ( !getDescriptor().isEnabled() ) return null;
    // Removes exactly the first six characters without checking the prefix, e.g.
    // "file:/${workspace_loc}/Rep" becomes "${workspace_loc}/Rep".
    String path= getURL().substring("file:/".length()); //$NON-NLS-1$
    try
    {
    	// Expands Eclipse string variables such as ${workspace_loc}; an undefined variable raises
    	// CoreException and the method yields null.
    	String pathWithoutVariables = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(path);
    	assert pathWithoutVariables!=null;
        File dir = new File(UtilsFile.convertToOSPathFormat(pathWithoutVariables));
        // The canonical form resolves "." and ".." segments, giving a stable prefix that
        // getAllTemplatesFilesInDirectory strips from file paths to form relative template paths.
        return dir.getCanonicalPath();
    }
    catch (CoreException e)
    {
      PEDebug.printStackTraceForDebug(e);
      return null;
    }
    catch (IOException e)
    {
      PEDebug.printStackTraceForDebug(e);
      return null;
    }
  }

  /**
   * @see AComponentRepository#findNonProcessorComponentByName(String)
   */
  @SuppressWarnings("boxing")
@Override
  protected IComponentReference findNonProcessorComponentByName(String componentName)
  {
    // Without a package API nothing can be checked, so no reference is returned.
    IPackageAPI2 pckgs = getPackages();
    
    if(pckgs==null)
    	return null;
    
    // component itself
    // check if BeanInfo xml document exists 
    if (!pckgs.fileExists(getPackageFilter(), BeanLoader.getBeanXmlDocumentPath(componentName, BeanLoader.DOCUMENT_TYPE_COMPONENT)))
    {
      // A missing bean XML while variant-suffixed components do exist means the caller passed a
      // base name without its family postfix; this is only logged for debugging and still yields
      // null.
      Collection<IComponentReference> componentVariants = getNonProcessorComponentVariantsByName(componentName);
      if (componentVariants!=null)
      {
      	// Log Debug Message
      	StringBuilder 	message = new StringBuilder("LocalComponentRepository.findNonProcessorComponentByName() called for peripheral initialization component, name w/o family postfix \""); //$NON-NLS-1$
      	message.append(componentName);
      	message.append("\","); //$NON-NLS-1$
      	message.append(ComponentReferenceFactory.getSourceDirectory(this));
        Logging.logConsole(message.toString(),"com.freescale.lorridor.core"); //$NON-NLS-1$
        // Stops execution only with assertions enabled; in normal runs control falls through to
        // return null.
        assert false;
      }
      return null;
    }
    return new NonProcessorComponentReference(this,componentName);
  }
  
  
  /**
   * @see AComponentRepository#getNonProcessorComponentVariantsByName(String)
   * Note: name shall not contain the " component" text postfix.
   */
  @Override
	public Collection<IComponentReference> getNonProcessorComponentVariantsByName(String componentName)
  {
    Collection<IComponentReference> 	result = null;
    IComponentReference 				compVariantRef = null;
    StringBuilder socComponentName;

    // A name that already ends in a supported variant is rejected here, so only base names reach
    // the loop below.
    String compVariant = ComponentVariants.getVariantFromComponentTypeName(componentName);
    // The method is meant for component names without a supported variant (family postfix) only.
    // A name that already contains a supported variant returns null.
    if (!(compVariant.isEmpty()) && ComponentVariants.isItSupportedPrphInitCompVariant(compVariant))
      return null;

    /* check repository packages */
    IPackageAPI2 pckgs = getPackages();
    if (pckgs == null)
      return null;

    // Note: Some supported families have an empty value but they go through this loop as well.
    Collection<String> variants = ComponentVariants.getPrphInitCompAllVariants();
    if (variants == null)
      return null;

    // For each known variant the lookup name is base name + separator + variant. For "Foo" and two
    // variants of which only the second exists, the result holds one reference. The result stays
    // null rather than empty when nothing matches.
    for (String variant: variants)
    {
      socComponentName= new StringBuilder(String.valueOf(componentName));
      socComponentName.append(ComponentVariants.COMPONENT_VARIANT_SEPARATOR_STR);
      socComponentName.append(variant);
      compVariantRef = getNonProcessorComponentByName(socComponentName.toString());
      if (compVariantRef!=null)
      {
        if (result==null)
          result = new ArrayList<IComponentReference>();
        result.add(compVariantRef);
      }
    }
    return result;
  }

  /**
   * @see AComponentRepository#findProcessorComponentByName(String)
   */
  @Override
  protected IComponentReference findProcessorComponentByName(String componentName)
  {
    // Same existence test as the non-processor lookup, but against the CPU document type of the
    // bean XML.
    IPackageAPI2 pckgs = getPackages();
    
    // component itself
    // check if CPU BeanInfo xml document exists 
    if ((pckgs!=null) && pckgs.fileExists(getPackageFilter(), BeanLoader.getBeanXmlDocumentPath(componentName, BeanLoader.DOCUMENT_TYPE_CPU)) )
      return new ProcessorComponentReference(this,componentName);
    return null;
  }

  
  /**
   * @see AComponentRepository#findTemplateByName(String, String)
   */
  @Override
  protected ITemplateReference findTemplateByName(String componentName, String templateExtension)
  {
    IPackageAPI2 pckgs = getPackages();
    // The path is relative to the repository root, e.g. name "Init" with extension ".prg" gives
    // "Templts/Init.prg" on a system whose separator is '/'.
    String relFileName=new StringBuilder("Templts").append(File.separatorChar).append(componentName).append(templateExtension).toString(); //$NON-NLS-1$
    if ((pckgs!=null) && pckgs.fileExists(getPackageFilter(), relFileName) )
      return new TemplateComponentReference(this,relFileName);
    return null;
  }

  /**
   * @see AComponentRepository#findNonProcessorTemplateForInheritance(String)
   */
  @Override
	protected ITemplateReference findNonProcessorTemplateForInheritance(String relFileName)
  {
	// The path is converted to OS separators before the existence check, so the stored reference
	// uses the same form that was found.
	String osrelFileName= UtilsFile.convertToOSPathFormat(relFileName);
    IPackageAPI2 pckgs = getPackages();
    if ((pckgs!=null) && pckgs.fileExists(getPackageFilter(), osrelFileName) )
      return new TemplateComponentReference(this,osrelFileName);
    return null;
  }

  
  /**
   * @see AComponentRepository#getComponentList(String)
   */
  @Override
	@NonNull Collection<String> getComponentList(@NonNull String componentsRelDirectory)
  {
    // Returns an empty collection rather than null, as the @NonNull contract requires, when
    // packages or entries are missing.
    Vector<String> Result = new Vector<String>();
    IPackageAPI2 repPackages=getPackages();
    if (repPackages == null) 
    	return Result;
    IPEFile[] peFiles = repPackages.listFiles(null, componentsRelDirectory, null);
    if ((peFiles==null) || (peFiles.length<=0)) 
    	return Result;
    for(IPEFile file: peFiles)
      if(file.isDirectory())
      {
          // A subdirectory counts as a component only if it holds a ".bean" file named after
          // itself, e.g. directory "ADC" needs "ADC/ADC.bean"; other directories are ignored.
          StringBuilder beanFilePath = new StringBuilder(file.getAbsolutePath()).append(File.separator).append(file.getName()).append(".bean"); //$NON-NLS-1$
          if((repPackages.fileExists(getPackageFilter(), beanFilePath.toString())))
            Result.add(file.getName());
      }
    return Result;
  }

  /**
   * @see AComponentRepository#getTemplateList(String)
   */
  @Override
	protected Collection<String> getTemplateList(final String templateExtension)
  {
    Vector<String> result = new Vector<String>();
    IPackageAPI2 repPackages=getPackages();
    if (repPackages == null) 
    	return result;
    
    // Only the file-name suffix is tested, and the returned names keep their extension.
    IPEFile[] peFiles = repPackages.listFiles(null, "Templts", new FilenameFilter(){ //$NON-NLS-1$
    					public boolean accept(File dir, String name)
    					{
    						return name.endsWith(templateExtension);
    					}});
    if ((peFiles==null) || (peFiles.length<=0))
    	return result;
    
    for(IPEFile file: peFiles)
    	result.add(file.getName());
    return result;
  }


  @NonNull
 	@Override
	protected List<IPExProjectTemplate> getAllTemplatesFilesInDirectory(@NonNull File directory, @NonNull String[] extensions)
  {
 	List<IPExProjectTemplate> temps = new ArrayList<IPExProjectTemplate>();
 	List<File> tempFiles = null;
 	
 	// ".peb" files are always accepted; ".pef" files only when ".pef" is among the requested
 	// extensions. Other entries in the array have no effect.
 	boolean isPEF = false;
 	for(int i=0;i<extensions.length;i++)
 	{
 		if (extensions[i].equals(".pef")) //$NON-NLS-1$
 			isPEF = true;
 	}
 	
 	// A single file is handled as a one-element list; a path that does not exist yields an empty
 	// list.
 	if(directory.isDirectory() || directory.isFile())
 	{
 		if(directory.isFile())
 		{
 			tempFiles = new ArrayList<File>();
 			tempFiles.add(directory);
 		}
 		else
 			tempFiles = listFilesAndFilesSubDirectories(directory.getAbsolutePath());
 		
 		if(tempFiles == null)
 			return temps;
 		for(int i=0; i<tempFiles.size();i++)
 		{
 			File file = tempFiles.get(i);
 			if(isPEF ?  (file.getName().endsWith(".peb") || file.getName().endsWith(".pef")) : file.getName().endsWith(".peb")) //$NON-NLS-1$ //$NON-NLS-2$
 			{
 				// The name is cut at the first ".peb" or ".pef", e.g. "board.peb" gives template
 				// name "board".
 				String extension  = file.getName().contains(".peb") ? ".peb" : ".pef"; //$NON-NLS-1$ //$NON-NLS-2$
 				String name = file.getName().substring(0, file.getName().indexOf(extension));
 				// Evaluated for each file; on a disabled repository every file is skipped.
 				String repPath = getLocalPath();
 				if(repPath == null)
 					continue;
 				// Assumes the file lies under the repository path and keeps the leading separator,
 				// e.g. root "/r" and file "/r/Templates/x.peb" give "/Templates/x.peb".
 				String relativePath = file.getAbsolutePath().substring(repPath.length());
 				if(name!=null && relativePath!=null)
 				{
 					PExProjectTemplate template = new PExProjectTemplate(this, name,relativePath );
 					temps.add(template);
 				}
 			}
 		}	
 	}
 	
 	
     return temps;
 }
  
 	/**
 	 * Depth-first recursion that collects files only. A directory that cannot be listed (listFiles
 	 * returns null) adds nothing instead of failing.
 	 */
 	@NonNull
 	private List<File> listFilesAndFilesSubDirectories(@Nullable String directoryName)
    {
        List<File> files = new ArrayList<File>();
        if (directoryName == null)
        	return files;
        File directory = new File(directoryName);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        if (fList == null)
        	return files;
        for (File file : fList)
        	if (file.isFile())
                files.add(file);
            else if (file.isDirectory())
            {
            	String absolutePath = file.getAbsolutePath();
                files.addAll(listFilesAndFilesSubDirectories(absolutePath));
            }
        return files;
    }
	
  
  @SuppressWarnings("boxing")
@Override
  protected boolean filesExistAndDifferent(IComponentReference comp, String componentFileName, String repositoryRelFileName)
  {
    // Yields true only when both files can be read and their contents differ. A missing repository
    // file, an unreadable component file and a comparison error all yield false; both streams are
    // closed on every path.
    boolean conflict=false;
    // test if files are different
    InputStream repositoryFileStream=UtilsFile.readFile(new StringBuilder(String.valueOf(getLocalPath())).append(File.separator).append(repositoryRelFileName).toString());
    if (repositoryFileStream==null) return false;
    InputStream componentFileStream=UtilsFile.readFile(componentFileName);
    if (componentFileStream==null)
    {
     	Logging.logWarning(UtilsText.safeString(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_FileCanNotBeRead,comp.getName(),getName(),componentFileName)), "com.freescale.lorridor.core"); //$NON-NLS-1$
      try { repositoryFileStream.close();} catch (IOException e) {PEDebug.printStackTraceForDebug(e);}
      return false;
    }

    try
    {
      if (!UtilsFile.sameStreamsContent(componentFileStream,repositoryFileStream))
        conflict=true;
    }
    catch (IOException e)
    {
      Logging.logConsole(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_FileChecking,comp.getName(),getName(),componentFileName,e.getMessage()),"com.freescale.lorridor.core"); //$NON-NLS-1$
    }
    finally
    {
      try { componentFileStream.close();} catch (IOException e) {PEDebug.printStackTraceForDebug(e);}
      try { repositoryFileStream.close();} catch (IOException e) {PEDebug.printStackTraceForDebug(e);}
    }
    return conflict;
  }
  
  /** 
   *  @see com.lorridor.core.repositories.IComponentRepository#hasIdenticalComponent(com.lorridor.core.repositories.IComponentReference)
   */
  @SuppressWarnings("boxing")
@Override
  public boolean hasIdenticalComponent(IComponentReference comp)
  {
    // Identical means same name and same kind (processor or not), and every file under CPUs/<name>
    // or Beans/<name> in the source repository exists here with equal content.
    IComponentReference compInRep=getAnyComponentByName(comp.getName()); 
    if ( (compInRep==null)||(compInRep.isProcessor()!=comp.isProcessor()) ) return false;
    
    String relDirectory=comp.isProcessor()?"CPUs":"Beans"; //$NON-NLS-1$ //$NON-NLS-2$
    // compare all files in package
    String compRepLocalPath = comp.getRepository().getLocalPath();
    String localPath = getLocalPath();
    if ( (compRepLocalPath==null) || (localPath==null) ) return false;
    FolderPackage compPackage=new FolderPackage(compRepLocalPath);
    Set<String> compFiles=compPackage.getAllFiles(new StringBuilder(relDirectory).append(File.separator).append(comp.getName()).toString());
    // A component with no files in its source repository is never reported as identical.
    if ((compFiles==null) || compFiles.isEmpty()) return false;

    for(String compFile:compFiles)
    {
      File repFile=new File(new StringBuilder(localPath).append(File.separator).append(compFile).toString());
      if (repFile.isDirectory()) continue;
      // Skips files that exist here with equal content; a missing or differing file makes the
      // whole component non-identical.
      if (repFile.exists() && !filesExistAndDifferent(comp,new StringBuilder(compRepLocalPath).append(File.separator).append(compFile).toString(),UtilsText.safeString(compFile)))
        continue;
      return false;
    }
    return true;
  }
  
  /**
   * @see AComponentRepository#copyComponentDirToRepository(String, boolean, IComponentRepository)
   */
    @SuppressWarnings("boxing")
	@Override
	protected boolean copyComponentDirToRepository(String compName, boolean isProcessor, IComponentRepository compRepository)
  {
    String relDirectory;
    if (isProcessor) relDirectory="CPUs"; else relDirectory="Beans"; //$NON-NLS-1$ //$NON-NLS-2$
    // Only a same-named component of the same kind is replaced. It is dropped from the package
    // index first, then its directory contents and the directory itself are deleted before the new
    // copy.
    IComponentReference compInRep=getAnyComponentByName(compName); 
    if ( (compInRep!=null)&&(compInRep.isProcessor()==isProcessor) )
    {
      Logging.logConsole(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_CompAlreadyInDestinationRepository_WillBeReplaced,compName,getName()),"com.freescale.lorridor.core"); //$NON-NLS-1$
      PackagesImpl repPackages=(PackagesImpl) getPackages();
      if (repPackages!=null)  
        repPackages.removePackages(new StringBuilder(relDirectory).append(File.separator).append(compInRep.getName()).toString());
      File compInRepDir = new File(new StringBuilder(String.valueOf(getLocalPath())).append(File.separator).append(relDirectory).append(File.separator).append(compInRep.getName()).toString());
         deleteDir(compInRepDir);
         compInRepDir.delete();
    }
    // copy directory content
    try
    {
      // Copies <source root>/<CPUs|Beans>/<name> to the same relative location under this
      // repository. An IOException is logged and reported as false, which can leave a partial copy
      // after the old one was deleted.
      UtilsFile.copy(new File(new StringBuilder(String.valueOf(compRepository.getLocalPath())).append(File.separator).append(relDirectory).append(File.separator).append(compName).toString()),
    		  		 new File(new StringBuilder(String.valueOf(getLocalPath())).append(File.separator).append(relDirectory).append(File.separator).append(compName).toString()),
    		  		 true);
      return true;
    }
    catch (IOException e)
    {
      Logging.logConsole(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_ErrorMessage,compName,getName(),e.getMessage()),"com.freescale.lorridor.core"); //$NON-NLS-1$
      return false;
    }
  }
  
  /**
   * Recursively deletes the contents but leaves dir itself, which the caller deletes afterwards;
   * the results of delete are ignored.
   */
  static void deleteDir(@NonNull final File dir)
  {
    final File[] files = dir.listFiles();
    if (files == null)
      return;

    for (final File file : files)
    {
      if (file.isDirectory()) {
    	   deleteDir(file);
    	}
      file.delete();
    }
  }
  
  /**
   * @see AComponentRepository#copyFile(IComponentReference, String, String)
   */
  @Override
  protected boolean copyFile(IComponentReference comp, String srcPackageFileName, String dstPackageFileName)
  {
    // Both arguments are used directly as file paths. A missing source is logged with the
    // component and repository names and reported as false, without throwing.
    File srcFile=new File(srcPackageFileName);
    File dstFile=new File(dstPackageFileName);
    if (!srcFile.exists())
    {
      Logging.logConsole(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_FileNotExists,comp.getName(),getName(),srcFile.getAbsoluteFile()),"com.freescale.lorridor.core"); //$NON-NLS-1$
      return false;
    }
    try
    {
      UtilsFile.copyFile(srcFile,dstFile,true);
      return true;
    }
    catch (IOException e)
    {
      Logging.logConsole(MessageFormat.format(Messages.LocalComponentRepository_CopyComponent_FileErrorMessage,comp.getName(),srcFile.getAbsoluteFile(),getName(),e.getMessage()),"com.freescale.lorridor.core"); //$NON-NLS-1$
      return false;
    }
  }

}
