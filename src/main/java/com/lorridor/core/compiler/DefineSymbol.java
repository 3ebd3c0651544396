/*
 * Holds one linker symbol definition read from an XML element and works out the symbol's value for
 * a project. load stores the symbol name, its source (a build option, tool command line options or
 * a tool name), a default, optional regex replacement attributes and a list of LkrCondition
 * alternatives. getDefinedValue then reads the source through a BuildSettingsReader, applies the
 * conditions, expands one ${...} variable and finally applies the regex, in that order.
 */
package com.lorridor.core.compiler;

import com.lorridor.core.ILoaderFromElement;
import com.lorridor.core.PECoreActivator;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.jdom.Element;

/**
 *
 * This class is initialized by data in lkr file and yielding resulting symbol value.
 *
 */
class DefineSymbol implements ILoaderFromElement {

    @NonNull private static final String           CDT_VAR_PREFIX             = "cdt:";                 //$NON-NLS-1$
    @NonNull private static final String         ECLIPSE_VAR_PREFIX                 = "eclipse:";         //$NON-NLS-1$
    @NonNull private static final String         ENVIRONMENT_VARIABLE_PREFIX         = "system:";         //$NON-NLS-1$
    @NonNull private static final String ATTR_REPLACEMENT = "replacement";         //$NON-NLS-1$
    @NonNull private static final String ATTR_REGEX = "regex";                 //$NON-NLS-1$
    @NonNull private static final String XML_DEFAULT_VALUE = "default";              //$NON-NLS-1$
    @NonNull private static final String XML_IF = "if";                     //$NON-NLS-1$
    @NonNull private static final String XML_SYMBOL = "symbol";                 //$NON-NLS-1$
    @NonNull private static final String XML_OPTION_ID = "option_id";             //$NON-NLS-1$
    @NonNull private static final String XML_CMD_OPTIONS = "cmd_options";         //$NON-NLS-1$
    @NonNull private static final String XML_TOOL_NAME = "tool_name";                    //$NON-NLS-1$

    private String symbol;
    private String optionId;   
    /**
     * Set only when option_id is present; it is "boolean" or taken from the type attribute, and
     * defaults to "string".
     */
    private String optionType;                       //type of the option value
    private String defaultValue;
    private String toolCommandLineOptions;
    private String toolNameId;
    private  String regex;
    private String replacement;

    /**
     * The "if" alternatives in document order; getDefinedValue relies on that order, because the
     * last one satisfied wins.
     */
    private Vector<LkrCondition> conditions = new Vector<LkrCondition>();

    public DefineSymbol()
    {
    }

    @Override
    public void load( Element elementItem )
    {
        // Clearing first keeps conditions from an earlier load from piling up when the same object
        // is loaded twice.
        this.conditions.clear();
       
        //attributes for regex support

        this.regex = elementItem.getAttributeValue(ATTR_REGEX);
        this.replacement = elementItem.getAttributeValue(ATTR_REPLACEMENT);
       
        this.symbol = elementItem.getChildText(XML_SYMBOL);
        this.optionId = elementItem.getChildText(XML_OPTION_ID);
        if (this.optionId != null)
        {
            this.optionType = elementItem.getChild(XML_OPTION_ID).getAttributeValue(
            "type");     //$NON-NLS-1$
            if (this.optionType == null){
                this.optionType = "string";     //$NON-NLS-1$
            }
        }
        Element el = elementItem.getChild(XML_DEFAULT_VALUE);
        if (null != el) this.defaultValue = el.getText();
        el = elementItem.getChild(XML_CMD_OPTIONS);
        if (null != el) this.toolCommandLineOptions  = el.getText();
        el = elementItem.getChild(XML_TOOL_NAME);
        if (null != el) this.toolNameId  = el.getText();
       
        @SuppressWarnings("unchecked")
        List<Element> listIfs = (List<Element>) elementItem.getChildren(XML_IF);
       
        for (Element elemIf : listIfs)
        {
            LkrCondition cond = new LkrCondition();
            cond.load(elemIf);
            this.conditions.add(cond);
        }
    }

