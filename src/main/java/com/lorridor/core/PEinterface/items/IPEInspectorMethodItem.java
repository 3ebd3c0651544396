package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.NonNull;

/**
 * This type allows only app-UI_LastUserCodeGenSetting be modified, keeping symmetry with user changes from PE UI
 */
public interface IPEInspectorMethodItem extends IPEInspectorEnumItem
{

    /**
     * The code generation for chosen method is disabled when 'None' is selected.
     * @return Whether the code generation for chosen method is disabled.
     */
    public boolean getLastEnabledSelection();

    /**
     * This last user code generation setting. The next code generation should work with
     * <b>CodeGen.MethodCodeGenSelection</b> rather than with this value!
     * @return How the method code should be generated based on user request.
     */
    public Types.CodeGenSelection getLastUserCodeGenSelection();

    /**
     * Sets the method code generation setting of the current item.
     * @param recLastUserCodeGenSelection the code generation to be set.
     */
    public void setLastUserCodeGenSelection(Types.CodeGenSelection recLastUserCodeGenSelection);

    /**
     * This method code generation setting.
     * @return Return the method code generation settings.
     */
    public Types.CodeGenSelection getCodeGenSelection();

    /**
     * Returns the method name set by user. The name is empty if no custom name was set.
     * @return The method name set by user.
     */
    public @NonNull String getUserMethodName();
}
