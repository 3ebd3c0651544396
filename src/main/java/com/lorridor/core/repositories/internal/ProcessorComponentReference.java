/*
 * Identifies a component reference as a processor, not a template, and loads its processor
 * database info on first use from the application's service config, keeping it in a soft reference
 * that the garbage collector may clear.
 */
package com.lorridor.core.repositories.internal;

import com.lorridor.core.PEApi;
import com.lorridor.core.PEinterface.IPEServiceConfig;
import com.lorridor.core.db.IProcessorDBInfo;
import com.lorridor.core.repositories.IComponentRepository;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 *
 * Class for Component reference for Processor bean
 */
public class ProcessorComponentReference extends AComponentReference {

  public ProcessorComponentReference(IComponentRepository repository, String name) {
    super(repository, name);
  }

  @Override
  public boolean isProcessor() {
    return true;
  }

  @Override
  public boolean isTemplate() {
    return false;
  }

  @Override
  public IProcessorDBInfo getProcessorDBInfo() {
		// A missing or cleared reference gives null and triggers a reload; if there is no service
		// config, null is returned and nothing is cached, so the next call tries again.
		Reference<IProcessorDBInfo> ref = processorDBInfo;
		IProcessorDBInfo result = ref == null ? null : ref.get();
		if (result == null) {
			IPEServiceConfig serviceConfig = PEApi.getPEApplicationNonNull().getServiceConfig();
			if (serviceConfig != null) {
				result = serviceConfig.getProcessorComponentDBInfo(this);
				processorDBInfo = new SoftReference<IProcessorDBInfo>(result);
			}
		}
		return result;
  }

}
