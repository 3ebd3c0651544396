/*
 * Holds one named type read from a Type XML element: a name, a type string and string lists of
 * items, hints and defines. TypeInfo creates it and calls loadSpec, which clears the lists and
 * refills them from the Line children of Items, Hints and Defines. Values are read through
 * getItems, which returns a copy, and through getName and getFileName; the editing and drop-down
 * methods of the interface assert false and return empty or null results.
 */
package com.lorridor.core.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

@Deprecated
public class TypeSpec implements IInspectorDropDownItemTypeSpecForCDE
    {
    protected String type = null;
    protected String name = null;
    protected String fileName = null;
    protected String bean = null;
    protected Vector<String> items = new Vector<String>();
    protected Vector<String> hints = new Vector<String>();
    protected Vector<String> defines = new Vector<String>();

    @Deprecated
    public TypeSpec()
        {
        }
    @Deprecated
    public TypeSpec(Vector<String> items)
        {
        // Keeps the caller's vector itself, so changes made by either side, including clear and
        // loadSpec, are seen by both.
        this.items = items;
        }
    @Deprecated
    public TypeSpec(Collection<String> items)
        {
        // Copies the elements into this instance's fresh vector, leaving the caller's collection
        // unshared.
        this.items.addAll(items);
        }

    /**
     * Odovzdava kopiu vektora, aby sa nezmenil povodny.
     * Pre externu manipulaciu to na nic nie je.
     */
    @Override
    public Vector<String> getItems()
        {
        return new Vector<String>(items);
        }

    public void clear()
        {
        // Only the lists are emptied; name, type, fileName and bean keep their values.
        items.removeAllElements();
        hints.removeAllElements();
        defines.removeAllElements();
        }

    public void loadSpec(final Element element)
        {
        // Clearing first makes a reload replace the lists, while name and type keep old values if
        // the new element lacks them.
        clear();
        final String listName = element.getName();
        // A non-Type element leaves the lists empty and returns.
        if (!listName.equalsIgnoreCase("Type")) return;
        final List<Element> elementChildren = element.getChildren();
        for (final Iterator<Element> iterator = elementChildren.iterator(); iterator.hasNext();)
            {
            final Element subElement = iterator.next();
            // Child names match case-insensitively, unknown children are ignored, repeated Items,
            // Hints or Defines append, and a repeated Name or Type keeps the last value.
            final String elementName = subElement.getName();
            if (elementName.equalsIgnoreCase("Name"))
                {
                name = subElement.getValue();
                }
            else
                if (elementName.equalsIgnoreCase("Type"))
                    {
                    type = subElement.getValue();
                    }
                else
                    if (elementName.equalsIgnoreCase("Items"))
                        {
                        loadStringArray(subElement, items);
                        }
                    else
                        if (elementName.equalsIgnoreCase("Hints"))
                            {
                            loadStringArray(subElement, hints);
                            }
                        else
                            if (elementName.equalsIgnoreCase("Defines"))
                                {
                                loadStringArray(subElement, defines);
                                }
            }
        }

    private static void loadStringArray(final Element element, final Vector<String> items)
        {
        // Only children named exactly "Line" count, unlike the case-insensitive matching in
        // loadSpec; e.g. <Items><Line>A</Line><Line>B</Line></Items> appends "A" then "B".
        final List<Element> lines = element.getChildren("Line");
        for (final Iterator<Element> iterator = lines.iterator(); iterator.hasNext();)
            {
            final Element el = iterator.next();
            items.add(el.getValue());
            }
        }

    @Override
    public String getName()
        {
        return name;
        }

    @Override
    public void setName(final String name)
        {
        // Does not store the name; it is set only by loadSpec.
        assert false;
        }

    @Override
    public String getFileName()
        {
        return fileName;
        }

    /**
     * loadSpec never sets fileName, so it stays null unless this setter is called.
     */
    public void setFileName(final String fileName)
        {
        this.fileName = fileName;
        }

    @Deprecated
    public String getBean()
        {
        return bean;
        }

    @Deprecated
    public void setBean(final String bean)
        {
        this.bean = bean;
        }

    @Override
    public String getTypeSpecNameForScripts()
        {
        assert false;
        return "";
        }

    @Override
    public boolean canBeDisplayedAsTwoStateSwitchInGraphicalUI()
        {
        assert false;
        return false;
        }

    @Override
    public List<IInspectorDropDownValue> getDropDownValues()
        {
        assert false;
        return new ArrayList<IInspectorDropDownValue>();
        }

    @Override
    public IInspectorDropDownValue getDropDownValueByText(final String text)
        {
        assert false;
        return null;
        }

    @Override
    public IInspectorDropDownValue getDropDownValueByIndex(int index)
        {
        assert false;
        return null;
        }

    @Override
    public Object clone() throws CloneNotSupportedException
        {
        // Object.clone copies fields shallowly, so the items, hints and defines vectors are shared
        // with the copy.
        return super.clone();
        }

    @Override
    public void addTypeEntry(final String item, final String define, final String hint)
        {
        assert false;
        }

    @Override
    @Deprecated
    public void removeTypeEntry(final String item)
        {
        assert false;
        }

    @Override
    @Deprecated
    public void changeItem(final int index, final String value)
        {
        assert false;
        }

    @Override
    @Deprecated
    public void changeDefine(final int index, final String value)
        {
        assert false;
        }

    @Override
    @Deprecated
    public void changeHint(final int index, final String value)
        {
        assert false;
        }

    @Override
    @Deprecated
    public List<IInspectorDropDownValueForCDE> getEditableDropDownValues()
        {
        assert false;
        return new ArrayList<IInspectorDropDownValueForCDE>();
        }

    @Override
    public IInspectorDropDownValue getDropDownValueByIdentification(String selStateId)
        {
        assert false;
        return null;
        }
    }
