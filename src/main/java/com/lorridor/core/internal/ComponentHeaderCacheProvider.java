/*
 * Caches component header XML documents on disk in two tiers: loose per-component .xml files in
 * the header cache directory and one packed headers.db.zip archive, both under a directory derived
 * from the repository path. The constructor calls readArchive, which packs the loose files into
 * the archive and then opens it for reading. loadComponentHeaderDocumentCached tries a loose file
 * whose timestamp matches the package file age, then a matching archive entry, and finally loads
 * through beanLoader and writes a new loose file. fillHeaderCacheFirstRun seeds the cache from
 * beancache*.zip files in the repository directory and uses .touch marker files so that each one
 * is processed only once.
 */
package com.lorridor.core.internal;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.core.BeanLoader;
import com.lorridor.core.Messages;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.xml.XmlUtils;
import com.lorridor.utils.zip.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/** helper class to manage caching of component's bean.xml header documents
 *
 */
public class ComponentHeaderCacheProvider {

  @NonNull
  private static final String TOUCH_EXT             = ".touch";
  @NonNull
  private static final String HEADER_DB_ZIP         = "headers.db.zip";
  /**
   * Minimum number of loose .xml files before an existing archive is rebuilt; e.g. with 31 loose
   * files and an archive present, buildZipArchive returns and leaves everything as it is.
   */
  private static final int  FRAGMENTATION           = 32;

  /**
   * Serializes the writing of loose cache files in saveComponentHeaderToCache.
   */
  private Object     cacheLock             = new Object();

  @NonNull
  private BeanLoader beanLoader;
  /**
   * The parser is reused between documents, so every build call synchronizes on this object.
   */
  private SAXBuilder builder;
  /**
   * Stays null when no archive exists or opening it failed; getHeaderEntry then returns null and
   * lookups skip the archive tier.
   */
  ZipFile headersZip;

  // ================================================================================

  @NonNull
  String repositoryBaseDirectory;
  
  // ================================================================================
  
  public ComponentHeaderCacheProvider(@NonNull BeanLoader beanLoader, @NonNull String repositoryBaseDir) {
    this.beanLoader = beanLoader;
    this.repositoryBaseDirectory = repositoryBaseDir;
    builder = new SAXBuilder();
    builder.setReuseParser(true);
    readArchive();
  }

  private void readArchive() {
    File archive = new File(getHeaderCacheDir() + File.separator + HEADER_DB_ZIP);
    try {
      // With no archive yet, a single loose file is enough to create one; an existing archive is
      // repacked only once FRAGMENTATION files have piled up.
      buildZipArchive(archive.getAbsolutePath(), archive.exists() ? FRAGMENTATION : 1);
    } catch (IOException ioException) {
      ioException.printStackTrace();
    }
    // Existence is checked again because buildZipArchive may have just created the file.
    if(archive.exists()) {
      try {
        headersZip = new ZipFile(archive, ZipFile.OPEN_READ);
      } catch (ZipException e) {
        PECoreActivator.logError(e);
      } catch (IOException e) {
        PECoreActivator.logError(e);
      }
    }
  }
  
  // ================================================================================

  @NonNull
  public String getCacheBaseDir() {
    // The last segment is the hex hash code of the repository path, so different repositories get
    // separate cache directories.
    return PEConfiguration.getApplicationDataForAllUsers() + File.separator + 
    "Processor Expert" + File.separator + "PECache" + File.separator + 
    Integer.toHexString(repositoryBaseDirectory.hashCode());
  }

  // ================================================================================
  @NonNull
  public String getHeaderCacheDir() {
    return getCacheBaseDir() + File.separator+"beancache";
  }

