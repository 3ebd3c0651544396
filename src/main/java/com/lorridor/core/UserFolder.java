/*
 * Represents a folder in the project tree. It stores its name, folder type and expanded flag in
 * XML child elements and finds its children by scanning the project's folders and beans for those
 * whose user-folder name matches its own name, ignoring case.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Collection;

import org.jdom.Element;

/**
 * The UserFolder class - a user component folder inside a project
 */
public class UserFolder extends Comp {
    @NonNull
    public static final String FOLDER_TYPE_CPUS                 = "Cpus";
    @NonNull
    public static final String FOLDER_TYPE_COMPONENTS           = "Beans";
    @NonNull
    public static final String FOLDER_REFERENCED_COMPONENTS     = Messages.UserFolder_ReferencedComponents;
    
    private String             folderType;

    /**
     * True if the folder is expanded.
     */
    public boolean             expandedAll;

    public UserFolder(@NonNull IPEProjectObject superClassHelper) {
        super(superClassHelper);
        // A folder is always marked as supported, whatever the base constructor set.
        unsupported = false;
    }

    @Override
    public void loadState(Element element) {
        // Base state is loaded first, then the folder's own elements. Only a text of "true", in
        // any case, sets expandedAll; a missing element leaves it false.
        super.loadState(element);
        header.name = element.getChildText("NodeName");
        folderType = element.getChildTextTrim("FolderType");
        expandedAll = "true".equalsIgnoreCase(element.getChildTextTrim("ExpandedAll"));
    }

    /**
     * The base saveState is not called. The folder writes its own elements, and removes
     * UserFolderName when it has no parent folder so no old value is left behind.
     */
    @Override
    public void saveState(Element element) {
        if (this.getUserFolderName() != null) {
            UtilsXML.writeElement(element, "UserFolderName", userFolderName, 0);
        }
        else {
            UtilsXML.removeElement(element, "UserFolderName");
        }
        UtilsXML.writeElement(element, "NodeName", header.name);
        UtilsXML.writeElement(element, "CompNumb", Integer.toString(getCompID()));
        UtilsXML.writeElement(element, "FolderType", folderType);
        UtilsXML.writeElement(element, "ExpandedAll", expandedAll ? "true" : "false");
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    public void setFolderType(String folderType) {
        this.folderType = folderType;
    }

    public String getFolderType() {
        return folderType;
    }

    /**
     * Children are matched by name, ignoring case, so items whose user-folder name differs only in
     * case land in the same folder. Subfolders come before beans. The result is null both when
     * there is no project and when nothing matches, never an empty list.
     */
    public Collection<IComponent> getChildren() {
        IPEProject projectPE = this.project;
        if (projectPE == null)
            return null;

        ArrayList<IComponent> list = new ArrayList<>();

        // Add subfolders
        Collection<UserFolder> folders = projectPE.getFolders(null);
        for (UserFolder fld : folders) {
            if (getName().equalsIgnoreCase(fld.getUserFolderName())) {
                list.add(fld);
            }
        }

        // Add components
        ArrayList<Bean> beans = projectPE.getBeansCopy();
        for (Bean b : beans) {
            if (getName().equalsIgnoreCase(b.getUserFolderName())) {
                list.add(b);
            }
        }

        return list.size() == 0 ? null : list;
    }
}
