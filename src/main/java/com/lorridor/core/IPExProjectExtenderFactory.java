package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

/**
 * Builds one extender per project. A null result means this factory adds no extender to that
 * project, so callers must accept null.
 */
public interface IPExProjectExtenderFactory {

    /** @return project extender implementation
     * @param project != null, the created extender will be associated with
     */
    @Nullable IPExProjectExtender createProjectExtender(@NonNull IPEProject project);

}
