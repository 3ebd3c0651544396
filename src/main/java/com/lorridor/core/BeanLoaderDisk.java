/*
 * Loads CPU, component, configuration and compiler descriptions from XML files that the
 * application's system-file access returns, parses them with JDOM and hands each root element to a
 * fresh model object. The typed loaders go through a getBeanXMLDocument overload, and the version
 * shown here resolves a path from the name and document type, parses it, follows an include
 * redirection and can then apply an XSLT transform. loadCompItem bypasses that path and keeps a
 * small cache of parsed item documents, held weakly and keyed by name plus repository URL, which
 * it re-reads when the file age changes.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.adapters.PackageFilterProvider;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.debug.Logging;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.utils.xml.XsltTransformFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class BeanLoaderDisk extends BeanLoader {


    /**
     * Returns null when no document is found; the project is attached only when non-null, and
     * before loadComponent reads the root element.
     */
    public CPU loadCpuBean(IComponentReference componentReference, IPEProject project) {
        Document doc = getBeanXMLDocument(componentReference.getName(), DOCUMENT_TYPE_CPU, new PackageFilterProvider(project, componentReference.getRepository()));
        if (doc == null) return null;
        CPU b = new CPU();
        b.setComponentReference(componentReference);
        if (project != null) {
            b.setProject(project);
        }
        b.loadComponent(doc.getRootElement(), componentReference.getName());
        return b;
    }

    public Configuration loadConfiguration() {
        // Configuration is resolved with the system-files package filter, since no project or
        // repository is involved.
        Document doc = getBeanXMLDocument("Configuration", DOCUMENT_TYPE_CONFIGURATION, NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER);
        if (doc == null) return null;
        Configuration c = new Configuration();
        c.loadComponent(doc.getRootElement(), "Configuration");
        return c;
    }

    public Bean loadBean(IComponentReference componentRefrerence, IPEProject project) {
        Document doc = getBeanXMLDocument(componentRefrerence.getName(), DOCUMENT_TYPE_COMPONENT, new PackageFilterProvider(project, componentRefrerence.getRepository()));
        if (doc == null) return null;
        Bean b = new Bean();
        b.setComponentReference(componentRefrerence);
        if (project != null) {
            b.setProject(project);
        }
        b.loadComponent(doc.getRootElement(), componentRefrerence.getName());
        return b;
    }

    /**
     * Builds the user folder from an empty Comp without reading any file.
     */
    public UserFolder loadUserFolder() {
        return new UserFolder(new Comp());
    }

    public DestCompiler loadDestCompiler(String name, CPU owner) {
        // The owning CPU supplies both the filter context and the repository, so owner must not be
        // null.
        Document doc = getBeanXMLDocument(name, DOCUMENT_TYPE_COMPILER, new PackageFilterProvider(owner, owner.getComponentRepository()));
        if (doc == null) return null;
        DestCompiler c = new DestCompiler();
        c.setCpuOwner(owner);
        c.loadLists(doc.getRootElement());
        return c;
    }
    
	/**
	 * Synchronized, so calls on one loader run one at a time; returns null when the file is absent
	 * or parsing throws.
	 */
	synchronized public Document getBeanXMLDocument(String path, int what, InputStream xsltTransform, Object context) {
        
        String beanpath = getBeanXmlDocumentPath(path, what);
        InputStream in = PEApi.getPEApplicationNonNull().getSystemFile(context, beanpath);
        if (in == null) return null;
        Document doc = null;
        try {
            SAXBuilder saxBuilderLoc = new SAXBuilder();
            doc = saxBuilderLoc.build(in);
            in.close();
		} catch (JDOMException e) {
			Logging.log("JDOM Exception for loading component "+path, "com.freescale.lorridor.core"); //$NON-NLS-2$ //$NON-NLS-1$
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Logging.log("IO Exception for loading component "+path, "com.freescale.lorridor.core"); //$NON-NLS-2$ //$NON-NLS-1$
			e.printStackTrace();
			return null;
		}
        if (doc == null) return null;

        Element rootElement = doc.getRootElement();
        String include;
        // An including document is replaced by the named one, resolved recursively with the same
        // type, transform and context, so the transform is applied only to the final document.
        if ((include = beanIsIncluding(rootElement)) != null) {
            return getBeanXMLDocument(include, what, xsltTransform, context);
        }
        
        if (xsltTransform != null) {
		    doc = XsltTransformFactory.transform(doc, xsltTransform);
		}
        return doc;
	}
	public boolean reLoadBean(Bean b, IComponentReference compRef, Object context) {
		// Reuses the existing bean, and the reference is updated only after a successful load.
		Document doc = getBeanXMLDocument(compRef.getName(), DOCUMENT_TYPE_COMPONENT, context);
        if (doc == null){
            return false;
        }
        b.loadComponent(doc.getRootElement(), compRef.getName());
        b.setComponentReference(compRef);
        return true;
    }
	
	public InspItem loadCompItem(String name, Comp compCtx,List<InspItem> inst) {
		SAXBuilder loc = new SAXBuilder();
		Document itemDoc = null;
        //Construct name for fetching from document cache
		IComponentRepository compref = compCtx.getComponentRepository();
		// Key example: name item.xml in a repository whose URL is u gives "item.xml@u", and with
		// no repository it gives "item.xml@".
		String fullName = name + "@" + (compref != null ? compref.getURL():"");
		Reference<Document> cacheRef = itemDocumentCache.get(fullName);
        if (cacheRef != null) {
            itemDoc = cacheRef.get();
            // The weak reference was cleared by the garbage collector, so both maps drop the key
            // to stay aligned.
            if (itemDoc == null) { //document expired
                itemDocumentCache.remove(fullName);
                itemDocumentCacheStamp.remove(fullName);
            }
        }
		
        Element elem = null;
        //Compare time of document in cache vs on disk        
        Long cacheStamp = itemDocumentCacheStamp.get(fullName);
        Long diskStamp = PEApi.getPEApplicationNonNull().fileAge(compCtx, name);
        // A cached document whose stored age differs from the current file age is discarded and
        // re-parsed below.
        if ((cacheStamp != null) && (itemDoc != null) && (!cacheStamp.equals(diskStamp))) {
        	itemDoc = null;
        }
        
	    if (itemDoc == null) {
			try {
				InputStream xmlI = PEApi.getPEApplicationNonNull().getSystemFile(compCtx, name);
				if (xmlI != null) {
					itemDoc = loc.build(xmlI);
					xmlI.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			if (itemDoc == null) return null;
			//Delete an old document in cache
            if (itemDocumentCache.size() > 4) {
            	String key = itemDocumentCache.keys().nextElement();
            	itemDocumentCache.remove(key);
            	itemDocumentCacheStamp.remove(key);
            }
            //Store doc in cache
            itemDocumentCache.put(fullName, new WeakReference<Document>((Document)itemDoc.clone()));
            itemDocumentCacheStamp.put(fullName, diskStamp);
	    }
        elem = itemDoc.getRootElement();
        int i = 0;
        // Item parsing is delegated to the context's properties, starting at index 0 and using the
        // caller's instance list.
        return compCtx.getProperties().loadItem(inst,elem,i);
	}
}
