package com.lorridor.core.expressions;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.CPU;
import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.runtime.Rap;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;

/**
 * This property tester can be used for any Processor Expert related properties which are
 * not connected to particular components
 *
 */
public class PexPropertyTester extends PropertyTester {

  @NonNull
  private static final String PROPERTY_IS_CDE_DEBUG   = "isCDEDebug";    //returns true if CDE Debug in Eclipse active (has nothing to see with PE)
  @NonNull
  private static final String PROPERTY_IS_FSL_DEBUG   = "isFSLDebug";    //returns true if FSL Debug messages in Eclipse active (has nothing to see with PE)
  @NonNull
  private static final String PROPERTY_IS_FOR_FAMILY  = "isForFamily";   //return true if CPU active for given family
  @NonNull
  private static final String PROPERTY_HAS_PE_OPENED  = "hasPEOpened";   //return true if given Eclipse project has opened  PE project
  @NonNull
  private static final String PROPERTY_HAS_PE         = "hasPE";         //return true if given Eclipse project has PEX (opened or not)
  @NonNull
  private static final String PROPERTY_IS_RAP         = "isRAP";          // return true if PE runs on RAP UI


  /**
   * For the handled properties see the property constants of this class
   */
  @Override
  public boolean test(final Object receiver, final String property,
      final Object[] args, final Object expectedValue) {

    // Every property here expects an IProject receiver, including those that never use it, so a
    // non-project receiver throws ClassCastException first.
    IProject project = (IProject) receiver;
    ProjectManager manager = ProjectManager.getDefault();

    if (PROPERTY_HAS_PE.equals(property))
    {
      // A project counts as having PE either when it is already opened or when a PE project file
      // exists on disk.
      if (manager.findProjectByEclipseProject(project) == null && manager.findPEProjectFile(project) == null)
      {
        return false;
      }
      return true;
    }
    else if (PROPERTY_HAS_PE_OPENED.equals(property))
    {
      // Only opened PE projects are found here; an unopened PE project file gives false.
      if( manager.findProjectByEclipseProject(project) != null) {
        return true;
      } else
      {
        return false;
      }

    }
    else if (PROPERTY_IS_FOR_FAMILY.equals(property))
    {
      ProjectPE peProject = manager.findProjectByEclipseProject(project);
      // An unopened project or a missing expected value gives false rather than an error.
      if (peProject == null || expectedValue == null) {
        return false;
      }
      CPU cpu = peProject.getActiveCpu();
      // The expected value is compared as a string and case-sensitively with the active CPU
      // family.
      if (cpu != null && expectedValue.toString().equals(cpu.getCpuFamily())){
        return true;
      } else
      {
        return false;
      }
    }
    else if (PROPERTY_IS_FSL_DEBUG.equals(property)){
      return PEDebug.isFSLdebug();
    }
    else if (PROPERTY_IS_CDE_DEBUG.equals(property)){
      return PEDebug.isCDEdebug();
    }
    else if (PROPERTY_IS_RAP.equals(property)) {
      return Rap.isActive();
    }

    else if (ComponentPropertyTester.PROPERTY_FROZEN.equals(property)) {
      // Frozen and editable both give false for a project without an opened PE project, so neither
      // one is simply the negation of the other.
      ProjectPE peProject = manager.findProjectByEclipseProject(project);
      if (peProject == null)
        return false;
      return peProject.isCodeGenerationFrozen();
    }
    else if (ComponentPropertyTester.PROPERTY_EDITABLE.equals(property)) {
      ProjectPE peProject = manager.findProjectByEclipseProject(project);
      if (peProject == null)
        return false;
      return ! peProject.isCodeGenerationFrozen();
    }

    // Reached only for an unhandled property name; when Eclipse assertions fail this throws,
    // otherwise false is returned.
    Assert.isTrue(false);
    return false;
  }
}
