/*
 * Stand-in for the service configuration of the product's code generator engine (see
 * GeneratorApplication). The processors it knows are the CPU components listed in the supported
 * derivatives of the system folder; it has no processor database of its own and renames nothing.
 */
package com.lorridor.generator;

import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.db.IProcessorDBInfo;
import com.lorridor.core.db.SupportedDerivatives;
import com.lorridor.core.defs.Types;
import com.lorridor.core.repositories.IComponentReference;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class GeneratorServiceConfig implements IPEServiceConfig {

	@Override
	public boolean isProcessorComponentSupported(String type) {
		return getKnownProcessorComponents().contains(type);
	}

	@Override
	public Collection<String> getKnownProcessorComponents() {
		SupportedDerivatives derivatives = SupportedDerivatives.getSharedSupportedDerivatives();
		Collection<String> processors = new HashSet<String>();
		for (String family : derivatives.getAllFamilies()) {
			processors.addAll(derivatives.getProcessorsForFamily(family));
		}
		return processors;
	}

	@Override
	public IProcessorDBInfo getProcessorComponentDBInfo(IComponentReference cpuRef) {
		return null;
	}

	@Override
	public Collection<String> getSupportedDevices(IComponentReference cpuRef, IComponentReference projectSdkRef,
			Map<String, Collection<String>> additionalValues) {
		return null;
	}

	@Override
	public String autoRenameComponent(Types.TAutoRenameCompType type, String name) {
		return name;
	}

	@Override
	public void updateSupportedDerivatives(IProgressMonitor monitor) {
		SupportedDerivatives.getSharedSupportedDerivatives().loadData();
	}
}
