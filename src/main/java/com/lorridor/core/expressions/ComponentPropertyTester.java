package com.lorridor.core.expressions;

import com.lorridor.core.Bean;
import com.lorridor.core.BeanHeader;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.utils.NonNull;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Property tester for component-specific UI functions (supported by PE core)
 *
 */
public class ComponentPropertyTester extends PropertyTester {

  @NonNull
  private static final String PROPERTY_CPU = "cpu"; //tests whether the passed object is CPU 
  @NonNull
  private static final String PROPERTY_SHAREABLE       = "shareable"; // whether the component should be shown as shareable component
  @NonNull
  private static final String PROPERTY_INHERITED = "inherited"; // checks whether the component is generated from parent, for shared components and children of inherited comps
  @NonNull
  private static final String PROPERTY_ENABLED   = "enabled";  // true for components enabled in settings - must be eval every time
  @NonNull
  private static final String PROPERTY_READY     = "ready";
  @NonNull
  private static final String PROPERTY_TYPE      = "type"; //property tester for eg. HAL component requests
  @NonNull
  final static String PROPERTY_FROZEN = "frozen"; //property tester for frozen/editable code generation

  @NonNull
  final static String PROPERTY_EDITABLE = "editable"; //property tester for frozen/editable code generation

  
  /**
   * Evaluates one named property against a component; an unknown property name yields false rather
   * than an error.
   */
  public boolean test(Object receiver, String property, Object[] args,
      Object expectedValue) {
    // The cast assumes the receiver is always a Comp; any other receiver throws ClassCastException
    // before a property is checked.
    Comp comp = (Comp)receiver;
    if (PROPERTY_READY.equals(property)) {
      return comp.isReadyToEdit();
    } else if (PROPERTY_ENABLED.equals(property)) {
      return comp.isComponentEnabled();
    } else if (PROPERTY_INHERITED.equals(property)) {
      if (comp instanceof Bean) {
        // Only a Bean can have a parent bean, so every other component counts as not inherited.
        return (((Bean)comp).getParentBean()!=null);
      } else {
        return false;
      }
    } else if (PROPERTY_SHAREABLE.equals(property)) {
      if (!(comp instanceof Bean)) 
        return false;
      Bean b = (Bean)comp;
      // A component is shareable only when its options define a SharedDriverSupport entry; the
      // entry's value is not examined.
      return (b.getOptionsEntry("SharedDriverSupport") != null);
    } else if (PROPERTY_CPU.equals(property)) {
      return (comp instanceof CPU);
    } else if (PROPERTY_FROZEN.equals(property)) {
      IPEProject project = comp.getProject();
      // With assertions disabled, a component without a project fails here with a
      // NullPointerException.
      assert (project != null);
      return (project.isCodeGenerationFrozen());
    } else if (PROPERTY_EDITABLE.equals(property)) {
      IPEProject project = comp.getProject();
      assert (project != null);
      return (!project.isCodeGenerationFrozen());
    } else if (PROPERTY_TYPE.equals(property)) {
      // A missing or non-string expected value makes the type test false instead of failing.
      if (!(expectedValue instanceof String)) {
        return false;
      }
      String expectedValueStr = (String)expectedValue;
      BeanHeader header = comp.getHeader();
      // The match ignores case, and a component with no header never matches.
      return (header != null ? expectedValueStr.equalsIgnoreCase(header.getRequestedType()) : false);
    }
    return false;
  }
  
}
