package com.lorridor.core.db;

import com.lorridor.core.repositories.IComponentReference;

import java.util.Comparator;

/**
 * Organizes references as follows (using lexicographic sorting):
 * 1) by component name;
 * 2) by UUID or name;
 * 3) by repository URL.
 */
class ComponentReferenceComparator implements Comparator<IComponentReference> {

	public int compare(IComponentReference o1, IComponentReference o2) {
		// Order is name, then UUID or name, then repository URL; any null field or repository
		// throws instead of being ordered.
		int ret = o1.getName().compareTo(o2.getName());
		if(ret == 0) {
			ret = o1.getUUIDorName().compareTo(o2.getUUIDorName());
			if(ret == 0) {
				ret = o1.getRepository().getURL().compareTo(o2.getRepository().getURL());
			}
		}
		
		return ret;
	}

}