    /**
     * The resolved value, or null when no source, condition or default gives one; when a condition
     * matches, its define text replaces the default, and otherwise the default is used.
     */
    public String getDefinedValue( BuildSettingsReader settingsReader, Hashtable<String, String> variables )
    {
        String retValue = defaultValue;
        String optionValue;
       
        // resolve option value from build settings
        
        if ("boolean".equals(this.optionType)){
            // A boolean option that cannot be read counts as "false", so conditions on boolean
            // options always compare against "true" or "false".
            Boolean b = settingsReader.readBooleanOption(this.optionId);
            if (b != null)
                optionValue = b.toString();
            else
                optionValue = Boolean.toString(false);
        }else{
            optionValue = settingsReader.readStringOption(this.optionId);
        }
       
        // The command line options and then the tool name replace the option value when they are
        // configured, so the tool name takes precedence when both are given.
        if(this.toolCommandLineOptions != null){
            optionValue = settingsReader.getToolCommandLineOptions(this.toolCommandLineOptions);
        }
       
        if(this.toolNameId != null){
            optionValue = settingsReader.getToolNameById(this.toolNameId);         
        }
       
        // process conditions  
        for (LkrCondition condition : this.conditions)
        {
            // Every condition is tested and none stops the loop, so when several match, the last
            // one's result is used; a match with no define element sets the result back to null.
            if (condition.satisfies(optionValue))
                retValue = condition.getResultValue();
        }
       
        // The option value is used only when neither the matched conditions nor the default gave a
        // value.
        if (retValue == null)
            retValue = optionValue;
       
        // evaluate variable
        if (retValue != null && retValue.startsWith("${")) //$NON-NLS-1$
        {
            // Drops the leading "${" and the last character; for example, "${system:HOME}" gives
            // "system:HOME", which then reads the environment variable HOME.
            String variableName = retValue.substring(2, retValue.length() - 1);
            if (variableName.startsWith(ECLIPSE_VAR_PREFIX))
            {
                variableName = variableName.substring(ECLIPSE_VAR_PREFIX.length());
                try {
                    // On a CoreException the error is logged and the value stays as the unexpanded
                    // "${...}" text.
                    retValue = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(variableName);
                }
                catch (CoreException e) {
                    PECoreActivator.logError(e);
                }
               
            }else if (variableName.startsWith(ENVIRONMENT_VARIABLE_PREFIX)){
                String envVarName = variableName.substring(ENVIRONMENT_VARIABLE_PREFIX.length());
                // The result is null when the variable is not set, which skips the regex step.
                retValue = System.getenv(envVarName);             
            }else if (variableName.startsWith(CDT_VAR_PREFIX))
            {
                variableName = variableName.substring(CDT_VAR_PREFIX.length());
                retValue = settingsReader.resolveStringVariable(variableName);
               
            }else{
                // Other names come from the variables table built by the caller; an unknown name
                // keeps the literal "${...}" text, and only CW_MCU_Name is logged at debug level.
                String newVal = variables.get(variableName);
                if (newVal == null)
                    if ("${CW_MCU_Name}".equals(retValue)){
                        Logging.logDebug("XLKR file: Unknown variable:" + retValue, "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
                    }else{
                        Logging.log("XLKR file: Unknown variable:" + retValue, "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                else
                    retValue = newVal; 
            }
        }
       
        // The regex step runs only when both attributes are present; an invalid pattern is logged
        // and leaves the value as it was before the step.
        if ((retValue != null) && (regex != null) && (replacement != null))
        {
          try
          {
                retValue = retValue.replaceAll(regex, replacement);
          }
          catch (PatternSyntaxException e)
          {
              Logging.log(MessageFormat.format("XLKR file: regex exception for \"{0}\" in variable \"{1}\": {2}",regex, this.symbol, e.getMessage()), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$
              PECoreActivator.logError(e);
              e.printStackTrace();
        }
        }
        return retValue;
    }


    public String getSymbol()
    {
        return this.symbol;
    }

    @Override
    public String toString()
    {
        return MessageFormat.format("Symbol={0}, optionID={1}",this.symbol,this.optionId); //$NON-NLS-1$
    }

}
