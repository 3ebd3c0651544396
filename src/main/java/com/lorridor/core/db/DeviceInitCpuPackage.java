package com.lorridor.core.db;

import java.text.MessageFormat;

/**
 * Interface to a CPU package for device initialization.
 */
public class DeviceInitCpuPackage
{
	/**
	 * CPU (derivative) component name (maybe the same as CPU variant name).
	 */
	private String component;
	/**
	 * Extended CPU (derivative) variant name.
	 */
	private String variantName;
	/**
	 * CPU package name.
	 */
	private String packageName;
	/**
	 * Number of pins in the package.
	 */
	private int pinsNum;
	
	public void setComponent(String component)
	{
		this.component = component;
	}
	public String getComponent()
	{
		return component;
	}
	public void setVariantName(String variantName)
	{
		this.variantName = variantName;
	}

	public String getVariantName()
	{
		return variantName;
	}
	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
	public String getPackageName()
	{
		return packageName;
	}
	public void setPinsNum(int pinsNum)
	{
		this.pinsNum = pinsNum;
	}
	public int getPinsNum()
	{
		return pinsNum;
	}
	
	/**
	 * Example: variant "X", package "LQFP", 64 pins gives "X in LQFP 64-pin package"; with 0 or 1
	 * pins the count is left out. MessageFormat groups digits by locale, so 1024 shows as "1,024"
	 * in English.
	 */
	public String getVariantText() {
		String variant = "{0} in {1} package"; //default - at most 1 pin
		if (pinsNum>1)
			variant = "{0} in {1} {2}-pin package";
		
		return MessageFormat.format(variant, new Object[] 
						{variantName, packageName, Integer.valueOf(pinsNum)});
	}
	
	@Override
	public String toString(){
		return getVariantText();
	}

}
