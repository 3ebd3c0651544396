package com.lorridor.core.utils;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Scheduling rule for mutual exclusion: jobs holding the same MutexRule instance never run at
 * the same time. It conflicts only with itself and contains only itself.
 */
public class MutexRule implements ISchedulingRule {

	@Override
	public boolean contains(ISchedulingRule rule) {
		// A rule has to contain itself, or nested beginRule calls with the same rule are rejected
		// by the job manager.
		return rule == this;
	}

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		return rule == this;
	}
}
