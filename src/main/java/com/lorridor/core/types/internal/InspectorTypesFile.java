/*
 * Represents one XML type file inside a package. The constructor derives a display name, an
 * OS-format path and whether the file sits in a subdirectory. Specs are parsed lazily on the first
 * findTypeSpec or getTypeSpecNames call: loadSpecFile parses the XML, and loadSpec walks
 * Types/Type elements and hands each one to InspectorDropDownItemTypeSpec.loadSpec. The result is
 * cached in an insertion-ordered synchronized map keyed by type name. addTypeSpec and
 * removeTypeSpec act only once that map exists and return false before loading, so createNewType
 * returns a new type without storing it if nothing has been loaded yet.
 */
package com.lorridor.core.types.internal;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEApi;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpecForCDE;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorTypesFile;
import com.lorridor.debug.Logging;
import com.lorridor.packages.PEPackageFile;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class InspectorTypesFile implements IInspectorTypesFile
{
   // New TPS files extension.
   public static final @NonNull String TPS_EXT = ".tps";
   /**
    * The file name without extension, taken from the absolute path; setName may replace it later.
    */
   private @NonNull String name;

   // Package file this type file is read from
   @NonNull IPEFile pePackageFile;
   // Absolute path of the package file, converted to the OS path format
   @NonNull String osFileName;
   // If this type file is provided as the local one
   boolean typeFileLocal;
   // If typeFileLocal == true this is the subdirectory between the first and the last path separator
   @NonNull String localTypeFileSubdir = "";
   // Type specs by name, loaded lazily
   @Nullable Map<String, IInspectorDropDownItemTypeSpec> typeSpecs = null;

  public InspectorTypesFile(@NonNull IPEFile pePackageFile)
  {
     this.pePackageFile = pePackageFile;
     this.name = UtilsFile.getFileNameWithoutExtension(UtilsText.safeString(pePackageFile.getAbsolutePath()));
     this.osFileName = UtilsFile.convertToOSPathFormat(UtilsText.safeString(pePackageFile.getAbsolutePath()));
     // A type file with more than one path separator (not at the start) lies in a subfolder and is local
     final int localityMarkWhenLocal = osFileName.indexOf(File.separator);
     // With "\" as separator, "pkg\sub\x.tps" gives first 3 and last 7, so the file is local with
     // subdir "sub"; "pkg\a\b\x.tps" gives subdir "a\b". "pkg\x.tps" (first equals last), "x.tps"
     // (-1) and "\x.tps" (0) are not local.
     final int localityMarkWhenNotLocal = osFileName.lastIndexOf(File.separator);
     if (localityMarkWhenLocal > 0 && localityMarkWhenLocal != localityMarkWhenNotLocal)
     {
        typeFileLocal = true;
        // Read subdirectory relative to the top-level directory
        localTypeFileSubdir = UtilsText.safeString(osFileName.substring(localityMarkWhenLocal+1, localityMarkWhenNotLocal));
     }
  }

  /**
   * Mark this type file as a local type file
   * @param typeFileLocal If provided as a local file
   */
  void setTypeFileLocal(boolean typeFileLocal)
  {
     // Changes only the flag; localTypeFileSubdir keeps whatever the constructor derived.
     this.typeFileLocal = typeFileLocal;
  }

  @Override
  public String getName()
  {
    return this.name;
  }

   @Override
   public IInspectorDropDownItemTypeSpec findTypeSpec(String typeName)
   {
      // Load spec file
      if (typeSpecs == null)
      {
         synchronized (this)
         {
            // Checked again under the lock so that two threads racing on first use parse the file
            // only once.
            if (typeSpecs == null)
            {
               typeSpecs = loadSpecFile();
            }
         }
      }
      // An empty name only triggers loading
      if (typeName.isEmpty())
      {
         return null;
      }
      // Find spec
      if (typeSpecs != null)
      {
         // Unknown names give null; a null typeName has already thrown at isEmpty.
         return typeSpecs.get(typeName);
      }

      // Empty result, no type spec exists
      return null;
  }

   /**
    * @return map of the loaded specs, never null
    */
   private @NonNull Map<String, IInspectorDropDownItemTypeSpec> loadSpecFile()
   {
     // LinkedHashMap keeps document order, so getTypeSpecNames lists types as they appear in the
     // file; the synchronized wrapper guards puts from the edit methods against concurrent
     // lookups.
     final Map<String, IInspectorDropDownItemTypeSpec> specs = Collections.synchronizedMap(new LinkedHashMap<String, IInspectorDropDownItemTypeSpec>());
     final SAXBuilder builder = new SAXBuilder();
     // Do not resolve external entities
     builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
     builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
     Document doc = null;
     assert(specs != null);

     // On any failure doc stays null and the empty map is returned. The caller caches that map, so
     // a broken file is not parsed again.
     try
     {
        synchronized (builder)
        {
          doc = builder.build(PEApi.getPEApplicationNonNull().getSystemFile(pePackageFile));
        }
     }
     catch (JDOMException e)
     {
       Logging.log(Messages.InspectorTypesFile_XMLError + osFileName, "com.freescale.lorridor.core");
     }
     catch (IOException e)
     {
       Logging.log(MessageFormat.format(Messages.InspectorTypesFile_CanNotOpenFile, osFileName, e.getMessage()), "com.freescale.lorridor.core");
     }
     catch (Exception e)
     {
        PEDebug.printStackTraceForDebug(e);
     }

     if (doc != null)
     {
       final Element root = doc.getRootElement();
       // False comes only from a missing Types child; an empty Types element counts as success and
       // logs nothing.
       if (!loadSpec(root, specs))
       {
         Logging.log(MessageFormat.format(Messages.InspectorTypesFile_NoElementsFound, "Types", osFileName), "com.freescale.lorridor.core");
       }
     }

     return specs;
   }

  private boolean loadSpec(Element element, Map<String, IInspectorDropDownItemTypeSpec> specs)
  {
    List<Element> elementChildren;

    // The expected layout is root > Types > Type, with each Type holding a Name child.
    final Element elTypes = element.getChild("Types");
    if (elTypes == null)
    {
      return false;
    }

    elementChildren = elTypes.getChildren("Type");

    for (Element elementType : elementChildren)
    {
      if (elementType != null)
      {
        final Element elementName = elementType.getChild("Name");
        // A "Type" without a "Name" child is skipped.
        if (elementName == null)
        {
          continue;
        }
        final String typeName = elementName.getValue();

        // The first Type with a given name wins, and later ones with the same name are ignored.
        if (!specs.containsKey(typeName))
        {
          InspectorDropDownItemTypeSpec typeSpec = new InspectorDropDownItemTypeSpec(this);
          typeSpec.loadSpec(elementType);
          specs.put(typeName, typeSpec);
        }
      }
    }
    return true;
  }

   @Override
   public boolean isTypeFileLocal()
   {
      return typeFileLocal;
   }

  /**
   * Get type file name in OS path format.
   * @return type file name, never null
   */
  @Override
  public String getRelFileName()
  {
     return osFileName;
  }

   String getTypesFileUniqPath()
   {
      // The path is the package id plus the OS path, so the same relative file in two packages
      // stays distinct; the cast needs pePackageFile to be a PEPackageFile.
      return ((PEPackageFile)pePackageFile).getPackage().getPackageId() + File.separator + osFileName;
   }

   @Override
   public Collection<String> getTypeSpecNames()
   {
     // If spec not loaded, load the file in order to be sure all spec names are known
     if (typeSpecs == null)
     {
        // Any empty spec name
        findTypeSpec("");
     }
     if (typeSpecs != null)
     {
        // keySet is a live view, so specs added or removed later show up in the returned
        // collection.
        final Collection<String> typeNames = typeSpecs.keySet();
        if (typeNames != null)
        {
           return CollectionsUtils.unmodifiableCollection(typeNames);
        }
     }
     return CollectionsUtils.emptyList();
   }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((localTypeFileSubdir == null) ? 0 : localTypeFileSubdir.hashCode());
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    result = prime * result + ((osFileName == null) ? 0 : osFileName.hashCode());
    result = prime * result + ((pePackageFile == null) ? 0 : pePackageFile.hashCode());
    result = prime * result + (typeFileLocal ? 1231 : 1237);
    // The map counts only once it is loaded, so an instance's hash changes on first lookup and on
    // every spec edit.
    final Map<String, IInspectorDropDownItemTypeSpec> typeSpecsLocal = typeSpecs;
    if (typeSpecsLocal != null)
    {
      result = prime * result + typeSpecsLocal.hashCode();
    }
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }

    InspectorTypesFile other = (InspectorTypesFile)obj;
    if (localTypeFileSubdir == null)
    {
      if (other.localTypeFileSubdir != null)
      {
        return false;
      }
    }
    else if (!localTypeFileSubdir.equals(other.localTypeFileSubdir))
    {
      return false;
    }
    if (name == null)
    {
      if (other.name != null)
      {
        return false;
      }
    }
    else if (!name.equals(other.name))
    {
      return false;
    }
    if (osFileName == null)
    {
      if (other.osFileName != null)
      {
        return false;
      }
    }
    else if (!osFileName.equals(other.osFileName))
    {
      return false;
    }
    if (pePackageFile == null)
    {
      if (other.pePackageFile != null)
      {
        return false;
      }
    }
    else if (!pePackageFile.equals(other.pePackageFile))
    {
      return false;
    }
    if (typeFileLocal != other.typeFileLocal)
    {
      return false;
    }
    // An instance that has loaded its specs never equals one that has not, even for the same file.
    if (typeSpecs == null)
    {
      if (other.typeSpecs != null)
      {
        return false;
      }
    }
    else
    {
      final Map<String, IInspectorDropDownItemTypeSpec> typeSpecsLocal = typeSpecs;
      if (typeSpecsLocal != null)
      {
        if (!typeSpecsLocal.equals(other.typeSpecs))
        {
          return false;
        }
      }
    }
    return true;
  }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      // A field-by-field copy, so the clone shares the spec map and package file, and edits
      // through either are visible in both.
      final Object clone = super.clone();
      if (clone != null)
      {
         return clone;
      }
      assert(false);
      return this;
   }

   @Override
   public boolean addTypeSpec(IInspectorDropDownItemTypeSpecForCDE typeSpec)
   {
      if (null != typeSpecs)
      {
         // Keyed by the spec's current name, replacing any spec already stored under that name.
         typeSpecs.put(typeSpec.getName(), typeSpec);
         return true;
      }
      return false;
   }

   @Override
   public boolean removeTypeSpec(IInspectorDropDownItemTypeSpecForCDE typeSpec)
   {
      if (null != typeSpecs)
      {
         // Removes whatever spec holds that name and returns true even when none matched.
         typeSpecs.remove(typeSpec.getName());
         return true;
      }
      return false;

   }

   @Override
   public void setName(String name)
   {
      // Only the display name changes; osFileName and the subdir stay as derived, though equals
      // and hashCode now differ.
      this.name = name;

   }

   @Override
   public IInspectorDropDownItemTypeSpecForCDE createNewType(String nameNew)
   {
      // Starts with an empty item list and no file link, so the new type's script name is "" and
      // its file name is null.
      InspectorDropDownItemTypeSpec newType = new InspectorDropDownItemTypeSpec(new ArrayList<IInspectorDropDownValue>(), 80085);
      newType.setName(nameNew);
      addTypeSpec(newType);
      return newType;
   }
}
