package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.Map;

import org.jdom.Element;

/**
 * Optional add-on attached to one project: it stores its own options in the project XML, answers
 * script option get/set calls, and is told when loading finishes. Most queries may return null to
 * mean the extender has nothing to contribute.
 */
public interface IPExProjectExtender {

    /**
     * @return in not null map, the extender may define symbols that can be used inside all scripts
     */
    @Nullable Map<String, Object> getGlobalSymbolsForScripts();

    /**
     * @return in not null collection of strings (describing configuration problems)
     * Used to inform user about potential issues with the loaded project
     */
    @Nullable Collection<String> getConfigurationProblems();

    /**
     * @param optionName The extender should define what names are valid
     * @param optionValue The extender defines meaning of the value
     * @return true if the project option has been set
     */
    boolean setProjectOptionFromScript(@NonNull String optionName, @NonNull String optionValue);

    /**
     * @param optionName The extender should define what names are valid
     * @return in not null string, the content of the option
     */
    @Nullable String getProjectOptionForScript(@NonNull String optionName);

    /**
     * @param xmlNodeToSaveData The extender should provide natural name of the node
     * @return true if the related data has been saved into the element
     */
    boolean  saveProjectOption(@NonNull Element xmlNodeToSaveData);

    /**
     * @param xmlLoadedNode the loaded node with the extender's data
     * @param projectProductVersion element describing the version of the PE which was used to save the project
     * @return true if the related data has been loaded
     */
    boolean loadProjectOption(@NonNull Element xmlLoadedNode, @NonNull Element projectProductVersion);

    /**
     * All ProjectOptions loaded by loadProjectOption are already loaded
     */
    void allProjectOptionsLoadedFromDisk();

    /**
     * @return if during the load process the extender has loaded incorrect version of components compared to the project config
     */
    boolean isLoadedDifferentComponentVersionAutomatically();

    /**
     * @return if all the components have been loaded as unsupported
     */
    boolean isAllComponentsLoadedAsUnsupported();

    /**
     * @return the plugin ID that implements the IPExProjectExtender
     */
    @NonNull String getID();

    /**
     * @return The text describing the Extender for the export project
     */
    @Nullable String getProjectDescriptinForExport();

    /**
     * Project loading is completed, it is safe for the extender to perform the operations
     */
    void projectLoadCompleted();

    /**
     * Lets the extender veto a processor component or one of its variants for this project; both
     * arguments are required non-null.
     */
    boolean isProcessorApplicableForTheProject(@NonNull IComponentReference comp, @NonNull String variantName);

}
