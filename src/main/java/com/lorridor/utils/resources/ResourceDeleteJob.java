package com.lorridor.utils.resources;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.MultiRule;

/**
 * Workspace job deleting the given resources. It can be scheduled (see {@link #prepareJob()}) or
 * its work can be run directly in the current thread by {@link #doRun(IProgressMonitor)}.
 */
public class ResourceDeleteJob extends WorkspaceJob {

	/** Resources to delete */
	private final Collection<? extends IResource> resources;

	/**
	 * @param name name of the job
	 * @param resources resources to delete
	 */
	public ResourceDeleteJob(String name, Collection<? extends IResource> resources) {
		super(name);
		this.resources = resources;
	}

	/**
	 * Returns the rule needed to delete all the given resources: the workspace delete rules of the
	 * resources combined.
	 * @param resources resources to delete
	 * @return combined rule, or null if no rule is needed
	 */
	public static ISchedulingRule getMultiRuleDelete(Collection<? extends IResource> resources) {
		IResourceRuleFactory ruleFactory = ResourcesPlugin.getWorkspace().getRuleFactory();
		ISchedulingRule rule = null;
		for (IResource resource : resources) {
			// combine treats null as no rule, so starting from null works. The result stays null
			// for an empty collection.
			rule = MultiRule.combine(rule, ruleFactory.deleteRule(resource));
		}
		return rule;
	}

	/**
	 * Sets the rule of this job to delete its resources.
	 * @return this job ready to schedule, or null if none of the resources exists (nothing to do)
	 */
	public ResourceDeleteJob prepareJob() {
		// Existence is checked only here. Resources may appear or vanish before the job runs, so
		// doRun checks again.
		if (getExistingResources().isEmpty()) {
			return null;
		}
		// The rule covers every given resource, including those that do not exist now.
		setRule(getMultiRuleDelete(resources));
		return this;
	}

	/**
	 * Deletes the resources that exist, in the current thread. The monitor is only asked for
	 * cancellation; the caller reports the progress.
	 * @param monitor progress monitor, may be null
	 * @return OK status, or CANCEL status if the monitor was cancelled
	 * @throws CoreException if a resource cannot be deleted
	 */
	public IStatus doRun(IProgressMonitor monitor) throws CoreException {
		// Resources that no longer exist at run time are skipped.
		for (IResource resource : getExistingResources()) {
			// Cancellation is checked only between deletions. Resources already deleted stay
			// deleted.
			if (monitor != null && monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			// Force deletes even resources out of sync with the file system. No monitor is passed,
			// so no progress is reported here.
			resource.delete(true, null);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
		// The scheduled run does the same work as a direct call.
		return doRun(monitor);
	}

	private Collection<IResource> getExistingResources() {
		Collection<IResource> existing = new ArrayList<IResource>();
		for (IResource resource : resources) {
			if (resource.exists()) {
				existing.add(resource);
			}
		}
		return existing;
	}
}
