/*
 * Keeps one shared cache of default-valued component instances, keyed by component reference, so
 * that inspector items can be reset to their defaults. Clients register through
 * getInstance(Object) and call release when done, and the cache is emptied when the last
 * registered client releases. restoreDefaultValue finds the item's owning bean's reference, gets
 * or creates its defaults instance through getDefaultsComponent, and copies the text of the
 * property with the same symbol.
 */
package com.lorridor.utils;

import com.lorridor.core.Bean;
import com.lorridor.core.BeanManager;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEApi;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;

import java.util.HashSet;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;

@SuppressWarnings("restriction")
public class RestoreToDefaultHelper {

    /**
     * The holder class is initialized only on first access, and JVM class initialization creates
     * exactly one instance.
     */
    private static class InstanceHolder {
		private static final @NonNull RestoreToDefaultHelper INSTANCE = new RestoreToDefaultHelper();
	}

	private Hashtable<IComponentReference, IComponent> components;
	/**
	 * A client added twice is stored once, so a single release removes it.
	 */
	private HashSet<Object> clientPages; 

	private RestoreToDefaultHelper() {
		components = new Hashtable<IComponentReference, IComponent>();
		clientPages = new HashSet<Object>();
    }

	public static RestoreToDefaultHelper getInstance() {
		return InstanceHolder.INSTANCE;
    }

	public static RestoreToDefaultHelper getInstance(Object client) {
		final RestoreToDefaultHelper instance = InstanceHolder.INSTANCE;
		instance.clientPages.add(client);
		return instance;
    }

	/** Release instance (decrease client count and clear cache if needed).
	 * Clients should remove instance of emptyComponents when stop using it. 
	 * @param client
	 * @return true if the cache have been cleared. */
	public boolean release(Object client) {
		// remove returns false for a client that was never registered, so such a release never
		// clears the cache.
		if(clientPages.remove(client) && clientPages.size() == 0) {
			clear();
			return true;
		} else
			return false;
	}

	public IComponent getDefaultsComponent(@NonNull IComponentReference compReference) {
		IComponent result = components.get(compReference);
		// A null result from the bean manager is not cached, since Hashtable throws on
		// null values.
		if(result == null) {
			BeanManager manager = PEApi.getDefault().getBeanManager();
			result = manager.getNewBeanInstance(compReference, null);
			if(result != null)
				components.put(compReference, result);
		}
		return result;
    }

	public void restoreDefaultValue(InspItem item) {
		Object compOwner = item.getCompOwner();
		if (compOwner instanceof Bean) {
			IComponentReference ref = ((Bean) compOwner).getComponentReference();
			if (ref != null) {
				IComponent emptyInstance = getDefaultsComponent(ref);
				if (emptyInstance != null) {
					InspItem property = emptyInstance.findBySymbol(item.getSymbol());
					if (property != null) {
						item.setText(property.getText());
						return;
					}
				}
			}
		}
		// Reached when the owner is not a Bean, has no reference, has no defaults instance or
		// lacks the symbol; the item's text is left unchanged.
		PECoreActivator.logAppend(
				IStatus.ERROR,
				"No default value was defined for symbol " + item.getSymbol());
	}

	public void clear() {
		components.clear();
    }
}