  // ================================================================================
  private void saveComponentHeaderToCache(IComponentReference compRef, String componentRelPath, Document doc) {
    synchronized (cacheLock) {
      try {
        File cacheDir = new File (getHeaderCacheDir());
        if(!cacheDir.exists()) {
          cacheDir.mkdirs();
        }
        File fileCache = new File(
            XmlUtils.saveXmlDocument(
                doc, cacheDir.getAbsolutePath() + File.separator + compRef.getName() + ".xml")
        );
        PEApplication app = (PEApplication)PEApi.getPEApplicationNonNull();
        // Stamping the loose file with the package file age is what lets the equality check in
        // loadComponentHeaderDocumentCached hit on the next call; when the age is 0 or less the
        // stamp is skipped, and the file keeps its write time, which will not match.
        long lastModified = app.fileAge(compRef.getRepository().getPackageFilter(), componentRelPath);
        if(lastModified > 0) {
          fileCache.setLastModified(lastModified);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  // ================================================================================
  public Document loadComponentHeaderDocumentCached(IComponentReference compRef, int documentType) {
    String componentRelPath = BeanLoader.getBeanXmlDocumentPath(compRef.getName(), documentType);
    File f = new File(getHeaderCacheDir() + File.separator + compRef.getName() + ".xml");
    Document doc = null;
    long lastModifiedPackage = PEApi.getPEApplicationNonNull().fileAge(compRef.getRepository().getPackageFilter(), componentRelPath);
    long lastModifiedCache = f.lastModified();
    // A loose file is used only when its time equals the package age exactly and is nonzero; a
    // missing file reports 0, so it always falls through to the archive and loader.
    if (lastModifiedCache != lastModifiedPackage || lastModifiedCache == 0) {
      //check zip archive
      ZipEntry archiveEntry = getHeaderEntry(compRef.getName());
      // The package age is rounded down to a multiple of 2000 ms, matching the two-second
      // resolution of zip entry times; e.g. 1234567891 becomes 1234566000 before it is compared.
      if (archiveEntry != null && (lastModifiedPackage / 2000 * 2000) == archiveEntry.getTime()) {
        //use pre-build cache
        try {
          synchronized (builder) {
            InputStream input = headersZip.getInputStream(archiveEntry);
            try {
              doc = builder.build(input);
            } finally {
              input.close();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      //if not found use dynamic cache
      if(doc == null) {
        // Last resort: the header is parsed from the repository and saved as a stamped loose file,
        // so the next call for this component takes the fast path.
        doc = beanLoader.loadBeanHeaderDoc(compRef, documentType);
        if(doc != null) {
          saveComponentHeaderToCache(compRef, componentRelPath, doc);
        } else {
          System.out.println(Messages.BeanManager_FailedLoadComponent + compRef);
        }
      }
    } else {
      try {
        synchronized (builder) {
          // If the loose file is corrupt, the exception is printed and null is returned; the file
          // is not reloaded from the repository in this call.
          doc = builder.build(f);
        }
      }  catch(Exception ex) {
        // handle load of corrupted file
        ex.printStackTrace();
      }
    }
    return doc;
  }

  @Nullable
  private ZipEntry getHeaderEntry(String componentName) {
    if(headersZip==null) {
      return null;
    }
    // Entries are stored flat under the component name plus .xml, the same names the loose files
    // carry when buildZipArchive packs them.
    return headersZip.getEntry(componentName+".xml");
  }
  
  // ================================================================================
  private void buildZipArchive(String targetFileName, final int minimalXmlFiles) throws IOException {
    File cacheDir = new File (getHeaderCacheDir());
    FileFilter xmlFilter = new FileFilter(){
      @Override
      public boolean accept(File file) {
        return file.getName().endsWith(".xml");
      }
    };
    // listFiles gives null when the cache directory is missing, and that case also ends without
    // building.
    File [] files = cacheDir.listFiles(xmlFilter);
    if(files == null || files.length < minimalXmlFiles)
      return;
    //fragmentation emulation
    File fTarget = new File(targetFileName);
    File ftargetOld = new File(targetFileName+".1");
    // The old archive is renamed and extracted into the cache directory, and the directory is
    // listed again, so the new archive holds both the old entries and the new loose files.
    if(fTarget.exists() && fTarget.renameTo(ftargetOld)){
      ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(ftargetOld)));
      ZipUtils.extractZipFlat(zipInput, cacheDir, false);
      zipInput.close();
      ftargetOld.delete();
      //store remained files from old DB
      files = cacheDir.listFiles(xmlFilter);
    }
    //store files to archive
    ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetFileName)));
    ZipUtils.putFilesToZipFlat(zip, files);
    zip.close();  
    //delete files
    for(File f:files){
      // Packed files are removed so that later loads use the archive; any file that cannot be
      // deleted now is scheduled for deletion when the JVM exits.
      if(!f.delete())
        f.deleteOnExit();
    }
  }

  // ================================================================================
  /** Fills the header cache from the previously prepared PE distribution cache zip files.
   *  Shouldn't be called from the Eclipse UI thread, because it may be slow.
   */
  public void fillHeaderCacheFirstRun() { 
    File cacheFiles[]= getLayoutCacheArchives();
    if(cacheFiles.length == 0)
      return;//none layout cache file found
    // Exactly one distribution archive is copied straight in as headers.db.zip and marked with a
    // touch file; emptying cacheFiles then skips the extraction loop.
    if(cacheFiles.length == 1) {
      //copy DB
      try {
        UtilsFile.copyFile(cacheFiles[0], new File(getHeaderCacheDir() + File.separator + HEADER_DB_ZIP), false);
        //create touch file
        File fTouch = new File(getHeaderCacheDir() + File.separator + cacheFiles[0].getName()+TOUCH_EXT);
        try {
          fTouch.createNewFile();
        } catch (IOException createException) {
          PECoreActivator.logError(createException);
        }
        cacheFiles = new File[0];
      } catch (IOException e) {
        PECoreActivator.logError(e);
        e.printStackTrace();
      }
    }
    //create/open cache
    File cacheDir = new File(getHeaderCacheDir());
    cacheDir.mkdirs();
    if(!cacheDir.exists()) {
      return;
    }
    for (File zipF : cacheFiles) {
      InputStream zipContent = null;

      //check touch and extract only not processed archives
      File fTouch = new File(getHeaderCacheDir() + File.separator + zipF.getName()+TOUCH_EXT);
      // The touch file is created before extraction, so an archive that fails to extract is not
      // tried again on a later run.
      if(fTouch.exists())
        continue;
      try {
        fTouch.createNewFile();
      } catch (IOException createException) {
        PECoreActivator.logError(createException);
      }
      try {
        zipContent = new FileInputStream(zipF);
      } catch (FileNotFoundException notFound) {
        PECoreActivator.logError(notFound);
        continue;
      }
      if (zipContent != null) {
        try {
          ZipInputStream zip = new ZipInputStream(zipContent);
          ZipUtils.extractZipFlat(zip, cacheDir, false);
          zip.close();
        } catch (IOException e) {
          //handle error, invalid archive candidate
          //TODO: report error
          continue;
        }
      }
    }
    try {
      if(headersZip != null) {
        // The field is cleared before close so that getHeaderEntry returns null instead of using a
        // closed file, and the archive file is free to be rewritten by readArchive.
        ZipFile headersZipCopy = headersZip;
        headersZip = null;
        headersZipCopy.close();
      }
      readArchive();
    } catch (IOException e) {
      PECoreActivator.logError(e);
    }
  }

  // ================================================================================
  @NonNull
  private File[] getLayoutCacheArchives() {
    File zipArchivesDir = new File(repositoryBaseDirectory);
    File[] cacheFiles = zipArchivesDir.listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        // The prefix test ignores case; the .zip suffix test does not.
        if(file.getName().toLowerCase().startsWith("beancache") && file.getName().endsWith(".zip"))
          return true;
        return false;
      }
    });
    return (cacheFiles==null) ? new File[0] : cacheFiles;
  }

