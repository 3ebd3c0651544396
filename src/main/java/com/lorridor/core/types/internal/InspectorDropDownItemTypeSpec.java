/*
 * Holds one named drop-down type: an ordered list of values, each built from an item text, a
 * define and a hint. The list is filled either by loadSpec from a "Type" XML element or through
 * addTypeEntry, and the change methods edit it. A spec built with an InspectorTypesFile keeps a
 * link back to it, and that file decides the script name and the file name. Lookups by text, index
 * or identification scan the list in order and return the first match or null.
 * canBeDisplayedAsTwoStateSwitchInGraphicalUI checks whether the two values are yes/no or
 * enable(d)/disable(d) style words.
 */
package com.lorridor.core.types.internal;

import com.lorridor.core.types.IInspectorDropDownItemTypeSpecForCDE;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.IInspectorDropDownValueForCDE;
import com.lorridor.core.types.InspectorDropDownValue;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

public class InspectorDropDownItemTypeSpec implements IInspectorDropDownItemTypeSpecForCDE
{
   /**
    * Null for specs built from a bare item list; getTypeSpecNameForScripts then returns "" and
    * getFileName returns null.
    */
   private @Nullable InspectorTypesFile inspTypeFile = null;
   private String name;

   @Deprecated
   @NonNull List<String> defines = new ArrayList<>();

   /**
    * Position in this list is the index used by getDropDownValueByIndex and the change methods;
    * equals and hashCode both include it.
    */
   @NonNull
   List<IInspectorDropDownValue> dropDownItems = new ArrayList<>();

   public InspectorDropDownItemTypeSpec(@NonNull InspectorTypesFile inspectorTypeFile)
   {
      inspTypeFile = inspectorTypeFile;
   }

   public InspectorDropDownItemTypeSpec(@NonNull List<IInspectorDropDownValue> items, int dummyIndex)
   {
      // Stores the caller's list itself rather than a copy, so later adds and removes also change
      // that list; the file link stays null.
      dropDownItems = items;
   }

   @Override
   @Deprecated
   public List<String> getItems()
   {
      assert(false);
      // Builds a fresh read-only list holding only the texts, in list order.
      ArrayList<String> itemsTmp = new ArrayList<String>();
      for (IInspectorDropDownValue item : dropDownItems)
      {
         itemsTmp.add(item.getText());
      }

      return CollectionsUtils.<String> unmodifiableList(itemsTmp);
   }

   @Override
   public String getName()
   {
      // The name stays unset until loadSpec finds a Name child or setName is called, hence the
      // safeString wrapper.
      return UtilsText.safeString(name);
   }

   @Override
   public String getTypeSpecNameForScripts()
   {
      final InspectorTypesFile typeFile = inspTypeFile;
      if (typeFile != null)
      {
         // For a local file the subdirectory is prefixed with a backslash, e.g. subdir "a\b" and
         // name "Mode" give "a\b\Mode"; a non-local file uses the plain name.
         if(!typeFile.isTypeFileLocal())
         {
            return getName();
         }
         return typeFile.localTypeFileSubdir + "\\" + name;
      }
      else
      {
         return "";
      }
   }

   @Override
   public String getFileName()
   {
      // Returns null only when no file is linked.
      return (inspTypeFile != null ? UtilsText.safeString(inspTypeFile.osFileName) : null);
   }

