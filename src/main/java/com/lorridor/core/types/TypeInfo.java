/*
 * Loads type definitions from XML .tps files and looks them up by name. loadSpec(String) turns a
 * name or path mask into matching files through the application's packages, parses each with one
 * shared SAXBuilder, and passes the root element to loadSpec(Element, boolean). That method builds
 * a TypeSpec for each Type element and stores it either in this instance's localItems or in the
 * static items map that all instances share. findTypeSpec(String) checks the local map first and
 * then the shared one. The static typeInfos set records the global files already loaded and is
 * also the lock held for the whole load.
 */
package com.lorridor.core.types;

import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.debug.Logging;
import com.lorridor.packages.DummyPackage;
import com.lorridor.packages.PEPackageFile;
import com.lorridor.pefiles.IPEFile;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

@Deprecated
public class TypeInfo implements IInspectorTypesFile
    {
    /** File name extension (dot included). */
    @NonNull
    static final String TPS_EXT = ".tps";

    protected String name = null;
    protected Comp comp = null;
    /**
     * Types from files named with a path, or from any file when package filtering is active; they
     * belong to this instance and are what copyFrom transfers.
     */
    protected Map<String, TypeSpec> localItems = new HashMap<String, TypeSpec>();

    @NonNull
    protected static final Map<String, TypeSpec> items = new HashMap<>();

    @NonNull
    protected static final Set<String> typeInfos = new HashSet<>();

    /**
     * Single static builder with lock on usage
     * Build usage:
     * <code><pre>
     * Document doc = null;
     * synchronized (builder) {
     *     doc = builder.build(new File(xmlFilename));
     * }
     * </pre></code>
     */
    protected static SAXBuilder builder = null;

    public TypeInfo(Comp comp)
        {
        this.comp = comp;
        if (builder == null)
            {
            SAXBuilder builderTmp = new SAXBuilder();
            // Parser reuse is why every build call below synchronizes on builder.
            builderTmp.setReuseParser(true);
            builder = builderTmp;
            }
        }

    @Override
    public String getName()
        {
        return name;
        }

    /**
     * @param typeInfo name of type info file without extension
     * @return success
     */
    @SuppressWarnings("hiding")
    public boolean loadSpec(String typeInfo)
        {
        // One static lock serializes all loads across instances, so the cache check and the cache
        // insert cannot interleave.
        synchronized (typeInfos)
            {
            return loadSpecLocked(typeInfo);
            }
        }

    @SuppressWarnings("hiding")
    private boolean loadSpecLocked(String typeInfo)
        {
        boolean local = false;
        if (typeInfo.contains("\\") || typeInfo.contains("/"))
            local = true; //path is specified, it is flag of local file
        // "CPUs" is chosen only for a CPU component given a path, e.g. "custom/Foo"; a CPU given
        // plain "Foo", and every other component, uses "Beans".
        final String relDir = ((comp instanceof CPU) && local) ? "CPUs" : "Beans";
        if (typeInfos.contains(relDir + File.separator + typeInfo)) //TPS is already loaded
            {
            return true;
            }
        final IPEApplication peApplication = PEApi.getPEApplicationNonNull();
        // With filtering active, global types are not cached and go into the local map instead
        // (see the loadSpec call at the end).
        final boolean cacheGlobalTypes = !peApplication.getPackages().isNeededFiltering(); //true => global types can be cached
        // The key is recorded before any file is read, so later calls for the same name return
        // true whatever this call's result.
        if (!local && cacheGlobalTypes) //cache
            typeInfos.add(relDir + File.separator + typeInfo);
        IPEFile[] fileList = null;
        if (typeInfo.indexOf("*\\") >= 0) //require search in subdirectories
            {
            // Every path found is wrapped in a PEPackageFile with a DummyPackage, so both branches
            // end with an IPEFile array.
            final String[] foundFiles = peApplication.findAllFiles(comp, relDir + File.separator + typeInfo + TPS_EXT, 3);
            final ArrayList<IPEFile> tpsListRes = new ArrayList<IPEFile>();
            for (final String foundTPSfile : foundFiles)
                {
                tpsListRes.add(new PEPackageFile(UtilsText.safeString(foundTPSfile), new DummyPackage()));
                }
            fileList = tpsListRes.toArray(new IPEFile[tpsListRes.size()]);
            }
        else
            {
            final int slashIndex = Math.max(typeInfo.lastIndexOf("\\"), typeInfo.lastIndexOf("/"));
            // When there is no backslash or slash, slashIndex is -1, so the mask is the whole name. A
            // separator at index 0 also leaves typeInfoOnly as the full name.
            final String typeInfoOnly = (slashIndex > 0) ? typeInfo.substring(0, slashIndex) : typeInfo;
            final String mask = typeInfo.substring(slashIndex + 1);
            // Turns the file-name mask into a regex: dots are escaped, ? becomes .? and * becomes
            // .*?, so "Foo*" becomes "Foo.*?" and matches "FooBar.tps".
            final String regex = mask.replace("\\", "/").replace(".", "\\.").replace("?", ".?").replace("*", ".*?");
            // A local name lists the folder given in its path under relDir; a plain name lists
            // relDir itself.
            fileList = peApplication.getPackages().listFiles(comp, local ? (relDir + File.separator + typeInfoOnly) : relDir,
                                        new FilenameFilter()
                                            {
                                            @Override
                                            public boolean accept(File file, String fileName)
                                                {
                                                return fileName.matches(regex + TPS_EXT);
                                                }
                                            });
            //test duplicates:
            if (fileList.length > 1 && !regex.contains(".*") && !regex.contains(".?"))
                {
                // More than one match for a mask without wildcards means the same file exists in
                // several packages; this is only logged, and every match is still loaded.
                final StringBuilder fileListStr = new StringBuilder();
                for (final IPEFile file : fileList)
                    {
                    if (fileListStr.length() > 0)
                        fileListStr.append(", ");
                    fileListStr.append(file.getAbsolutePath());
                    }
                Logging.log("The following TPS file found duplicated: " + fileListStr.toString(), "com.freescale.lorridor.core");
                }
            }
        if (fileList == null || fileList.length == 0)
            {
            // No matching file gives false, but a global key recorded above stays in typeInfos.
            return false;
            }
        // Stays true only if every file parses and every element load succeeds; a failing file is
        // skipped and the remaining ones are still loaded.
        boolean result = true;
        for (int i = 0; i < fileList.length; i++)
            {
            Document doc = null;
            try
                {
                synchronized (builder)
                    {
                    // Locked because the builder reuses one parser.
                    doc = builder.build(peApplication.getSystemFile(comp, fileList[i].getAbsolutePath()));
                    }
                }
            catch (JDOMException e)
                {
                Logging.log("XML error in " + fileList[i].getAbsolutePath(), "com.freescale.lorridor.core");
                result = false;
                continue;
                }
            catch (IOException e)
                {
                Logging.log("Cannot open " + fileList[i].getAbsolutePath() + " - " + e.getMessage(), "com.freescale.lorridor.core");
                result = false;
                continue;
                }
            catch (Exception e) //capture NPE and other types of errors
                {
                // Any other exception fails this file without logging.
                result = false;
                continue;
                }
            if (doc == null)
                {
                result = false; //can not be loaded
                continue;
                }
            final Element root = doc.getRootElement();

            // Global types that cannot be cached are stored locally, like files from a custom
            // folder.
            result &= loadSpec(root, local || !cacheGlobalTypes); //TPS file in custom folder are in local cache (instance of TypeInfo at component)
            }
        return result;
        }

    public boolean loadSpec(final Element element, boolean local)
        {
        final Element elTypes = element.getChild("Types");
        if (elTypes == null)
            {
            // False only when the Types child is missing; a Types element with no Type children
            // still gives true.
            return false;
            }
        final List<Element> elementChildren = elTypes.getChildren("Type");
        Element elementName;
        String typeName;
        for (final Iterator<Element> iterator = elementChildren.iterator(); iterator
                .hasNext();)
            {
            final Element elementType = iterator.next();
            if (elementType == null)
                {
                continue;
                }
            elementName = elementType.getChild("Name");
            // A Type element without a Name child is skipped.
            if (elementName == null)
                {
                continue;
                }
            typeName = elementName.getValue();
            // First definition wins: a name already in the target map is kept and later
            // definitions of it are ignored.
            TypeSpec typeSpec = findTypeSpec(typeName, local);
            if (typeSpec == null)
                {
                typeSpec = new TypeSpec();
                typeSpec.loadSpec(elementType);
                addItem(typeSpec, local);
                }
            }
        return true;
        }

    private synchronized TypeSpec findTypeSpec(String typeName, boolean searchLocal)
        {
        // The local map is guarded by this instance's lock alone; the shared map also needs its
        // own lock.
        if (searchLocal)
            return localItems.get(typeName);
        synchronized (items)
            {
            return items.get(typeName);
            }
        }

    @Override
    public TypeSpec findTypeSpec(String typeName)
        {
        // A name defined both locally and globally resolves to the local TypeSpec.
        TypeSpec typeSpec = null;
        //First, look for item in local typeInfo at component instance
        typeSpec =  findTypeSpec(typeName, true);
        if (typeSpec == null) //not find in local user/custom TPS, search in standard bean TPS
            {
            //Now, look for item in global typeInfo
            typeSpec =  findTypeSpec(typeName, false);
            }
        return typeSpec;
        }

    public synchronized void addItem(TypeSpec item, boolean local)
        {
        // put replaces any entry with the same name; loadSpec avoids that by looking the name up
        // first.
        if (local) //is TPS is from custom folder
            localItems.put(item.getName(), item); //use local cache (local to comp. instance)
        else
            {
            synchronized (items)
                {
                items.put(item.getName(), item); //use global cache
                }
            }
        }

    public Comp getComp()
        {
        return comp;
        }

    public void copyFrom(TypeInfo srcTypeInfo)
        {
        // Only local entries are copied, since the global ones are already shared by all
        // instances.
        Set<Map.Entry<String, TypeSpec>> set = srcTypeInfo.localItems.entrySet();

        for (Iterator<Map.Entry<String, TypeSpec>> iter = set.iterator(); iter.hasNext(); )
            {
            Map.Entry<String, TypeSpec> entry = iter.next();
            // Entries already present here are kept, and copied ones refer to the same TypeSpec
            // objects as the source.
            if (!localItems.containsKey(entry.getKey()))
                localItems.put(entry.getKey(), entry.getValue());
            }
        }

    @Override
    @Deprecated
    public boolean addTypeSpec(IInspectorDropDownItemTypeSpecForCDE typeSpec)
        {
        // Editing operations of the interface are not supported here: they assert false and, with
        // assertions off, return a neutral value.
        assert false;
        return false;
        }

    @Override
    @Deprecated
    public boolean removeTypeSpec(IInspectorDropDownItemTypeSpecForCDE typeSpec)
        {
        assert false;
        return false;
        }

    @Override
    public Object clone() throws CloneNotSupportedException
        {
        // When it succeeds, Object.clone copies fields shallowly, so the copy shares localItems
        // and comp with the original.
        return super.clone();
        }

    @Override
    public IInspectorDropDownItemTypeSpecForCDE createNewType(String name)
        {
        assert false;
        // Returns a blank TypeSpec and ignores the name.
        return new TypeSpec();
        }

    @Override
    @Deprecated
    public void setName(String name)
        {
        assert false;
        }

    @Override
    public Collection<String> getTypeSpecNames()
        {
        assert false;
        // Returns a new empty set, not the names of loaded types.
        return new HashSet<String>();
        }

    @Override
    @Deprecated
    public boolean isTypeFileLocal()
        {
        assert false;
        return false;
        }

    @Override
    @Deprecated
    public String getRelFileName()
        {
        assert false;
        return "";
        }

    }
