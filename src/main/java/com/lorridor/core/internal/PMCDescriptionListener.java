/*
 * Reacts to CDT project description events. When the active build configuration of a project
 * changes to one with a different name, it finds the matching ProjectPE through the ProjectManager
 * given to the constructor. It then has that project take its configuration from the build tools
 * and marks it as needing generation.
 */
package com.lorridor.core.internal;

import com.lorridor.core.ProjectManager;
import com.lorridor.core.ProjectPE;

import org.eclipse.cdt.core.settings.model.CProjectDescriptionEvent;
import org.eclipse.cdt.core.settings.model.ICDescriptionDelta;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionListener;
import org.eclipse.cdt.core.settings.model.ICSettingObject;
import org.eclipse.core.resources.IProject;

public class PMCDescriptionListener implements ICProjectDescriptionListener {

  private ProjectManager projectManager;
  public PMCDescriptionListener(ProjectManager projectManager){
    this.projectManager = projectManager;
  }
  
  public void handleEvent(CProjectDescriptionEvent event) {
      IProject project = event.getProject();
      ICDescriptionDelta delta = event.getActiveCfgDelta();
      // Events without a project or without an active-configuration delta are ignored.
      if(project != null && delta != null){         
          ICSettingObject oldConfig = delta.getOldSetting();
          ICSettingObject newConfig = delta.getNewSetting();
          if(oldConfig == null || newConfig == null)
              return;
          if(oldConfig.getName() == null)
              return;
          // Only a name change counts. For example, switching from Debug to Release triggers the
          // update, but a delta whose old and new settings share a name does nothing.
          if(!oldConfig.getName().equals(newConfig.getName()))
          {
              ProjectPE peProject = projectManager.findProjectByEclipseProject(project);
              if(peProject != null){
                  // The configuration is taken over before the project is marked, so the pending
                  // generation sees the new configuration.
                  peProject.setConfigurationByBuildTools();
                  peProject.setNeedsGenerate();
              }
          }
      }
  }

}