   /**
    * Loads specification of this item.
    * @param element - with spec to load.
    */
   void loadSpec(@NonNull Element element)
   {
      // Clearing first makes a reload replace the values instead of appending; the name is not
      // reset, so it keeps its old value when the new element has no Name child.
      this.clear();

      final String listName = element.getName();
      // Only an element named "Type", in any letter case, is read; any other element leaves the
      // spec empty.
      if (!listName.equalsIgnoreCase("Type"))
      {
         return;
      }

      final Element nameElement = element.getChild("Name");
      final Element itemsElement = element.getChild("Items");
      // getChildren takes every child regardless of tag; a missing Items, Hints or Defines
      // container gives an empty list.
      final List<Element> itemsElements = itemsElement != null ? (List<Element>) itemsElement.getChildren() : Collections.<Element> emptyList();

      final Element hintsElement = element.getChild("Hints");
      final List<Element> hintsElements = hintsElement != null ? (List<Element>) hintsElement.getChildren() : Collections.<Element> emptyList();

      final Element definesElement = element.getChild("Defines");
      final List<Element> definesElements = definesElement != null ? (List<Element>) definesElement.getChildren() : Collections.<Element> emptyList();

      // Items, Hints and Defines are matched by position, so the i-th hint and define belong to
      // the i-th item; with 3 items and 1 hint, items 1 and 2 get a null hint, and extra hints or
      // defines beyond the item count are ignored.
      final int hintsSize = hintsElements.size();
      final int definesSize = definesElements.size();

      String hintsValue;
      String definesValue;
      InspectorDropDownValue popupItem;

      if (nameElement != null)
      {
         name = nameElement.getValue();
      }

      for (int i = 0; i < itemsElements.size(); i++)
      {
         hintsValue = i < hintsSize ? hintsElements.get(i).getValue() : null;
         definesValue = i < definesSize ? definesElements.get(i).getValue() : null;

         // The item text goes through safeString, while the define and hint may stay null.
         popupItem = new InspectorDropDownValue(UtilsText.safeString(itemsElements.get(i).getValue()), definesValue, hintsValue);
         dropDownItems.add(popupItem);
      }

   }

   private void clear()
   {
      if (null != defines)
      {
         defines.clear();
      }

      if (null != dropDownItems)
      {
         dropDownItems.clear();
      }
   }

   @Override
   public boolean canBeDisplayedAsTwoStateSwitchInGraphicalUI()
   {
      boolean result;

      // Any two of the six words pass, in any case and even repeated: ["Yes","No"] gives true,
      // ["Enabled","Off"] fails at "Off", and a list of 1 or 3 values is false.
      if (dropDownItems.size() == 2)
      {
         // Check if there are all these strings, in any kind of case
         result = true;
         for (IInspectorDropDownValue item : dropDownItems)
         {
            if ("yes".equalsIgnoreCase(item.getText()) || "no".equalsIgnoreCase(item.getText()) ||
                "enable".equalsIgnoreCase(item.getText()) || "disable".equalsIgnoreCase(item.getText()) ||
                "enabled".equalsIgnoreCase(item.getText()) || "disabled".equalsIgnoreCase(item.getText()))
            {
               // OK
            }
            else
            {
               // Not a pair of 2 strings we can use
               result = false;
               break;
            }
         }
      }
      else
      {
         // Definitely only items on table with 2 texts can be used for 2 state switch
         result = false;
      }

      return result;
   }

