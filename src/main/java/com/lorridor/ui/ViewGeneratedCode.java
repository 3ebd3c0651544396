/*
 * Finds the generated C code for a bean, method, event or interrupt routine and opens it in an
 * editor at the matching line. Each viewGeneratedCode branch builds candidate file paths from the
 * project's generated-code or events directory plus a component or CPU module name, and builds a
 * signature to look for. getFunctionDeclaration scans each existing file line by line and returns
 * the line to open, or -1. Method signatures become a regex through quoteAndWhiteSpacesToRegex,
 * while event signatures stay literal prefixes joined by "|||".
 */
package com.lorridor.ui;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.DestCompiler;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.EventItem;
import com.lorridor.core.items.EventName;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.MethodItem;
import com.lorridor.debug.Logging;
import com.lorridor.ui.editors.EditorHelper;
import com.lorridor.utils.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class ViewGeneratedCode
{

	/** Separator used in script variable PEx_ImplementationModules* */
	@NonNull private static final String MODULE_LIST_SEPARATOR = ",";


	private static @NonNull final String C_FILE_EXT = ".c";
	
	private static @NonNull final String H_FILE_EXT = ".h";

	@NonNull private static final String ORG_ECLIPSE_UI_DEFAULT_TEXT_EDITOR = "org.eclipse.ui.DefaultTextEditor";
	@NonNull private static final String ORG_ECLIPSE_CDT_UI_EDITOR_CEDITOR = "org.eclipse.cdt.ui.editor.CEditor";

	
	/**
	 * Uses the destination compiler's C extension, with a dot prefixed, only when the project, the
	 * active CPU and the compiler all supply one; otherwise it uses ".c". For example, "cpp" gives
	 * ".cpp".
	 */
	private static String getCExtension(Bean comp)
	{
		String fileExtension = C_FILE_EXT;
		IPEProject peProj = comp.getProject();
		if (peProj != null)
		{
			CPU activeCpu = peProj.getActiveCpu();
			if (activeCpu != null)
			{
				DestCompiler compiler = activeCpu.getDestCompiler();
				if (compiler != null && compiler.getCCodeExtention() != null)
					fileExtension = "." + compiler.getCCodeExtention(); //$NON-NLS-1$
			}
		}
		return fileExtension;
	}

	/**
	 * Opens the whole file with line -1 and returns false when there is no project or the file
	 * does not exist.
	 */
	public static boolean viewGeneratedCode(Bean comp)
	{
		IPEProject project = comp.getProject();
		if (project != null)
		{
			IProject prj = project.getEclipseProject();
			String fileExtension = getCExtension(comp);
			IFile file = prj.getFile(project.getGeneratedCodeDirectory() + '/' + comp.getName() + fileExtension);
			if (file.exists()){
				return EditorHelper.openEditor(file, -1);
			}
		}
		return false;
	}

	public static boolean viewGeneratedCode(InspItem element)
	{
		if (element instanceof MethodItem)
		{
			MethodItem mthd = (MethodItem) element;

			Object owner = mthd.getCompOwner();
			IPEProject project = mthd.getProject();
			if (owner != null && project != null)
			{
				Comp comp = (Comp) owner;
				
				// Without an ANSI signature, ANSICDecl stays null and the search relies only on
				// the name and #define patterns.
				String ANSICDecl = mthd.getANSICMethodSignature();
				if(ANSICDecl != null)
				{
					// Cuts the signature just after the user method name, dropping the parameter
					// list. For example, "byte AS1_SendChar(byte Chr)" with name "SendChar" gives
					// p = 9, then 17, and the result is "byte AS1_SendChar". p > 0 needs text
					// before the name; otherwise the whole signature is kept.
					int p = ANSICDecl.indexOf(mthd.getUserMethodName() + "(");//$NON-NLS-1$
					if (p > 0)
					{
						p += mthd.getUserMethodName().length();
						ANSICDecl = ANSICDecl.substring(0, p);
					}
					assert ANSICDecl != null;
					ANSICDecl = quoteAndWhiteSpacesToRegex(ANSICDecl);
					// Allows leading whitespace and one optional volatile/extern/inline/static
					// keyword. It requires "(" or end of line after the name, so "AS1_SendCharX("
					// does not match "byte AS1_SendChar".
					ANSICDecl = "^\\s*((volatile|extern|inline|static)\\s+)?" + ANSICDecl + "\\s*(\\(|$)";
					
				}
				IProject prj = project.getEclipseProject();
				Collection<IFile> filesToLookUp = new ArrayList<IFile>();
				// Search order is the per-method module list, then the general implementation
				// module list, then the default <component>.c and .h. The first existing file that
				// yields a line wins.
				String optionalMethodModules = comp.getScriptVariable("PEx_ImplementationModules4Method" + mthd.getSymbol());
				if (optionalMethodModules != null){
					filesToLookUp.addAll(addOptionalFiles(prj, optionalMethodModules.split(MODULE_LIST_SEPARATOR)));					
				}
				String optionalImplModule = comp.getScriptVariable("PEx_ImplementationModules");
				if(optionalImplModule != null){
					filesToLookUp.addAll(addOptionalFiles(prj, optionalImplModule.split(MODULE_LIST_SEPARATOR)));					
				}
				//add defaults
				filesToLookUp.add(prj.getFile(project.getGeneratedCodeDirectory() + '/' + comp.getName() + C_FILE_EXT));
				filesToLookUp.add(prj.getFile(project.getGeneratedCodeDirectory() + '/' + comp.getName() + H_FILE_EXT));
				for (IFile file : filesToLookUp){
					if(file.exists()){
						// The name passed on is "<component>_<userMethodName>"; the comment-line
						// and #define fallback patterns use it.
						int declarationLine = getFunctionDeclaration(file, comp.getName() + "_"
								+ mthd.getUserMethodName(), ANSICDecl, false);
						if (declarationLine > -1)
						{
							return EditorHelper.openEditor(file, declarationLine);
						}
					}
				}
				// Reached only when no file yields a line. The expected signature, regex and file
				// list are logged only in debug mode, and the method then returns false.
				if (PEDebug.isCDEdebug())
					Logging.log("[View Generated Code]: Method not found.\n\tExpected method declaration: "
							+ mthd.getANSICMethodSignature() + "\n" + "\tRegular expression: " + ANSICDecl
							+ "\n" + "\tFiles to search in: " + filesToLookUp + "\n");
			}
		}
		else
			if (element instanceof EventItem)
			{
				EventItem event = (EventItem) element;

				Object owner = event.getCompOwner();
				IPEProject project = event.getProject();
				if (owner != null && project != null && owner instanceof Bean)
				{
					Bean comp = (Bean) owner;

					String ANSICDecl = event.getANSICEventSignature();
					if(ANSICDecl != null)
					{
						// Builds two literal prefixes, one with "(" and one with " (" after the
						// name, to accept either spacing. For example, "void AS1_OnRxChar(void)"
						// with full name "AS1_OnRxChar" gives p = 5 and "void AS1_OnRxChar(|||void
						// AS1_OnRxChar (".
						int p = ANSICDecl.indexOf(event.getFullEventName() + "("); //$NON-NLS-1$
						if (p > 0)
						{
							ANSICDecl = ANSICDecl.substring(0, p + event.getFullEventName().length() + 1) + "|||" //$NON-NLS-1$
									+ ANSICDecl.substring(0, p + event.getFullEventName().length()) + " ("; //$NON-NLS-1$
						}
					}
					IProject prj = project.getEclipseProject();
					IFile file = prj.getFile(project.getEventsDirectory() + '/' + comp.getEventModule() + C_FILE_EXT);
					if (file.exists())
					{
						int declarationLine = getFunctionDeclaration(file, event.getFullEventName(), ANSICDecl, true);
						if (declarationLine == -1){
							declarationLine = 1;
						}
						return EditorHelper.openEditor(file, declarationLine);
					}
				}
			}
			else
				if (element instanceof EventName)
				{
					EventName isrName = (EventName) element;
					// An empty ISR name leaves nothing to search for.
					if (("").equals(isrName.getText())){
						return false;
					}
					Object owner = isrName.getCompOwner();
					IPEProject project = isrName.getProject();
					if (owner != null && project != null && owner instanceof Bean)
					{
						Bean comp = (Bean) owner;

						CPU cpu = project.getActiveCpu();
						// Template used unless the compiler supplies C_InterruptImplementSntx,
						// with #C# replaced by the ISR name: "Cpu_Isr" gives "PE_ISR(Cpu_Isr)".
						// Because event is true, it is matched as a literal line prefix.
						String declaration = "PE_ISR(#C#)";
						if(cpu != null)
						{
							DestCompiler compiler = cpu.getDestCompiler();
							if(compiler != null)
							{
								String interruptImplementSntx = compiler.getOptionsEntryString("C_InterruptImplementSntx");
								if(interruptImplementSntx != null)
									declaration = interruptImplementSntx;
							}
						}
							
						declaration = declaration.replace("#C#",isrName.getText()); 

						IProject prj = project.getEclipseProject();
						// When a CPU is active, its event module takes precedence over the
						// component's.
						IFile file = prj.getFile(project.getEventsDirectory() + '/'
								+ (cpu != null ? cpu.getEventModule() : comp.getEventModule()) + C_FILE_EXT);
						if (file.exists())
						{
							int declarationLine = getFunctionDeclaration(file, isrName.getText(), declaration, true);
							if (declarationLine == -1){
								declarationLine = 1;
							}
							return EditorHelper.openEditor(file, declarationLine);
						}
					}
				}
		return false;
	}

	/**
	 * Quotes the tokens of the given string and replaces
	 * the whitespaces between them with '\\s+' or '\\s*' to be passed to regex search
	 * @param aNSICDecl {@link String} with C function signature
	 * @return
	 * <br> {@link String} with searching pattern
	 */
	@NonNull
	private static String quoteAndWhiteSpacesToRegex( @NonNull String aNSICDecl)
	{
		// Padding *, ( and ) with spaces makes them separate tokens once the string is split on
		// whitespace.
		String spacedAsterisks = aNSICDecl.replaceAll("\\*", " * ");
		String spacedParentheses = spacedAsterisks.replaceAll("\\(", " ( ").replaceAll("\\)", " ) ");
		String[] splitedString = spacedParentheses.split("\\s+");
		StringBuilder sb = new StringBuilder();
		// Set after a special token so the next ordinary token is joined with \s* rather than \s+.
		// For example, "char *f" becomes \Qchar\E\s*\Q*\E\s*\Qf\E.
		boolean wasSpecial = false;
		for(int i = 0; i<splitedString.length; i++)
		{
			if(i>0)
			{
				if("*".equals(splitedString[i]) || ")".equals(splitedString[i]) || "(".equals(splitedString[i]))
				{
					wasSpecial = true;
					sb.append("\\s*");
				}
				else
					if(wasSpecial)
					{
						wasSpecial = false;
						sb.append("\\s*");
					}
					else
						sb.append("\\s+");
			}
			// Pattern.quote keeps each token literal, so * and parentheses are not regex
			// operators.
			sb.append(Pattern.quote(splitedString[i]));
		}
		String result = sb.toString();
		assert result != null;
		return result;
	}

	/**
	 * Adds the existing {@link IFile}s referenced by the given module names to returned collection
	 * @param project Project which contains all files
	 * @param modules Array with file names
	 * @return Collection with added files
	 */
	@NonNull
	private static Collection<IFile> addOptionalFiles(IProject project, String[] modules)
	{
		// Module paths resolve relative to the project root; missing ones are dropped with a debug
		// log.
		Collection<IFile> result = new ArrayList<IFile>();
		for (String module : modules){
			IFile file = project.getFile(module);
			if(file.exists())
				result.add(file);
			else
				Logging.logDebug(MessageFormat.format("Custom file {0} from script variable {1} not found", module, "PEx_ImplementationModules"), "com.freescale.lorridor.core");
		}
		return result;
	}

	/**
	 * Find declaration or definition of a function
	 * 
	 * @param file
	 * source code file which contains searched function
	 * @param functionName
	 * simple function name to search
	 * @param declaration
	 * full function declaration to search for
	 * @param event
	 * if true - search for some event interrupt service routine
	 * @return Line of the matched declaration, otherwise the line of a found function name or definition.<br>
	 * Return -1 if neither declaration nor function name nor definition found.
	 */
	private static int getFunctionDeclaration(IFile file, String functionName, String declaration, boolean event)
	{
		// An exact declaration match ends the scan at once. Otherwise the last line matching the
		// name pattern is kept, and a #define line is used only when bestline is still 1.
		String fileLine;
		int line = 1;
		int bestline = 1;
		int definitionLine = 1;
		boolean declarationFound = false;
		boolean patternFound = false;
		String[] declarations = null;
		try
		{
			InputStream is = file.getContents();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// For events, the name pattern wants a line starting with "void " and the name; for
			// methods, a "Method ...: ...name" comment line.
			Pattern pattern = Pattern.compile(event ? "^void[ ]+" + functionName : "Method .*: .*" + functionName);
			Pattern patternDef = Pattern.compile("^#define[ ]+" + functionName);
			Pattern declPattern = null;
			if (declaration != null){
				if (event){
					// Event declarations are literal prefixes, split on "|||" and tested with
					// startsWith rather than compiled as a regex.
					declarations = declaration.split("\\|\\|\\|");
				}else{
					declPattern = Pattern.compile(declaration);
				}
			}
			// Name and #define matches do not stop the scan, so later matches replace earlier
			// ones.
			while ((fileLine = reader.readLine()) != null)
			{
				if (declarations != null)
				{
					for (String decl : declarations)
					{
						// matching in beginning of the line C signature
						if (fileLine.startsWith(decl))
						{
							bestline = line;
							declarationFound = true;
							break;
						}
					}
					if (declarationFound){
						break;
					}
				}
				//looking for matching C signature
				if (declPattern != null && declPattern.matcher(fileLine).find())
				{
					bestline = line;
					declarationFound = true;
					break;
				}
				//looking for method (user method name and code symbol)
				if (pattern.matcher(fileLine).find())
				{
					bestline = line;
					patternFound = true;
				}
				//looking for definition
				if (patternDef.matcher(fileLine).find())
				{
					definitionLine = line;
					patternFound = true;
				}
				line++;
			}
			//default
			if (bestline == 1 && definitionLine != 1)
				bestline = definitionLine;
			is.close();
		}
		catch (CoreException e)
		{
		}
		catch (IOException e)
		{
		}
		// -1 only when no declaration, name pattern or #define line matched.
		if (declarationFound == false && patternFound == false)
			return -1;
		return bestline;
	}
}
