/*
 * Models one CPU package pin: its coordinates, hint, index, id and name, plus what currently
 * claims it (component beans, signal names and item symbols) and its signal routing colours.
 * getImage turns those claims into an icon, and beans win over signals. Equality and hashing use
 * only coords, id, index and name, so changing allocations never moves a pin within a hash set or
 * map.
 */
package com.lorridor.core.db;

import com.lorridor.core.Bean;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.SharedPEImages;

import java.text.MessageFormat;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

public class CpuPin implements ICpuPin {

	private String coords;
	private String hint;
	private int index;
	private String id;
	private String name;
	private Bean[] beans;
	private IPEProject project;
	private String[] signals;
	private String[] itemSymbols;
	/**
	 * No code in this class assigns this field, so getAttributes returns 0 for every CpuPin.
	 */
	private int attributes = 0;
	private RGB[] routingColors;
	
	@Override
	public String getCoords()
	{
		return coords;
	}
	
	@Override
	public String getHint() {
		return hint;
	}
	
	@Override
	public String getExtendedHint() {
		// The extended hint is the plain hint; no extra text is added.
		return getHint();
	}
	
	@Override
	public int getIndex() {
		return index;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	public void setCoords(final String coords)
	{
		this.coords = coords;
	}
	
	public void setHint(final String hint)
	{
		this.hint = hint;
	}
	
	public void setIndex(final int index)
	{
		this.index = index;
	}
	
	public void setName(final String name)
	{
		this.name = name;
	}
	
	/**
	 * Returns the signal name only when exactly one signal is allocated: {"VCC"} gives "VCC",
	 * while null, an empty array or {"VCC","GND"} give null.
	 */
	public String getSpecialName(){
		if(signals!= null && signals.length == 1)
			return signals[0];
		else
			return null;
	}
	
	public Bean[] allocatedByBeans() {
		return beans;
	}
	
	public boolean isAllocated()
	{
		// A non-null but empty bean array counts as not allocated, and signals and item symbols
		// are ignored here.
		if(beans!=null&&beans.length>0)
			return true;
		return false;
	}
	
	public String[] allocatedBySignals()
	{
		return signals;
	}
	
	public void setBeansAllocation(Bean[] beans)
	{
		this.beans = beans;
	}
	
	public void setSignalsAllocation(String[] signals){
		this.signals=signals;
	}
	
	public Image getImage(){
		// Without a project, or with neither beans nor signals set, there is no icon; item symbols
		// never affect the image.
		if(project == null || (beans == null && signals == null))
			return null;
		Image img = null;
		if(beans != null){
		// One bean shows its component's image and several share the "more" icon. An empty array
		// leaves img null so the signal branch can still pick an icon.
		switch(beans.length){
			case 0:
				img = null;
				break;
			case 1:
				img = SharedPEImages.getBeanImage(beans[0].getComponentReference());
				break;
			default:
				img = SharedPEImages.getPEImage("more.gif");
		}//..switch
	}
		// Signals are only looked at when the beans produced no image.
		if(signals!= null && img == null)
			switch(signals.length){
				case 0:
					img = null;
					break;
				case 1:
					// The single signal name is matched exactly and case-sensitively against fixed
					// names; "USER" reuses the generic "more" icon.
					if ("VCC".equals(signals[0]))
						img = SharedPEImages.getPEImage("vcc.gif");
					else 
	
					if ("GND".equals(signals[0]))
						img = SharedPEImages.getPEImage("gnd.gif");
					else
	
					if ("SIGNAL".equals(signals[0]))
						img = SharedPEImages.getPEImage("signal.gif");
					else
	
					if ("OTHER".equals(signals[0]))
						img = SharedPEImages.getPEImage("other.gif");
					else
	
					if ("ADDR-BUS".equals(signals[0]))
						img = SharedPEImages.getPEImage("addrbus.gif");
					else
	
					if ("DATA-BUS".equals(signals[0]))
						img = SharedPEImages.getPEImage("databus.gif");
					else
	
					if ("ADDR-DATA-BUS".equals(signals[0]))
						img = SharedPEImages.getPEImage("addrdata.gif");
					else
	
					if ("CHIP SELECT".equals(signals[0]))
						img = SharedPEImages.getPEImage("chipselect.gif");
					else
	
					if ("CONTROL BUS".equals(signals[0]))
						img = SharedPEImages.getPEImage("ctrlbus.gif");
					else
	
					if ("USER".equals(signals[0]))
						img = SharedPEImages.getPEImage("more.gif");
					else
	
				    if("NOT CONNECTED".equals(signals[0]))
						return null;
					else{
	assert(false);
						// Any other name is reported on standard output and then shown with the
						// generic "more" icon; "NOT CONNECTED" above returns null instead.
						System.out.println("PE core CpuPin: Unknown signal name " + signals[0]);
						img = SharedPEImages.getPEImage("more.gif");
					}
					break;
				default:
					// Two or more signals always use the "more" icon.
					img = SharedPEImages.getPEImage("more.gif");
			}
		return img;
	}
	
	public IPEProject getProject() {
		return project;
	}
	
	public void setProject(IPEProject project) {
		this.project = project;
	}
	

	@Override
	public int getAttributes()
	{
		return attributes;
	}
	
	@Override
	public String toString(){
		// Builds the text through the getters, e.g. "Name: PTA1, Coords: 3, Allocated: false, ID:
		// null" for a pin with no beans and no id.
		return MessageFormat.format("Name: {0}, Coords: {1}, Allocated: {2}, ID: {3}", 
		   		new Object[] {getName(), getCoords(), isAllocated(), getId()});
	}

	@Override
	public RGB[] getPinSigRoutingColors(){
		// Null and empty arrays are both reported as null, so callers need only one check.
		if (null == routingColors)
			return null;
		
		if (0 == routingColors.length)
			return null;
		
		return routingColors;
	}

	@Override
	public void setPinSigRoutingColors(RGB[] routingColors){
		this.routingColors = routingColors;
	}

	public void setId(String id){
		this.id = id;
	}


	@Override
	public String getId(){
		return id;
	}

	public String[] allocatedByItems() {
		return itemSymbols;
	}
	
	public void setItemsAllocation(String[] itemSymbols)
	{
		this.itemSymbols = itemSymbols;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same four fields that equals compares, so equal pins always hash alike; hint,
		// allocations and project play no part.
		result = prime * result + ((coords == null) ? 0 : coords.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + index;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes exactly, not with instanceof, means a subclass instance never equals a
		// plain CpuPin.
		if (getClass() != obj.getClass())
			return false;
		CpuPin other = (CpuPin) obj;
		if (coords == null) {
			if (other.coords != null)
				return false;
		} else if (!coords.equals(other.coords))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (index != other.index)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
}
