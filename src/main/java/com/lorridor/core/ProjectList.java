/*
 * Keeps the collection of open projects together with the active project. The active project is
 * held through a WeakReference, so being active alone does not keep it reachable.
 */
package com.lorridor.core;

import com.lorridor.utils.Nullable;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class ProjectList {

	@Nullable private WeakReference<ProjectPE> activeProject = null ;
	@Nullable private Collection<ProjectPE> projects=null;
	
	public ProjectList() {
		
	}
	
	@Nullable public Collection<ProjectPE> getProjects() {
		return projects;
	}

	public void setProjects(@Nullable Collection<ProjectPE> projects) {
		this.projects = projects;
	}
	
	@Nullable public ProjectPE getActiveProject() {
		// Reading the field once into a local keeps a concurrent setActiveProject(null) from
		// breaking the null check; the result is null once the project has been collected.
		WeakReference<ProjectPE> activeProjectTmp = activeProject ;
		if (activeProjectTmp != null)
			return activeProjectTmp.get();
		else
			return null ;
	}
	
	public void setActiveProject(ProjectPE project) {
		this.activeProject = (project==null) ? null : new WeakReference<ProjectPE>(project);
	}
	
	/**
	 * add and remove do nothing until setProjects has supplied a collection.
	 */
	public void add(ProjectPE project) {
		if(projects!=null)
			projects.add(project);
	}
	
	public void remove(ProjectPE project) {
		if(projects!=null)
			projects.remove(project);
	}
}
