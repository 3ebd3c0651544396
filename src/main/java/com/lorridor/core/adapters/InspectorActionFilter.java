/*
 * Evaluates Eclipse action-filter attributes for one component, so menu contributions can depend
 * on component state, project mode or CPU details. testAttribute reads the component's project
 * first and then dispatches on the attribute name. Most branches turn a condition into "true" or
 * "false" and compare it with the expected value, while the mode, type and family branches compare
 * strings directly. Unrecognised names return false.
 */
package com.lorridor.core.adapters;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.defs.Types;
import com.lorridor.utils.NonNull;

import org.eclipse.ui.IActionFilter;

public class InspectorActionFilter implements IActionFilter
{
  @NonNull
  protected static final String BOOL_FALSE = "false";
  @NonNull
  protected static final String BOOL_TRUE = "true";
  @NonNull
  protected static final String ATTRIBUTE_COMP_TYPE = "COMP_TYPE";
  @NonNull
  protected static final String ATTRIBUTE_COMP_INHERITED = "COMP_INHERITED";
  @NonNull
  protected static final String ATTRIBUTE_COMP_ENABLED = "COMP_ENABLED";
  @NonNull
  protected static final String ATTRIBUTE_PE_MODE = "PE_MODE";
  @NonNull
  protected static final String ATTRIBUTE_PE_OVERWRITE_DRV = "PE_OVERWRITE_DRV";
  @NonNull
  protected static final String ATTRIBUTE_COMP_CPU = "COMP_CPU";
  @NonNull
  protected static final String ATTRIBUTE_COMP_SHAREABLE = "COMP_SHAREABLE";
  @NonNull
  protected static final String ATTRIBUTE_COMP_SHARED_LDD = "SHARED_LDD";
  @NonNull
  protected static final String ATTRIBUTE_COMP_EDIT_READY = "EDIT_READY";
  @NonNull
  protected static final String ATTRIBUTE_COMP_FAMILY = "CPU_FAMILY";
  @NonNull
  protected static final String ATTRIBUTE_CPU_PINMUXING_SUPPORTED = "PIN_MUXING_SUPPORTED";
  @NonNull
  protected static final String ATTRIBUTE_PE_FREEZE = "PE_FREEZE";

  /**
   * The component under test, fixed at construction; its project supplies the project-wide
   * attributes.
   */
  private Comp component;

  public InspectorActionFilter(@NonNull Comp aComponent)
  {
    component = aComponent;
  }

  @Override
  public boolean testAttribute(Object target, String name, String value)
  {
    final IPEProject project = component.getProject();

    // The project must be non-null: the mode, freeze and driver-overwrite branches use it without
    // a check, and the assert only fires when assertions are enabled.
    assert (project != null);
    if (ATTRIBUTE_PE_MODE.equals(name))
    {
      // This is an exact, case-sensitive match against the project's mode identifier.
      return project.getPEmodeIdentifier().equals(value);
    }
    else if (ATTRIBUTE_PE_FREEZE.equals(name))
    {
      String val = project.isCodeGenerationFrozen() ? BOOL_TRUE : BOOL_FALSE;

      return val.equals(value);
    }
    else if (ATTRIBUTE_PE_OVERWRITE_DRV.equals(name))
    {
      // The cast requires the project to be a ProjectPE; only the SMART overwrite setting counts
      // as true.
      String val = ((ProjectPE) project).overwriteComponentDrivers == Types.TOverWriteComponentDrivers.owdSMART ? BOOL_TRUE : BOOL_FALSE;

      return val.equals(value);
    }
    else if (ATTRIBUTE_COMP_ENABLED.equals(name))
    {
      String val = component.isComponentEnabled() ? BOOL_TRUE : BOOL_FALSE;

      return val.equals(value);
    }
    else if (ATTRIBUTE_COMP_TYPE.equals(name))
    {
      // A component with no header reports an empty type, which matches only an empty expected
      // value.
      String val = component.getHeader() != null ? component.getHeader().getRequestedType() : "";

      return val.equals(value);
    }
    else if (ATTRIBUTE_COMP_INHERITED.equals(name))
    {
      String val;

      if (component instanceof Bean)
      {
        Bean b = (Bean) component;

        // Inherited means the bean has a parent bean; a component that is not a Bean is never
        // inherited.
        val = b.getParentBean() != null ? BOOL_TRUE : BOOL_FALSE;
      }
      else
        val = BOOL_FALSE;
      return val.equals(value);
    }
    else if (ATTRIBUTE_COMP_CPU.equals(name))
    {
      String val = component instanceof CPU ? BOOL_TRUE : BOOL_FALSE;

      return val.equals(value);
    }
    else if (ATTRIBUTE_COMP_SHAREABLE.equals(name))
    {
      String val = BOOL_FALSE;

      // A bean is shareable when it has a "SharedDriverSupport" options entry at all, whatever
      // that entry holds.
      if (component instanceof Bean)
      {
        Bean b = (Bean) component;

        // TODO get constant from dedicated place
        val = b.getOptionsEntry("SharedDriverSupport") != null ? BOOL_TRUE : BOOL_FALSE;
      }
      return val.equals(value);
    }
    else if (ATTRIBUTE_COMP_SHARED_LDD.equals(name))
    {
      String val;

      // The type is compared ignoring case, so "shared_ldd" also counts as a shared LDD.
      if (component instanceof Bean)
      {
        Bean b = (Bean) component;

        // TODO get constant from dedicated place
        val = "Shared_LDD".equalsIgnoreCase(b.getType()) ? BOOL_TRUE : BOOL_FALSE;
      }
      else
        val = BOOL_FALSE;
      return val.equals(value);
    }
    else if (ATTRIBUTE_COMP_EDIT_READY.equals(name))
    {
      String val = component.isReadyToEdit() ? BOOL_TRUE : BOOL_FALSE;

      return val.equals(value);
    }
    else if (ATTRIBUTE_COMP_FAMILY.equals(name))
    {
      String val = "";

      // A CPU reports its own family; any other component falls back to the project's active CPU,
      // and with no active CPU the empty string is compared.
      if (component instanceof CPU)
      {
        CPU cpu = (CPU) component;

        val = cpu.getCpuFamily();
      }
      else if (project != null)
      {
        CPU activeCpu = project.getActiveCpu();

        if (activeCpu != null)
        {
          val = activeCpu.getCpuFamily();
        }
      }
      return val.equals(value);
    }
    else if (ATTRIBUTE_CPU_PINMUXING_SUPPORTED.equals(name))
    {
      String val = "";

      // Only a CPU component can report pin-muxing support; every other component gives "false"
      // without consulting the project.
      if (component instanceof CPU)
      {
        CPU cpu = (CPU) component;

        val = cpu.isPinsModelSupported() ? BOOL_TRUE : BOOL_FALSE;
      }
      else
      {
        val = BOOL_FALSE;
      }
      return val.equals(value);
    }
    else
    {
      return false;
    }
  }

}
