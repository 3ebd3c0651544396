package com.lorridor.core.items;

import com.lorridor.core.Messages;
import com.lorridor.core.PEinterface.items.IPEInspectorTimeItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Time setting type
 *
 */
public class TimeItem extends StringItem {

	/* time entities definitions */
	private static final int HoursPerDay	= 24;
	private static final int MinsPerHour	= 60;
	private static final int SecsPerMin		= 60;
	private static final int MSecsPerSec	= 1000;
	private static final int MinsPerDay		= HoursPerDay * MinsPerHour;
	private static final int SecsPerDay		= MinsPerDay * SecsPerMin;
	private static final int MSecsPerDay	= SecsPerDay * MSecsPerSec;
	
	/**
	 * Time format being used to translate text to time
	 */
	@NonNull
	//CHECKSTYLE IGNORE MagicNumber FOR NEXT LINE
	public static final String TIME_FORMAT = "HH:mm:ss";
	
	/**
	 * Time held by the item
	 */
	private @NonNull Date time;
	
	/**
	 * Min time allowed by the item
	 */
	private Date minTime;
	
	/**
	 * Max time allowed by the item
	 */
	private Date maxTime;

	public TimeItem() {
		super();
		time = new Date();
		// The time is saved by saveItemState as its own Time element.
		storeValueIntoState = false;
	}
	
	/** 
	 * Save the state of the item into <code>Element</code>
	 */
	@Override
	public boolean saveItemState(Element elementItem, long timeStamp) {
		boolean res = super.saveItemState(elementItem, timeStamp);
		
		if (res) {
			/* time */
			Calendar cal = new GregorianCalendar();
			cal.setTime(time);
			// Milliseconds are dropped because 0 is passed, so only whole seconds survive a save.
			UtilsXML.writeElement(elementItem, "Time", 
					String.valueOf(tryEncodeTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), 0)) );
		}
		return res;
	}
	
	/**
	 * Load from <code>Element</code> into the state of the item
	 */
	@Override
	public void loadItemState(Element elementItem,int version) {
		super.loadItemState(elementItem, version);

		Element subElement;
		if ((subElement = elementItem.getChild("Time"))!=null) {
			// Malformed text throws NumberFormatException out of this method.
			time = tryDecodeTime(Double.parseDouble(subElement.getTextTrim()));
		}
	}
	
	/**
	 * Get the time from the item
	 * @return time value
	 */
	public @NonNull Date getTime() {
		return time;
	}
	
	/**
	 * Get min time being allowed
	 * @return min time value
	 */
	public Date getMinTime() {
		return minTime;
	}
	
	/**
	 * Get max time being allowed
	 * @return max time value
	 */
	public Date getMaxTime() {
		return maxTime;
	}
	
	/**
	 * Load item from <code>Element</code> into object
	 * @param elementItem - the item element
	 */
	@Override
	public void loadItem(Element elementItem,int version) {
		super.loadItem(elementItem, version);
		
		Element subElement ;
		List<Element> elementChildren =  elementItem.getChildren();
		Iterator<Element> iterator = elementChildren.iterator();
		
		while (iterator.hasNext()) {
			subElement = iterator.next();
			String elementName = subElement.getName(); 
			// Names match case-insensitively, and a later duplicate overwrites an earlier one.
			if (elementName.equalsIgnoreCase("Time")) {
				time = tryDecodeTime(Double.parseDouble(subElement.getValue().trim()));
			} else if (elementName.equalsIgnoreCase("MinTime")) {
				minTime = tryDecodeTime(Double.parseDouble(subElement.getValue().trim()));
			} else if (elementName.equalsIgnoreCase("MaxTime")) {
				maxTime = tryDecodeTime(Double.parseDouble(subElement.getValue().trim()));
			}
		}
	}
	
	/**
	 * Set time with check for min/max range allowance
	 * @param time to set
	 */
	public void setTime(Date time) {
		// Bounds are exclusive, so a time equal to minTime or maxTime is rejected. A rejected time
		// is dropped without any error.
		if ((minTime == null || time.after(minTime)) && (maxTime == null || time.before(maxTime))) {
			this.time = time;
		}
	}
	

	/**
	 * Get the time representation in a textual form
	 * @return string representation of current time
	 */
	@Override public String getText() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
		
		return dateFormat.format(time);
	}
	
	/**
	 * Set the time from string
	 * @param itemText string representation of time
	 */
	@Override
	public void setText(String itemText) {
		super.setText(itemText);
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
		try {
			// On a parse failure the previous time is kept and only a debug message is logged.
			time = dateFormat.parse(itemText);
		} catch (ParseException e) {
			Logging.logDebug(MessageFormat.format(Messages.TimeItem_ErrorLoadingTime,e.getMessage()),"com.freescale.lorridor.core");
		}
	}
	
    /**
     * The value is a fraction of a day: 0.5 gives 43,200,000 ms, which is 12:00:00.
     */
    private static Date tryDecodeTime(double delphiTime) {
        // the date part is truncated
        if (delphiTime > 1) {
			// Only values above 1 lose their whole part, so 1.25 becomes 0.25, which is 06:00:00.
			delphiTime -= Math.floor(delphiTime);
		}
        
        long timeInMiliSecs = Math.round(Math.abs(delphiTime) * MSecsPerDay );
        Calendar cal = new GregorianCalendar();
        cal.clear();
        cal.set(Calendar.MILLISECOND, (int) timeInMiliSecs);
        return cal.getTime();
    }

    private static double tryEncodeTime(int Hour,int Min, int Sec, int MSec) {
        // For example, 12:30:00 gives (43,200,000 + 1,800,000) / 86,400,000, which is about
        // 0.5208.
        return (Hour * 3600000 + Min * 60000 + Sec * MSecsPerSec + MSec) / (double) MSecsPerDay;
    }
	
    /**
     * Update from service item into the value of the client item
     */
    @Override
    public void update() {
    	super.update();
    	if (serviceItem != null && serviceItem instanceof IPEInspectorTimeItem) {
    		// The item is stamped as modified only when the service time differs.
    		if (time.compareTo(((IPEInspectorTimeItem)serviceItem).getJavaTime()) != 0) {
    			time = ((IPEInspectorTimeItem)serviceItem).getJavaTime();
    			setTimeStampModified();
    		}
    	}
    }
    
	@Override
	protected void setTextInClient(String itemText) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT);
		try {
			// The time is parsed before the superclass handles the text.
			time = dateFormat.parse(itemText);
		} catch (ParseException e) {
			Logging.logDebug(MessageFormat.format(Messages.TimeItem_ErrorLoadingTime,e.getMessage()),"com.freescale.lorridor.core");
		}
		super.setTextInClient(itemText);
	}
}
