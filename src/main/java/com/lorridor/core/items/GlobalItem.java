/*
 * An inspector item whose update and check do nothing and whose raw UI style is null.
 */
package com.lorridor.core.items;

public class GlobalItem extends InspItem
{
	@Override
	public void update(){
		// void
	}
	
	@Override
	public void check(){
		// void	
	}

	@Override
	public Object getUI_StyleRaw() {
		return null;
	}
}
