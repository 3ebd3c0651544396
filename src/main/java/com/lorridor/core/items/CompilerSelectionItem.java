/*
 * Lets the user choose the project's destination compiler from a combo box. getSupportedCompilers
 * lists the compiler names that CompilerSettingsTable holds for the owning CPU's family,
 * getUI_Text turns the stored id back into a name, and applySetTextValue maps a chosen name to an
 * id and passes it to the project.
 */
package com.lorridor.core.items;

import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.DestCompiler;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.compiler.CompilerSettingsRecord;
import com.lorridor.core.compiler.CompilerSettingsTable;
import com.lorridor.core.defs.Types;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Item selecting the destination compiler of the project.
 */

public class CompilerSelectionItem extends XtrnEditItem {
	@Override
	protected void applySetTextValue(final String itemText, final boolean setOnBackground)
	{
		// Refuses the change when the owning DestCompiler's CPU is not the active one; syncExec
		// shows the error and waits for it, then return leaves the compiler unchanged.
		if (getCompOwner() instanceof DestCompiler && 
		    getProject().getActiveCpu() != ((DestCompiler)getCompOwner()).getCpuOwner())
		{
			Display.getDefault().syncExec(
				new Runnable()
				{
					@Override
					public void run() 
					{
						MessageDialog.openError(
								ShellProvider.getAnyShellParent(Display.getCurrent()),
								"Error",
								"The destination compiler cannot be changed for disabled CPU.\nPlease " +
								"enable this CPU first (or select appropriate configuration) then change the compiler."
								);
					}
				});
			return;
		}
		
		getProject().setDestCompiler(CompilerSettingsTable.getDefault().getCompilerIdByName(itemText));
	}

	@Override
	public Object getUI_StyleRaw()
	{
		return Types.EnumItemStyle.COMBO;
	}
	
	public Collection<String> getSupportedCompilers()
	{
		CPU cpu = null;
		Comp ownerComponent = (Comp)getCompOwner();
		if (ownerComponent instanceof CPU)
		{
			cpu = (CPU)ownerComponent;
		}
		else if (ownerComponent instanceof DestCompiler)
		{
			cpu = ((DestCompiler)ownerComponent).getCpuOwner();
		}
		
		if (cpu != null)
		{
			// pmCLASSIC selects the CLASSIC_PE list, any other mode MCU_INIT.
			Collection<CompilerSettingsRecord> compilers = CompilerSettingsTable.
					getDefault().getCompilersByFamily(
							cpu.getCpuFamily(), 
							cpu.getProject().getPEmode() == IPEProject.pmCLASSIC ? "CLASSIC_PE" : "MCU_INIT");
			
			if (compilers == null)
			{
				return null;
			}
			
			ArrayList<String> result = new ArrayList<String>(compilers.size());
			for (CompilerSettingsRecord cmplr : compilers)
			{
				result.add(cmplr.getCompilerName());
			}
			
			return result;
		}

		// Neither a CPU nor a DestCompiler owns the item: only the current text is offered, in a
		// fixed-size list.
		return Arrays.asList(getText());
	}
	
	@Override
	public String getUI_Text()
	{
		String compilerId = getText();
		CompilerSettingsRecord cmplr = CompilerSettingsTable.getDefault().getCompiler(compilerId);
		
		// Falls back to the raw id when the table has no record for it.
		String returnTextValue = cmplr != null ? cmplr.getCompilerName() : compilerId;
		return UtilsText.safeString(returnTextValue);	
	}
}
