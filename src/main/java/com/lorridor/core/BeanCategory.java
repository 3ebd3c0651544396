/*
 * Builds a named category tree whose nodes hold child categories, component headers, project
 * templates and component references. Two categories are the same when their full name and their
 * root repository match. addChild, addBean and the template adders skip duplicates.
 * addChildAndAllGrandChild merges an equal incoming subtree into the existing node. The recursive
 * getters and contains checks walk the tree in pre-order and apply a list of filters, all of which
 * must accept an item. getChild resolves a dash-separated path by matching one segment per level
 * against child names.
 */
package com.lorridor.core;

import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IPExProjectTemplate;
import com.lorridor.core.utils.ICommonTransformCollection;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.IFilter;

public class BeanCategory {

    @NonNull
    public static final String ACCEPT_ALL_COMPONENTS = "__!ACCEPT_ALL!__"; //$NON-NLS-1$

    @NonNull
    public static final String ROOT_CATEGORY_NAME = "root"; //$NON-NLS-1$

    private String name;
    private String hint;
    private String fullName;
    private BeanCategory parent;
    private List<BeanCategory> children;
    /**
     * Created lazily on the first add. Public, so code outside this class can change it directly.
     */
    public List<IComponentHeader> beans;
    @Nullable
    private List<IComponentReference> references;
    private int level;
    @Nullable
    private List<IPExProjectTemplate> templates;
    @Nullable
    private IComponentRepository rootRepository;

    public void setRootRepository(@NonNull IComponentRepository rootRepository) {
        this.rootRepository = rootRepository;
    }

    /**
     * Adds new templates into category.
     */
    public void addPExProjectTemplate(@Nullable IPExProjectTemplate template) {
        if (template != null) {
            if (templates == null) {
                templates = new ArrayList<IPExProjectTemplate>();
            }
            assert templates != null;
            // Duplicates are detected through the templates' equals, so adding the same template
            // twice keeps one copy.
            if (!templates.contains(template)) {
                assert templates != null;
                templates.add(template);
            }
        }
    }

