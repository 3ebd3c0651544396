/*
 * Answers Eclipse action-filter attribute tests for a CPU database device that beans can allocate.
 * Each supported attribute name is turned into a computed "true" or "false" string, which is
 * compared exactly with the expected value. Unknown names return false.
 */
package com.lorridor.core.adapters;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.db.ICPUDeviceAllocable;
import com.lorridor.utils.NonNull;

import org.eclipse.ui.IActionFilter;

public class CpuDBActionFilter implements IActionFilter
{
  @NonNull
  private static final String ATTR_PERIPH_ALLOCATED = "PERIPH_ALLOCATED";
  @NonNull
  private static final String ATTR_PERIPH_ALLOCATES_CPU = "PERIPH_ALLOCATES_CPU";

  /**
   * The device whose project and allocating beans drive every attribute test; it is set once by
   * the constructor.
   */
  private ICPUDeviceAllocable device;

  public CpuDBActionFilter(ICPUDeviceAllocable device)
  {
    this.device = device;
  }

  public boolean testAttribute(Object target, String name, String value)
  {
    if ("PIN_MUXING_SUPPORTED".equals(name))
    {
      String val = "";
      IPEProject proj = device.getProject();

      // Without a project the test fails outright, even when the expected value is "false".
      if (proj == null)
      {
        return false;
      }
      CPU cpu = proj.getActiveCpu();

      if (cpu != null)
      {
        val = cpu.isPinsModelSupported() ? "true" : "false";
      }
      else
      {
        val = "false";
      }
      return val.equals(value);
    }
    else if (ATTR_PERIPH_ALLOCATED.equals(name))
    {
      // Allocation is judged only by a non-null allocator array, so an empty array still gives
      // "true".
      String val = device.allocatedByBeans() != null ? "true" : "false";

      return val.equals(value);
    }
    else if (ATTR_PERIPH_ALLOCATES_CPU.equals(name))
    {
      Bean[] allocatedByBeans = device.allocatedByBeans();
      String val = "false";

      if (allocatedByBeans != null)
        for (Bean b : allocatedByBeans)
        {
          // One CPU among the allocators is enough; for example, two beans where the second is a
          // CPU give "true".
          if (b instanceof CPU)
          {
            val = "true";
            break;
          }
        }
      return val.equals(value);
    }
    else if ("PE_FREEZE".equals(name))
    {
      IPEProject proj = device.getProject();
      String val = "false";

      // A missing project is reported as "false" here, whereas the pin-muxing branch returns false
      // whatever value was expected.
      if (proj != null)
        val = proj.isCodeGenerationFrozen() ? "true" : "false";
      return val.equals(value);
    }
    else
    {
      return false;
    }
  }
}
