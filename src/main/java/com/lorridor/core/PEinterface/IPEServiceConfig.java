/*
 * Service contract for processor components. It checks whether a component type is supported and
 * lists known types, and looks up database info for a CPU reference. It also lists devices
 * supported for a CPU and SDK pair, returns a renamed component name, and refreshes supported
 * derivatives under a progress monitor.
 */
package com.lorridor.core.PEinterface;

import com.lorridor.core.db.IProcessorDBInfo;
import com.lorridor.core.defs.Types;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IPEServiceConfig {
	public boolean		 isProcessorComponentSupported(@NonNull String type);
	public @NonNull		 Collection<String>
						 getKnownProcessorComponents();
	/**
	 * This lookup and getSupportedDevices may return null, so callers must handle having no
	 * result.
	 */
	public @Nullable	 IProcessorDBInfo 
						 getProcessorComponentDBInfo(@NonNull IComponentReference cpuRef);
	public @Nullable	 Collection<String>
						 getSupportedDevices(@NonNull IComponentReference cpuRef,
								@NonNull IComponentReference projectSdkRef,
								@NonNull Map<String, Collection<String>> additionalValues);
	public @NonNull		 String autoRenameComponent(@NonNull Types.TAutoRenameCompType type, @NonNull String name);
	public void			 updateSupportedDerivatives(@NonNull IProgressMonitor monitor);
}
