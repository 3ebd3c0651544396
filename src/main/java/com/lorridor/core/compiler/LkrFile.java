/*
 * Reads a linker description element into a list of DefineSymbol entries and a symbol-to-option-id
 * map. defineSymbols builds the variables table (CW_MCU_Name and ConfigurationName) and then
 * collects the value of every symbol from the build settings. updateToolchainSettings works in the
 * other direction, writing changed symbol values back to the mapped build options through the same
 * BuildSettingsReader.
 */
package com.lorridor.core.compiler;

import com.lorridor.core.ILoaderFromElement;
import com.lorridor.core.PECoreActivator;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.security.InvalidParameterException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;

/**
 * Linker file description loaded from an XML element. Defines symbols from build settings
 * and maps symbols back to build options.
 *
 */
class LkrFile implements ILoaderFromElement {
    @NonNull private static final String XML_DEFINE_SYMBOL = "define_symbol";     //$NON-NLS-1$
    @NonNull private static final String XML_DEFINE_SYMBOLS = "define_symbols";   //$NON-NLS-1$
    @NonNull private static final String XML_TOOLTYPE = "tooltype";               //$NON-NLS-1$
    @NonNull private static final String XML_SYMBOL_MAPPING = "symbol_mapping";   //$NON-NLS-1$
    @NonNull private static final String XML_SYMBOL_MAP = "map";                   //$NON-NLS-1$ 
    @NonNull private static final String XML_ATTR_ID = "id";                    //$NON-NLS-1$ 
    @NonNull private static final String XML_ATTR_SYMBOL = "symbol";            //$NON-NLS-1$ 
     
    @NonNull private static final String VAR_CONFIGURATION_NAME = "ConfigurationName";   //$NON-NLS-1$
    @NonNull private static final String VAR_CW_MCU_NAME = "CW_MCU_Name";                //$NON-NLS-1$   

    private List<DefineSymbol> defines = new Vector<DefineSymbol>();
    private Hashtable<String, String> mapping = new Hashtable<String,String>();
    private String toolType;
    private String name;
   
    @Override
    public void load(Element elementItem)
    {
        // Both tooltype and define_symbols are dereferenced without a null check, so they must be
        // present; symbol_mapping is optional.
        Element toolTypeEl = elementItem.getChild(XML_TOOLTYPE); // this is mandatory
        toolType = toolTypeEl.getText();
       
        Element defineSymbols = elementItem.getChild(XML_DEFINE_SYMBOLS);
       
        Collection<?> defSymbols = defineSymbols.getChildren(XML_DEFINE_SYMBOL);
        for (Object o : defSymbols)
        {
            Element el = (Element) o;
            DefineSymbol def = new DefineSymbol();
            def.load(el);
            defines.add(def);
        }

        Element mappingEl  = elementItem.getChild(XML_SYMBOL_MAPPING);
        if (mappingEl  != null){
            Collection<?> mappings = mappingEl.getChildren(XML_SYMBOL_MAP);
            for (Object o : mappings)
            {
                Element el = (Element) o;
                // The map is keyed by the symbol attribute and holds the option id; when a symbol
                // is mapped twice, the later entry replaces the earlier one.
                mapping.put(el.getAttributeValue(XML_ATTR_SYMBOL), el.getAttributeValue(XML_ATTR_ID));
            }
        }
    }   
   
    public String getToolType()
    {
        return toolType;
    }
   
    public void defineSymbols( Hashtable<String, String> resultSymbols, BuildSettingsReader settingsReader )
    {
        Hashtable<String, String> variables = new Hashtable<String, String>();
        ProjectPrefsNpw prefs = new ProjectPrefsNpw( settingsReader.getProject() );
        String cwmcuname= prefs.getCwMcuName();

        if (cwmcuname != null)
            variables.put(VAR_CW_MCU_NAME, cwmcuname);

        String configurationName = settingsReader.getConfigurationName();
        if (configurationName != null){
            variables.put(VAR_CONFIGURATION_NAME, configurationName);
             
            // resolve default CW_MCU_Name
            if (variables.get(VAR_CW_MCU_NAME) == null){
                int p = configurationName.indexOf("_"); //$NON-NLS-1$
                if (p>0)
                    variables.put(VAR_CW_MCU_NAME, configurationName.substring(0, p));
            }   
        }
             
        // Symbols whose value resolves to null are skipped, so they leave any existing entry in
        // resultSymbols alone; a later define with the same symbol name overwrites an earlier one.
        for (DefineSymbol symbol : defines)
        {
            String symbolValue = symbol.getDefinedValue(settingsReader, variables);
            if (symbolValue != null)
                resultSymbols.put(symbol.getSymbol(), symbolValue);
        }      
    }

    public String getName()
    {
        return this.name;
    }


    public void setName( String name )
    {
        this.name = name;
    }


    public Map<String, String> getMapping()
    {
        return this.mapping;
    }
   
    /**
     * The map is copied into the existing table instead of replacing the reference, so a map
     * returned earlier by getMapping sees the new contents.
     */
    void setMapping(@NonNull Map<String, String> newMapping)
    {
        this.mapping.clear();
        this.mapping.putAll(newMapping);
    }

    /**
     * Returns true when any write reported a change; symbols without a mapping are skipped
     * silently.
     */
    public boolean updateToolchainSettings( Map<String, Object> newSettings, Map<String, Object> previousSettings, BuildSettingsReader settingsReader )
    {
        boolean changed = false;
        for (String symbolName : newSettings.keySet())
        {
            String optionID = this.mapping.get(symbolName);
            if (optionID == null)
                continue; // option not found
            Object value = newSettings.get(symbolName);
            if (PECoreActivator.DEBUG_XLKR)
                Logging.log(new StringBuilder().append("Modifying the build option: ").append(optionID).append(" with value: ").append(value).toString(), "com.freescale.lorridor.core"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (value instanceof String[])
            {
                // A String[] value is treated as a list setting, and the previous values of the
                // same symbol are passed so the reader can tell which entries changed; a missing
                // previous entry is passed as null.
                String[] oldValues = (String[]) previousSettings.get(symbolName);
                changed |= settingsReader.modifyIncludePathAdv(optionID, oldValues, (String[]) value, false, true);
            }
            else if (value instanceof String)
            {
                // A String value is written as a boolean when the option is a boolean option, so
                // the text "true" (case is ignored) becomes true and any other text becomes false.
                if (settingsReader.isBooleanOption(optionID))
                {
                    changed |= settingsReader.writeBooleanOption(optionID, Boolean.valueOf((String)value));
                }
                else
                {
                    changed |= settingsReader.writeStringOption(optionID, (String)value, true);
                }
            }
            else
            {
                // Any value that is neither a String nor a String[] stops the update with this
                // exception, and options written before it remain changed.
                throw new InvalidParameterException(MessageFormat.format("LkrReader.updateToolchainSettings Unexpected type of variable {0} for option {1}",this.toString(),optionID)); //$NON-NLS-1$
            }
        }
        return changed;
    }

    @Override
    public String toString()
    {
        return "LkrFile [defines=" + defines + ", mapping=" + mapping + ", toolType=" + toolType + ", name=" + name + "]";
    }
   
}
