package com.lorridor.core.adapters;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.IComponent;
import com.lorridor.core.db.ICPUDeviceAllocable;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IActionFilter;

/**
 * Adapts allocatable CPU devices to the beans that allocate them, or to an action filter.
 */
public class CpuDbDeviceAdapterFactory implements IAdapterFactory
{

  @Override
  public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType)
  {
    // All three component types get the same result, so a caller asking for CPU may get a non-CPU
    // bean.
    if (adapterType == IComponent.class || adapterType == Bean.class || adapterType == CPU.class)
    {
      if (adaptableObject instanceof ICPUDeviceAllocable)
      {
        ICPUDeviceAllocable cpudbDevice = (ICPUDeviceAllocable) adaptableObject;

        // The check on isAllocated comes first because allocatedByBeans is dereferenced below
        // without a null check.
        if (!cpudbDevice.isAllocated()) return null;
        Bean[] beans = cpudbDevice.allocatedByBeans();

        // A single allocator is returned on its own; with two or more there is no single bean
        // to adapt to, so no adapter is returned.
        return beans.length == 1 ? beans[0] : null;
      }
    }
    else if (adapterType == IActionFilter.class && adaptableObject instanceof ICPUDeviceAllocable)
      return new CpuDBActionFilter((ICPUDeviceAllocable) adaptableObject);
    return null;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public Class[] getAdapterList()
  {
    // Must list every type getAdapter can answer so the platform routes those requests here.
    return new Class[] { IComponent.class, Bean.class, CPU.class, IActionFilter.class };
  }
}
