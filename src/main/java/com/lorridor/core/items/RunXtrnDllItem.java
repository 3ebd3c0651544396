/*
 * Describes an action property whose value cannot be typed in: setText does nothing, and
 * setExtraValue re-sends the current text to refresh the editor. loadItem reads an action caption
 * and a documentation link. The link is either a web address or a path resolved against a base
 * directory, found through the owning Bean when there is one and through the system files package
 * filter otherwise.
 */
package com.lorridor.core.items;

import com.lorridor.core.Bean;
import com.lorridor.core.PEApi;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

//!\brief Item type running external DLL files

public class RunXtrnDllItem extends InspItem {

    public RunXtrnDllItem() {
        doNotComparePreviousValue = true;   // enforce update of the property in each state change
    }

    //!\brief Checks if the item is valid
    public void check() {
    }

    public void setText(String itemText) { //RunXtrnDllItem cannot set value from GUI
    }

    public Object setExtraValue(Object value) {
        // Calls the superclass setText directly because this class's own setText ignores its
        // input.
        super.setText(getText());  // force editor to update
        return null;
    }

    public Object getUI_StyleRaw() {
        return null;
    }


    public @NonNull
    String getUI_ActionCaption() {
        return uiActionCaption;
    }


    @NonNull
    private String uiActionCaption = "...";

    public @NonNull
    String getUI_DocumentationLink() {
        return uiDocumentationLink;
    }

    @NonNull
    private String uiDocumentationLink = "";

    public boolean containsHtmlLink() {
        // Only these two prefixes count as web links; any other link is treated as a file path.
        return (uiDocumentationLink.startsWith("http://") || uiDocumentationLink.startsWith("https://"));
    }

    public @Nullable
    String getUI_DocumentationAbsolutePath() {
        if (containsHtmlLink()) {
            return null;
        }

        String link = UtilsFile.convertToOSPathFormat(getUI_DocumentationLink());
        if (link.isEmpty()) {
            return null;
        }
        Object owner = getList().getOwner();
        Object packageFilter;
        if (owner != null && owner instanceof Bean) {
            packageFilter = owner;
        } else {
            // try to map to system files
            packageFilter = NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER;
        }

        String baseDir = PEApi.getPEApplicationNonNull().getPackages().getBaseDirLocationPath(packageFilter,
                link);
        // A link with no known base directory yields null.
        if (baseDir == null) {
            return null;
        }
        // A separator is added only when the link does not already start with one; for example,
        // base "/base" and link "help.pdf" give "/base/help.pdf".
        if (!link.startsWith(File.separator)) {
            baseDir += File.separator;
        }
        link = baseDir + link;
        return link;
    }


    //!\brief Loads from the specified element
    public void loadItem(Element elementItem, int depth) {
        super.loadItem(elementItem, depth);

        Element subElement;
        String elementName;
        List elementChildren = elementItem.getChildren();
        Iterator iterator = elementChildren.iterator();
        while (iterator.hasNext()) {
            subElement = (Element) iterator.next();
            elementName = subElement.getName();
            // Missing caption or link children keep the defaults "..." and "".
            if ("UI_ActionCaption".equalsIgnoreCase(elementName)) {
                uiActionCaption = UtilsText.safeString(subElement
                        .getText());
            } else if ("UI_DocumentationLink".equalsIgnoreCase(elementName)) {
                uiDocumentationLink = UtilsText.safeString(subElement.getText());
            }
        }
    }

}
