/*
 * Holds a calendar date as a string item, with an optional lower and upper bound, all written as a
 * four-digit year, month and day joined by dashes. The definition load reads the date and both
 * bounds, while the state load and save handle only the date. The text this item reports always
 * comes from formatting the date. Text set by the user, the client or the linked service item is
 * parsed back into the date, and text that cannot be parsed is logged while the previous date is
 * kept.
 */
package com.lorridor.core.items;

import com.lorridor.core.Messages;
import com.lorridor.core.PEinterface.items.IPEInspectorDateItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class DateItem extends StringItem
{
    @NonNull
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Starts as the moment of construction, so an item whose Date element is missing or cannot be
     * parsed reports that day.
     */
    private Date date = new Date();
    /**
     * Null means there is no bound on that side, here and in maxDate.
     */
    private Date minDate;
    private Date maxDate;

    public DateItem()
    {
        // Turns off the parent's generic value storing; saveItemState writes the date under its
        // own Date element.
        storeValueIntoState = false;
    }

    /**
     * Loads the date and its min-max range from the provided element
     */
    public void loadItem(Element elementItem, int depth)
    {
        super.loadItem(elementItem, depth);
        List<Element> elementChildren = elementItem.getChildren();

        Iterator<Element> iterator = elementChildren.iterator();
        // A new formatter is built for each call because SimpleDateFormat holds mutable parse
        // state and must not be shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        while (iterator.hasNext())
        {
            Element subElement = iterator.next();
            String elementName = subElement.getName();

            // Names match without regard to case, and a repeated element overwrites the earlier
            // value.
            if (elementName.equalsIgnoreCase("Date"))
            {
                try
                {
                    date = dateFormat.parse(subElement.getValue().trim());
                }
                catch (ParseException e)
                {
                    // A parse failure is only logged and the earlier value stays; the same holds
                    // for both bounds below.
                    Logging.logDebug(MessageFormat.format(Messages.DateItem_ErrorLoadingDate, e.getMessage()), "com.freescale.lorridor.core");
                }
            }
            else if (elementName.equalsIgnoreCase("MinDate"))
            {
                try
                {
                    minDate = dateFormat.parse(subElement.getValue().trim());
                }
                catch (ParseException e)
                {
                    Logging.logDebug(MessageFormat.format(Messages.DateItem_ErrorLoadingDate, e.getMessage()), "com.freescale.lorridor.core");
                }
            }
            else if (elementName.equalsIgnoreCase("MaxDate"))
            {
                try
                {
                    maxDate = dateFormat.parse(subElement.getValue().trim());
                }
                catch (ParseException e)
                {
                    Logging.logDebug(MessageFormat.format(Messages.DateItem_ErrorLoadingDate, e.getMessage()), "com.freescale.lorridor.core");
                }
            }
        }
    }

    public void loadItemState(Element elementItem, int depth)
    {
        super.loadItemState(elementItem, depth);
        Element subElement = elementItem.getChild("Date");
        if (subElement != null)
        {
            try
            {
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
                date = dateFormat.parse(subElement.getValue().trim());
            }
            catch (ParseException e)
            {
                Logging.logDebug(MessageFormat.format(Messages.DateItem_ErrorLoadingDate, e.getMessage()), "com.freescale.lorridor.core");
            }
        }
    }

    @Override
	public boolean saveItemState(Element elementItem, long timeStamp)
	{
		boolean res = super.saveItemState(elementItem, timeStamp);
		if (res)
		{
			// Writes the formatted date rather than the parent's string, so the output matches
			// what loadItemState parses.
			UtilsXML.writeElement(elementItem, "Date", getText()); 
		}
		return res;
	}

    public Date getDate()
    {
        return date;
    }

    public Date getMinDate()
    {
        return minDate;
    }

    public Date getMaxDate()
    {
        return maxDate;
    }

    public void setDate(Date date)
    {
        // Do not allow setting a date outside of the min-max range
        if ((minDate == null || date.after(minDate)) && (maxDate == null || date.before(maxDate)))
        {
            // Reached only when the date lies strictly between the bounds; a date equal to either
            // bound is ignored and the caller gets no signal.
            this.date = date;
        }
    }

    public String getText()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        // The result always comes from the date field, whatever string the parent holds.
        return dateFormat.format(date);
    }

    public void setText(String itemText)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        try
        {
            // On failure the date stays unchanged, while the parent still receives the raw text
            // below.
            date = dateFormat.parse(itemText);
        }
        catch (ParseException e)
        {
            Logging.logDebug(MessageFormat.format(Messages.DateItem_ErrorLoadingDate, e.getMessage()), "com.freescale.lorridor.core");
        }

        // String value is always copied in the parent class
        super.setText(itemText);
    }

    @Override
    public void update()
    {
        super.update();

        // Only a service item that implements the date interface is consulted; its date replaces
        // the local one when they differ, and that change marks the item as modified.
        if (serviceItem != null && serviceItem instanceof IPEInspectorDateItem)
        {
            if(date.compareTo(((IPEInspectorDateItem)serviceItem).getJavaDate()) != 0)
            {
                date = ((IPEInspectorDateItem)serviceItem).getJavaDate();
                // user modified
                setTimeStampModified();
            }
        }
    }

    @Override
    protected void setTextInClient(String itemText)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        try
        {
            // Uses the same parse-then-forward steps as setText, for text that comes from the
            // client.
            date = dateFormat.parse(itemText);
        }
        catch (ParseException e)
        {
            Logging.logDebug(MessageFormat.format(Messages.DateItem_ErrorLoadingDate, e.getMessage()), "com.freescale.lorridor.core");
        }
        super.setTextInClient(itemText);
    }
}
