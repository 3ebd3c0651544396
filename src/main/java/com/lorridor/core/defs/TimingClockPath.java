package com.lorridor.core.defs;

import java.util.ArrayList;

/**
 * Timing dialog clock path visualization support implementation. 
 *
 */
public class TimingClockPath {
	
	/**
	 * Instance of single timing clock path row. Contains
	 * values for single row in timing clock chart in timing dialog. 
	 * In submitted icon is index of icon, name is name and 
	 * prescaler value are self explanatory. Import feature is hint,
	 * which contain warning or information. And output freq is self
	 * explanatory  
	 *
	 */
	public class TimingClockPathRow {

		public int icon;
		public String name;
		public String prescVal; 
		public String hint;
		public double outputFreq;
		
		
		public TimingClockPathRow(  int icon,
                                    String name,
                                    String prescVal, 
                                    String hint,
                                    double outFreq) {					
			
			this.icon = icon;
			this.name = name;
			this.prescVal = prescVal;
			this.hint = hint;
			this.outputFreq= outFreq;					
		}
		
		@Override
		public String toString() {
					
			return ( new StringBuilder("[")
            					.append(icon)
            					.append(" | ")
            					.append(name)
            					.append(" | ")
            					.append(prescVal)
            					.append(" | ")
            					.append(outputFreq)
            					.append("]")
				   ).toString();
		}
	}
	
	public TimingClockPathRow createNewClockPathRow(int icon, String name, String prescVal, String hint, double outFreq) {		
		
		// The row is an inner class, so a row can only be created through an existing
		// TimingClockPath.
		TimingClockPathRow newTCR = new TimingClockPathRow(icon, name, prescVal, hint, outFreq);
		return newTCR;
	}	
	
	// Array of all clock chains (1.SpeedModes - 2.ValueIndex - 3.RowsInChain)
	protected ArrayList<ArrayList<ArrayList<TimingClockPathRow>>> clockPaths;	
	
	// Array of error messages for clock paths
	protected ArrayList<ArrayList<String>> errorArray;	
					
	/**
	 * Timing clock path constructor.
	 */
	public TimingClockPath() {
	
		clockPaths = new ArrayList<ArrayList<ArrayList<TimingClockPathRow>>>();		
		errorArray = new ArrayList<ArrayList<String>>();
		
		// One slot per indexed speed mode is created up front, so get calls indexed by ordinal
		// succeed only for modes within numIndexedSpeedModes.
		for (int i = 0; i < Types.TSpeedMode.numIndexedSpeedModes(); i++) {
			clockPaths.add(new ArrayList<ArrayList<TimingClockPathRow>>());	
			errorArray.add(new ArrayList<String>());
		}			
	}		
		
	public void addClockPath(ArrayList<TimingClockPathRow> clockPath, 
							 Types.TSpeedMode speedMode, 
							 int valueIndex) {							
		
		// Throws IndexOutOfBoundsException for a speed mode whose ordinal is not below
		// numIndexedSpeedModes.
		ArrayList<ArrayList<TimingClockPathRow>> list = clockPaths.get(speedMode.ordinal());	
		
		// Pads the list with nulls so valueIndex can be set directly. For example, storing at
		// index 3 in an empty list adds nulls at 0 to 2 first.
		while (list.size() <= valueIndex) {
			list.add(null);
		}		
		list.set(valueIndex, clockPath);		
	}			
	
	public void addClockPathErrorMessage(String errorMessage,  
										 Types.TSpeedMode speedMode, 
										 int valueIndex) {							
		
		ArrayList<String> list = errorArray.get(speedMode.ordinal());
		
		// The same null padding as in addClockPath, so the error list and the path list can grow
		// independently.
		while (list.size() <= valueIndex) {
			list.add(null);
		}		
		list.set(valueIndex, errorMessage);	
	}				
	
	/**
	 * Returns null when the speed mode or index is out of range, and also for a padded slot that
	 * was never set.
	 */
	public ArrayList<TimingClockPathRow> getClockPath(Types.TSpeedMode speedMode, int valueIndex) {										
		
		int speedModeIdx = speedMode.ordinal();
		// Unlike addClockPath, an out-of-range speed mode gives null here instead of throwing.
		if (clockPaths.size() <= speedModeIdx) {
			// there are no clockPaths in this.						
			return null;
		}		
					
		// analyze clockPaths created for this speed mode										
		ArrayList<ArrayList<TimingClockPathRow>> list = clockPaths.get(speedModeIdx);
		
		if (list == null) { 
			return null;
		}
		if (list.size() <= valueIndex) {
			// clockPaths does not contain so many values
			return null;
		}
		
		return list.get(valueIndex);		
	}			
		
	public String getClockPathErrorMessage(Types.TSpeedMode speedMode, int valueIndex) {										
		
		int speedModeIdx = speedMode.ordinal();
		if (errorArray.size() <= speedModeIdx) {	
			return null;
		}						
				
		ArrayList<String> list = errorArray.get(speedModeIdx);
		
		if (list == null) { 
			return null;
		}
		if (list.size() <= valueIndex) {
			return null;
		}
		
		return errorArray.get(speedMode.ordinal()).get(valueIndex);		
	}					
	
	/**
	 * Returns true only when a non-null message was stored for this mode and index.
	 */
	public boolean isErrorInClockPath(Types.TSpeedMode speedMode, int valueIndex) {		
		if (getClockPathErrorMessage(speedMode, valueIndex) != null) {
			return true;
		}
		else return false;
	}	
	
}