    public void addPExProjectTemplate(@NonNull Collection<IPExProjectTemplate> projectTemplates) {
        for (IPExProjectTemplate temp : projectTemplates) {
            addPExProjectTemplate(temp);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        // The name is interned through StringPool, so equal names can share one String instance.
        // setFullName does the same.
        this.name = StringPool.intern(name);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(@NonNull String fullName) {
        this.fullName = StringPool.intern(fullName);
    }

    public BeanCategory getParent() {
        return parent;
    }

    public void setParent(BeanCategory parent) {
        this.parent = parent;
    }

    public List<BeanCategory> getChildren() {
        return children;
    }

    public void setChildren(List<BeanCategory> children) {
        this.children = children;
    }

    /**
     * Unlike addChildAndAllGrandChild, this does not set the child's parent, so its
     * getRootRepository and equals see it as a root.
     */
    public void addChild(BeanCategory category) {
        if (children == null) {
            children = new Vector<BeanCategory>();
        }
        if (!children.contains(category)) {
            children.add(category);
        }
    }

    /**
     * Adds category with all subcategories.
     */
    public void addChildAndAllGrandChild(@Nullable BeanCategory category) {
        if (category == null) {
            return;
        }

        if (children == null) {
            children = new ArrayList<BeanCategory>();
        }

        // contains uses equals, which compares full name and root repository. For example, a
        // second "A-B" category from the same repository is merged into the existing one instead
        // of being added.
        if (children.contains(category)) {
            BeanCategory theSame = null;
            // Add all children and his subtree if missing
            for (BeanCategory c : children) {
                if (c.equals(category)) {
                    theSame = c;
                }
            }
            if (theSame == null) {
                return;
            }
            // Add templates which does not exist
            Collection<IPExProjectTemplate> temps = category.getTemplates();
            if (temps != null) {
                theSame.addPExProjectTemplate(temps);
            }

            List<BeanCategory> childrens = category.getChildren();
            if (childrens != null) {
                for (BeanCategory c : childrens) {
                    theSame.addChildAndAllGrandChild(c);
                }
            }
        } else {
            children.add(category);
            // Only newly added categories get this node as parent. Merged subtrees are attached
            // under theSame by the recursive call.
            category.setParent(this);
        }

    }

    /**
     * Set bean category level from root category.
     */
    public void setLevel(Integer level) {
        // Unboxes the Integer, so a null argument throws NullPointerException.
        this.level = level;
    }

    @Nullable
    public List<IPExProjectTemplate> getTemplates() {
        return templates;
    }

    /**
     * Set bean category level from root category.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void addBean(@NonNull IComponentHeader compHeader) {
        if (beans == null) {
            beans = new Vector<IComponentHeader>();
        }
        if (!beans.contains(compHeader)) {
            beans.add(compHeader);
        }
    }

    /**
     * Returns all children (bean categories, bean headers, project templates, etc.).
     * @param filter - select which children need to be in the final list
     * @param transformation - transform children to ensure they all the same instance
     * @return all children (bean categories, bean headers, project templates, etc.)
     */
    public List<Object> getAllChildren(IFilter filter, ICommonTransformCollection transformation) {
        // The result lists child categories first, then headers, templates and references.
        // Filtering and transformation keep that order apart from what the transformation itself
        // changes.
        Vector<Object> result = new Vector<Object>();

        if (children != null) {
            result.addAll(children);
        }

        if (beans != null) {
            result.addAll(beans);
        }

        if (templates != null) {
            result.addAll(templates);
        }

        if (references != null) {
            result.addAll(references);
        }

        if (filter != null) {
            Vector<Object> filtered = new Vector<Object>();
            for (Iterator<Object> it = result.iterator(); it.hasNext();) {
                Object obj = it.next();
                if (filter.select(obj)) {
                    filtered.add(obj);
                }
            }
            result = filtered;
        }

        if (transformation != null) {
            return transformation.transformList(result);
        }

        return result;
    }

    public List<IComponentHeader> getBeans(ICommonTransformCollection transformation) {
        // Returns null when no header was ever added. Without a transformation, the live internal
        // list is returned.
        if (beans == null) {
            return beans;
        }

        if (transformation != null) {

            Collection<Object> list = transformation.transformList(new ArrayList<Object>(beans));
            ArrayList<IComponentHeader> newList = new ArrayList<IComponentHeader>();
            for (Object obj : list) {
                // Each transformed element is cast back. An element that is not an
                // IComponentHeader throws ClassCastException.
                newList.add((IComponentHeader) obj);
            }
            return newList;
        }

        return beans;
    }

    /**
     * Performs filter on list items.
     * @param filters - filters which all must accept an item
     * @param list - items to filter
     * @return filtered items, or the given list when there is nothing to filter
     */
    private static <T> List<T> doFilterBeans(List<IFilter> filters, List<T> list) {
        // Returns the same list instance when there is no filtering to do. Callers copy it with
        // addAll before exposing it.
        if (filters == null || list == null || filters.isEmpty() || list.isEmpty()) {
            return list;
        }

        List<T> resultList = new ArrayList<T>();
        for (T header : list) {
            // an item is kept only if every filter accepts it
            boolean isFilterable = true;
            // Every filter is evaluated even after one has rejected the item. For example, if f1
            // accepts and f2 rejects, the item is dropped.
            for (IFilter filter : filters) {
                if (!filter.select(header)) {
                    isFilterable = false;
                }
            }
            if (isFilterable) {
                resultList.add(header);
            }
        }
        return resultList;
    }

    /**
     * Pre-order: this category's filtered headers come first, then each child's results in child
     * order. A fresh list is always returned.
     */
    public List<IComponentHeader> getBeansRecursive(List<IFilter> filters) {
        ArrayList<IComponentHeader> resultList = new ArrayList<IComponentHeader>();
        if (beans != null) {
            resultList.addAll(doFilterBeans(filters, beans));
        }
        // add children beans
        if (children != null) {
            for (Iterator<BeanCategory> it = children.iterator(); it.hasNext();) {
                resultList.addAll(it.next().getBeansRecursive(filters));
            }
        }
        return resultList;
    }

    @NonNull
    public List<IPExProjectTemplate> getTemplatesRecursive(List<IFilter> filters) {
        List<IPExProjectTemplate> resultList = new ArrayList<IPExProjectTemplate>();

        if (templates != null) {
            resultList.addAll(doFilterBeans(filters, templates));
        }

        // add children beans
        if (children != null) {
            for (Iterator<BeanCategory> it = children.iterator(); it.hasNext();) {
                resultList.addAll(it.next().getTemplatesRecursive(filters));
            }
        }
        return resultList;
    }

    @NonNull
    public List<IComponentReference> getReferencesRecursive(List<IFilter> filters) {
        List<IComponentReference> resultList = new ArrayList<IComponentReference>();
        if (references != null) {
            resultList.addAll(doFilterBeans(filters, references));
        }
        // add children beans
        if (children != null) {
            for (Iterator<BeanCategory> it = children.iterator(); it.hasNext();) {
                resultList.addAll(it.next().getReferencesRecursive(filters));
            }
        }
        return resultList;
    }

    public boolean containsBeansRecursive(List<IFilter> filters) {
        boolean result = beans != null && doFilterBeans(filters, beans).size() > 0;
        if (!result && children != null) {
            // The loop stops at the first child subtree that contains a match. The two methods
            // below work the same way.
            for (Iterator<BeanCategory> it = children.iterator(); !result && it.hasNext();) {
                result |= it.next().containsBeansRecursive(filters);
            }
        }
        return result;
    }

    public boolean containsTemplatesRecursive(@Nullable List<IFilter> filters) {
        boolean result = templates != null && doFilterBeans(filters, templates).size() > 0;
        if (!result && children != null) {
            for (Iterator<BeanCategory> it = children.iterator(); !result && it.hasNext();) {
                result |= it.next().containsTemplatesRecursive(filters);
            }
        }
        return result;
    }

    public boolean containsReferencesRecursive(@Nullable List<IFilter> filters) {
        boolean result = references != null && doFilterBeans(filters, references).size() > 0;
        if (!result && children != null) {
            for (Iterator<BeanCategory> it = children.iterator(); !result && it.hasNext();) {
                result |= it.next().containsReferencesRecursive(filters);
            }
        }
        return result;
    }

    /**
     * Add new item into list of beans. Do full path check.
     * @param beanCollection - list of added beans
     */
    public void addBeans(Iterable<IComponentHeader> beanCollection, IBeanCategoryFilter filter) {
        if (beanCollection == null) {
            return;
        }

        if (beans == null) {
            beans = new Vector<IComponentHeader>();
        }

        for (Iterator<IComponentHeader> it = beanCollection.iterator(); it.hasNext();) {
            IComponentHeader bh = it.next();
            if (bh == null) {
                continue;
            }

            String category = bh.getCategory();
            if (category != null) {
                // Only headers whose category string exactly equals this node's fullName are
                // taken. For example, with fullName "A-B", a header in "A-B" is added and one in
                // "A" is not. Null headers and headers without a category are skipped, and a null
                // filter accepts everything.
                if (category.equals(fullName) && !beans.contains(bh)) {
                    if (filter == null || filter.accept(bh)) {
                        beans.add(bh);
                    }
                }
            }
        }
    }

    /**
     * Add new bean headers to category. Importatnt - category is not checked!
     */
    public void addBeansNoCategoryCheck(Collection<IComponentHeader> beanCollection, IBeanCategoryFilter filter) {
        if (beanCollection == null) {
            return;
        }

        if (beans == null) {
            beans = new Vector<IComponentHeader>();
        }

        for (Iterator<IComponentHeader> it = beanCollection.iterator(); it.hasNext();) {
            IComponentHeader bh = it.next();
            // The header filter is applied only to headers not already present.
            if (!beans.contains(bh) && (filter == null || filter.accept(bh))) {
                beans.add(bh);
            }
        }
    }

    public void addBeansNoCategoryCheck(@Nullable Collection<IComponentReference> refs) {
        if (refs == null) {
            return;
        }

        if (references == null) {
            references = new ArrayList<IComponentReference>();
        }

        assert references != null;
        references.addAll(refs);
    }

    /**
     * Find categories by full path.
     */
    public BeanCategory getChild(String path) {
        if (children == null) {
            return null;
        }

        // Splits on every dash. For path "A-B-C", the child named "A" is found and then asked for
        // "B-C". A path of only dashes splits into no elements and returns null. path must not be
        // null.
        String[] pathElemens = path.split("-");
        if (pathElemens.length == 0) {
            return null;
        }

        for (BeanCategory cat : children) {
            // The first child whose name matches the segment decides the result. Later siblings
            // with the same name are never searched.
            if (pathElemens[0].equals(cat.getName())) {
                if (pathElemens.length == 1) {
                    return cat;
                } else {
                    return cat.getChild(path.substring(pathElemens[0].length() + 1));
                }
            }
        }

        return null;
    }

    /**
     * @return if NULL then root repository is not supported or missing
     */
    @Nullable
    public IComponentRepository getRootRepository() {
        // A non-root category takes its repository from the parent chain, so only the root's field
        // decides the result.
        if (parent != null) {
            IComponentRepository rep = parent.getRootRepository();
            if (rep != null) {
                return rep;
            } else {
                return parent.getRootRepository();
            }
        } else {
            return rootRepository;
        }
    }

    @Override
    public String toString() {
        // For example, "Category: Name=B, Full=A-B".
        return MessageFormat.format("Category: Name={0}, Full={1}", name, fullName); //$NON-NLS-1$
    }

    @Override
    public int hashCode() {
        final int result = 1;
        // Based only on fullName, which stays consistent with equals because equal categories
        // always have equal full names.
        return result * 31 + ((fullName == null) ? 0 : fullName.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        BeanCategory other = (BeanCategory) obj;
        // Two categories with null full names are equal whatever their repositories are.
        // Repositories are compared only when both full names are non-null and equal.
        if (fullName == null) {
            if (other.fullName != null) {
                return false;
            }
        } else if (!fullName.equals(other.fullName)) {
            return false;
        } else {
            IComponentRepository rootRepository2 = getRootRepository();
            if (rootRepository2 != null) {
                if (!rootRepository2.equals(other.getRootRepository())) {
                    return false;
                }
            } else {
                if (other.getRootRepository() != null) {
                    return false;
                }
            }
        }
        return true;
    }
}