   @Override
	public int hashCode()
	{		
		final int prime = 31;
		int result = 1;
		// Uses the same three fields that equals compares, so equal specs hash equally.
		result = prime * result + ((inspTypeFile == null) ? 0 : inspTypeFile.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((dropDownItems == null) ? 0 : dropDownItems.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		InspectorDropDownItemTypeSpec other = (InspectorDropDownItemTypeSpec)obj;
		if (inspTypeFile == null)
		{
			if (other.inspTypeFile != null)
			{
				return false;
			}
		}
		else if (!inspTypeFile.equals(other.inspTypeFile))
		{
			return false;
		}
		if (name == null)
		{
			if (other.name != null)
			{
				return false;
			}
		}
		else if (!name.equals(other.name))
		{
			return false;
		}
		if (dropDownItems == null)
		{
			if (other.dropDownItems != null)
			{
				return false;
			}
		}
		else if (!dropDownItems.equals(other.dropDownItems))
		{
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		InspectorDropDownItemTypeSpec newObj = (InspectorDropDownItemTypeSpec)super.clone();
		// Copies the list so that adding or removing entries on the clone leaves the original
		// alone; the entries themselves and the file link are shared. The cast needs dropDownItems
		// to be an ArrayList.
		newObj.dropDownItems = (List<IInspectorDropDownValue>)((ArrayList)dropDownItems).clone();
		return newObj;
	}

   @Override
   public List<IInspectorDropDownValue> getDropDownValues()
   {
      // A read-only view, not a snapshot, so later edits show through it.
      final List<IInspectorDropDownValue> result = Collections.unmodifiableList(dropDownItems);
      assert result!=null;
      return result;
   }

   @NonNull
   @Override
   public List<IInspectorDropDownValueForCDE> getEditableDropDownValues()
   {
      final List<IInspectorDropDownValueForCDE> result = new ArrayList<>();
      // Keeps only values that implement the editable interface, in a new list the caller may
      // change.
      for (final IInspectorDropDownValue value : getDropDownValues())
      {
         if (value instanceof IInspectorDropDownValueForCDE)
         {
            result.add((IInspectorDropDownValueForCDE) value);
         }
      }

      return result;
   }

   @Override
   public IInspectorDropDownValue getDropDownValueByText(@NonNull String text)
   {
      for (IInspectorDropDownValue dropDown : dropDownItems)
      {
         // Returns the first value whose text matches exactly; a null text argument throws here.
         if (text.equals(dropDown.getText()))
         {
            return dropDown;
         }
      }
      return null;
   }

   @Override
   public IInspectorDropDownValue getDropDownValueByIndex(int index)
   {
      // Indexes past the end give null, but a negative index reaches get.
      if (index >= dropDownItems.size())
      {
         return null;
      }
      return dropDownItems.get(index);
   }

   @Override
   public IInspectorDropDownValue getDropDownValueByIdentification(String selStateId)
   {
      for (IInspectorDropDownValue dropDown : dropDownItems)
      {
         // Compares against each value's identification and returns the first match; a null id
         // throws.
         if (selStateId.equals(dropDown.getIdentification()))
         {
            return dropDown;
         }
      }
      return null;
   }

   @Override
   public void setName(String name)
   {
      this.name = name;
   }

   @Override
   public void addTypeEntry(String item, String define, String hint)
   {
      InspectorDropDownValue entry = new InspectorDropDownValue(item, define, hint);
      dropDownItems.add(entry);

   }

   public void addTypeEntry(@NonNull IInspectorDropDownValueAndStatus entry)
   {
      dropDownItems.add(entry);
   }

   @Override
   public void removeTypeEntry(String item)
   {
      // Removes only the first entry whose text matches exactly; when nothing matches, the list is
      // left as it is.
      int index = -1;
      for (int i = 0; i < dropDownItems.size(); i++)
      {
         if (dropDownItems.get(i).getText().equals(item))
         {
            index = i;
            break;
         }
      }
      if (index != -1)
      {
         dropDownItems.remove(index);
      }

   }

   @Override
   public void changeItem(int index, String value)
   {
      // A negative index is ignored, while one past the end throws from get; the cast expects the
      // stored value to be editable.
      if (index < 0)
      {
         return;
      }

      final IInspectorDropDownValueForCDE dropDownValue = (IInspectorDropDownValueForCDE) dropDownItems.get(index);
      dropDownValue.setText(value);
   }

   @Override
   public void changeDefine(int index, String value)
   {
      if (index < 0)
      {
         return;
      }

      final IInspectorDropDownValueForCDE dropDownValue = (IInspectorDropDownValueForCDE) dropDownItems.get(index);
      // The define column is stored as the value's identification.
      dropDownValue.setIdentification(value);
   }

   @Override
   public void changeHint(int index, String value)
   {
      if (index < 0)
      {
         return;
      }

      final IInspectorDropDownValueForCDE dropDownValue = (IInspectorDropDownValueForCDE) dropDownItems.get(index);
      // The hint column is stored as the value's description.
      dropDownValue.setDescription(value);
   }
}