  // ================================================================================
  public boolean isNewCacheDetected() {
    // Returns true when any distribution archive still lacks its touch file, which means
    // fillHeaderCacheFirstRun has work left to do.
    for(File zipF : getLayoutCacheArchives()) {
      File fTouch = new File(getHeaderCacheDir() + File.separator + zipF.getName()+TOUCH_EXT);
      if(!fTouch.exists())
        return true;
    }
    return false;
  }

  public static void exportAllHeaders(File cacheDirectory, File targetDir) throws IOException {
    File archive = new File(cacheDirectory.getCanonicalFile() + File.separator + HEADER_DB_ZIP);
    // first unpack HEADER_DB_ZIP
    if(archive.exists()) {
      ZipInputStream zip = new ZipInputStream(new FileInputStream(archive));
      // The archive is extracted first and the loose files are copied after it, so for a name
      // present in both, the loose copy is the one left in targetDir.
      ZipUtils.extractZipFlat(zip, targetDir, true);
      zip.close();
    }
    // then copy rest of not zipped headers (new ones)
    FileFilter xmlFilter = new FileFilter(){
      @Override
      public boolean accept(File file) {
        return file.getName().endsWith(".xml");
      }
    };      
    File[] files = cacheDirectory.listFiles(xmlFilter);
    if (files != null) {
      for (File src : files) {
        File dest = new File(targetDir, src.getName());
        UtilsFile.copy(src, dest, false);
        dest.setLastModified(src.lastModified());
      }
    }
  }
  
}
