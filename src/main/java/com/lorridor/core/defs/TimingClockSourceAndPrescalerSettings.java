package com.lorridor.core.defs;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;

/**
 * Timing clock source and prescaler settings. 
 * <br> Used in Timing dialog for update advanced table
 *
 */ 
@SuppressWarnings("boxing")
public class TimingClockSourceAndPrescalerSettings {
	
	/**
	 * Constant for empty array. Empty array is returned from 
	 * {@link #getContentForTable()} if there are no records to returns.
	 */
	@NonNull
	public static final Object[] EMPTY_ARRAY = new Object[]{};
	
	/**
	 * The lists below are indexed in parallel by speed mode; addSpeedMode appends one entry to
	 * each of them.
	 */
	private ArrayList<ArrayList<String>> clockSources = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> prescalers   = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<String>> extPrescalers   = new ArrayList<ArrayList<String>>();
	private String hint;
	private int numSpeedModes = 0;
	
	@NonNull
	private ArrayList<ArrayList<Boolean>> enabledClkCnfgs = new ArrayList<ArrayList<Boolean>>();
	
	
	/**
	 * Method for adding speedMode to timing dialog settings. 
	 * @param addedClockSources
	 * @param addedPrescalers
	 * @param addedExtPrescalers
	 * @param enabledClkCnfg
	 */
	public void addSpeedMode(ArrayList<String> addedClockSources,  
				             ArrayList<String> addedPrescalers,
				             ArrayList<String> addedExtPrescalers,
				             @NonNull ArrayList<Boolean> enabledClkCnfg) 
	{
		clockSources.add(addedClockSources);
		prescalers.add(addedPrescalers);
		extPrescalers.add(addedExtPrescalers);
		enabledClkCnfgs.add(enabledClkCnfg);
		
		// Counts calls to addSpeedMode, so it always equals the length of each list.
		numSpeedModes++;
	}
	
	/**
	 * Method for obtaining advanced table content. <br>
	 * Content of the table depends on filled timing dialog settings. 
	 * If not are filled, it is returned {@link #EMPTY_ARRAY}, otherwise 
	 * field of advanced table setting which are filled.
	 *
	 * @return static array of content or EMPTY_ARRAY
	 */
	public Object[] getContentForTable(){
		
		// Each total is used only to tell whether that category has any entry across all speed
		// modes.
		int enabledClkCnfgSize = 0;
		int clockSourcesSize = 0;
		int extPrescSize = 0;
		int prescSize = 0;
		
		//count fields which are filled 
		for(int i = 0; i < numSpeedModes; i++){
			clockSourcesSize += clockSources.get(i).size();
			clockSourcesSize += clockSources.get(i).size();
			extPrescSize += extPrescalers.get(i).size();
			prescSize += prescalers.get(i).size();
			// Summed over all speed modes, so any enabled configuration entry includes them.
			enabledClkCnfgSize += enabledClkCnfgs.get(i).size(); 
		}
		
		// Gives one result slot per non-empty category, from zero to four slots.
		int fieldsCount = (enabledClkCnfgSize == 0 ? 0 : 1) + (clockSourcesSize == 0 ? 0 : 1)
				+ (prescSize == 0 ? 0 : 1) + (extPrescSize == 0 ? 0 : 1);
		
		//no field will be filled
		if(fieldsCount==0){
			if (PEDebug.isFSLdebug()) {
                PEDebug.printStackTraceForDebug( new Exception("Invalid timing dialog advanced table content") );
            }
			return EMPTY_ARRAY;
		}
		
		// there exist fields, which are filled. Counter is equals numbers of this field
		Object res[] = new Object[fieldsCount];
		// Fills the slots in the fixed order enabled configurations, clock sources, prescalers,
		// external prescalers. Each size is cleared once its category is placed so the next slot
		// goes to the next category. External prescalers are always last, so their size is not
		// cleared.
		for(int i = 0; i < fieldsCount; i++){
			
			if(enabledClkCnfgSize > 0){
				res[i]=enabledClkCnfgs;
				enabledClkCnfgSize=0;
			}
			else if(clockSourcesSize > 0){
				res[i]=clockSources;
				clockSourcesSize=0;
			}
			else if(prescSize > 0){
				res[i]=prescalers;
				prescSize=0;
			}
			else if(extPrescSize > 0){
				res[i]=extPrescalers;
			}
		}
		
		// The result holds the live lists, not copies, so changes made through it reach this
		// object.
		return res;
	}
	
	
	/**
	 * Returns null when speedModeIndex is past the last added mode.
	 */
	public ArrayList<String> getClockSources(int speedModeIndex){
		if(clockSources.size()<= speedModeIndex){
			return null;
		}
		else return clockSources.get(speedModeIndex);
	}
	
	
	public ArrayList<String> getPrescalers(int speedModeIndex){
		if(prescalers.size() <= speedModeIndex){
			return null;
		}
		else return prescalers.get(speedModeIndex);
	}
	
	
	public ArrayList<String> getExtPrescalers(int speedModeIndex){
		if(extPrescalers.size() <= speedModeIndex){
			return null;
		}
		else return extPrescalers.get(speedModeIndex);
	}
	
	/**
	 * Method for retrieving clock sources for all speedModes. 
	 * @return clock sources
	 */
	public ArrayList<ArrayList<String>> getAllClockSources(){
		return clockSources;
	}
	
	/**
	 * Method for retrieving prescalers for all speedModes. 
	 * @return prescalers  
	 */
	public ArrayList<ArrayList<String>> getAllPrescalers(){
		return prescalers;
	}
	
	/**
	 * Method for retrieving external prescalers for all speedModes.
	 * @return external prescalers
	 */
	public ArrayList<ArrayList<String>> getAllExtPrescalers(){
		return extPrescalers;
	}
	
	/**
	 * Method for obtaining Enabled clock configuration for all speedModes. 
	 * @return clock configurations
	 */
	@NonNull
	public ArrayList<ArrayList<Boolean>> getEnabledClkCnfgs(){
		return enabledClkCnfgs;
	}	
	
	public void setHint(String hint){
		this.hint = hint;
	}
	
	public String getHint(){
		return hint;
	}
			
	public int getSpeedModesCount(){
		return numSpeedModes;
	}
	
	/**
	 * All three lists grow together, so this is true exactly when no speed mode has been added.
	 */
	public boolean isEmpty(){
		if ((clockSources.size()+prescalers.size()+extPrescalers.size()) == 0){
			return true;
		}
		else return false;
	}
	
	/**
	 * Defaults to true for an unknown speed mode or an empty list; only an explicit false in the
	 * first entry disables it. Comparing with == unboxes that entry, so a null first element
	 * throws NullPointerException.
	 */
	public boolean isEnabledClkCnfg(int speedMode){
		if(enabledClkCnfgs.size()>0 && speedMode < enabledClkCnfgs.size()){
			ArrayList<Boolean> enabledClkCnfg = enabledClkCnfgs.get(speedMode);
			if (enabledClkCnfg.size() > 0 && enabledClkCnfg.get(0) == false){
				return false;
			}
		}
		return true;
	}
}
