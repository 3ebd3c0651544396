/*
 * Collects a name, author, description and category for saving a component as a user-wide
 * template, and deletes such templates. performSaveSettings hands the component to a new dialog
 * through setComponent, opens it modally and, on OK, writes the template file through the bean
 * loader, asking before overwriting. Each edit of the name or category re-runs checkFormIsValid,
 * which toggles error decorations and the OK button. buttonPressed copies the widget texts into
 * plain fields so they can be read after the widgets are gone.
 */
package com.lorridor.core.ui.dialogs;

import com.lorridor.core.Bean;
import com.lorridor.core.BeanCategory;
import com.lorridor.core.BeanLoader;
import com.lorridor.core.BeanManager;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.IComponentHeader;
import com.lorridor.core.PEApi;
import com.lorridor.core.SharedPEImages;
import com.lorridor.packages.NullPackageFilter;
import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class SaveGlobalTemplateDialog extends TrayDialog
{
  private static final int DEFAULT_DIALOG_WIDTH = 400;
  private static final int DEFAULT_DIALOG_HEIGHT = 100;
  /**
   * Must be set through setComponent before open(), because createDialogArea reads its name and
   * casts it to Bean to reach the component header.
   */
  private Comp comp;
  private Text textTemplateName, textTemplateDescription, textTemplateAuthor;
  private String templateName;
  private String templateAuthor;
  private String templateDescription;
  private String categoryName;

  /**
   * Starts true and changes only in checkFormIsValid, so OK stays enabled until the first edit of
   * the name or category.
   */
  protected boolean valid = true;
  private CCombo comboCategory;
  /**
   * Copied from the component header in createDialogArea; stays false when there is no header,
   * which turns the category check off.
   */
  private boolean cpuBean = false;
  private ControlDecoration fTxtCategoryDecoration;
  private ControlDecoration fTxtInstanceDecoration;

  public String getTemplateName()
  {
    return templateName;
  }

  public String getCategoryName()
  {
    return categoryName;
  }

  public void setTemplateName(String templateName)
  {
    this.templateName = templateName;
  }

  public String getTemplateAuthor()
  {
    return templateAuthor;
  }

  public void setTemplateAuthor(String templateAuthor)
  {
    this.templateAuthor = templateAuthor;
  }

  public String getTemplateDescription()
  {
    return templateDescription;
  }

  public void setTemplateDescription(String templateDescription)
  {
    this.templateDescription = templateDescription;
  }

  /**
   * Blocking on open makes open() return only after the dialog closes, which performSaveSettings
   * relies on to read the results right after.
   */
  public SaveGlobalTemplateDialog(Shell shell)
  {
    super(shell);
    setHelpAvailable(true);
    setBlockOnOpen(true);
  }

  protected boolean isResizable()
  {
    return true;
  }
  @Override
  public void create() 
  {
    // Title and icon are set after super.create() because the shell exists only from then on.
    super.create();
    getShell().setText(Messages.SaveGlobalTemplateDialog_DialogTitle);
    getShell().setImage(SharedPEImages.getPEImage("pe.gif")); //$NON-NLS-1$
  }
  
  protected void buttonPressed(int buttonId)
  {
    // An invalid form swallows OK so the dialog stays open; any other button, Cancel included,
    // goes through.
    if(!valid && buttonId == Dialog.OK)
      return;
    // Widget texts are copied before super.buttonPressed, which closes the dialog and disposes the
    // widgets; the getters return these copies, which are filled on Cancel too.
    templateName = textTemplateName.getText();
    templateAuthor = textTemplateAuthor.getText();
    templateDescription = textTemplateDescription.getText();
    categoryName = comboCategory.getText();
    super.buttonPressed(buttonId);
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite dlgArea = new Composite(parent, SWT.NONE);
    dlgArea.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    setContextHelp(dlgArea);
    getShell().setMinimumSize(new Point(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT));
    
    GridLayout mainLayout = new GridLayout(2, false);
    mainLayout.horizontalSpacing = 10;
    dlgArea.setLayout(mainLayout);
    
    // get the error decoration
    FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
    
    Label labelTemplateName = new Label(dlgArea, SWT.NONE);
    labelTemplateName.setText(Messages.SaveGlobalTemplateDialog_LabelTemplateName); 
    textTemplateName = new Text(dlgArea, SWT.BORDER);
    // The listener is added after this initial text is set, so no validity check runs before the
    // OK button exists.
    textTemplateName.setText(comp.getName());
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    textTemplateName.setLayoutData(gridData);
    textTemplateName.setToolTipText(Messages.SaveGlobalTemplateDialog_TemplateNameIdentifierToolTip);
    textTemplateName.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        checkFormIsValid();
      }
    });
    
    // create and hide the decorator 
    fTxtInstanceDecoration = new ControlDecoration(textTemplateName, SWT.LEFT|SWT.TOP);
    fTxtInstanceDecoration.setDescriptionText(Messages.SaveGlobalTemplateDialog_DecorationErrorTemplateName);
    fTxtInstanceDecoration.setImage(fieldDecoration.getImage());
    fTxtInstanceDecoration.hide();
    
    Label labelTemplateAuthor = new Label(dlgArea, SWT.NONE);
    labelTemplateAuthor.setText(Messages.SaveGlobalTemplateDialog_LabelTemplateAuthor);
    textTemplateAuthor = new Text(dlgArea, SWT.BORDER);
    textTemplateAuthor.setLayoutData(gridData);
    
    Label labelTemplateDescription = new Label(dlgArea, SWT.NONE);
    labelTemplateDescription.setText(Messages.SaveGlobalTemplateDialog_LabelTemplateDescription);
    textTemplateDescription = new Text(dlgArea, SWT.BORDER);
    textTemplateDescription.setLayoutData(gridData);
    
    // A null header leaves the description empty, cpuBean false and, through getCategories, the
    // category list empty.
    IComponentHeader header = ((Bean)comp).getComponentReference().getComponentHeader();
    if (header != null) {
        textTemplateDescription.setText(header.getDescription());
        cpuBean = header.isCpuBean();
    }
    Label labelCategory = new Label(dlgArea, SWT.NONE);
    labelCategory.setText(Messages.SaveGlobalTemplateDialog_LabelCategoryText); 
    comboCategory = new CCombo(dlgArea, SWT.BORDER);
    comboCategory.setItems(getCategories(header));
    if (header != null) {
        comboCategory.select(comboCategory.indexOf(header.getCategory()));
    }
    comboCategory.setToolTipText(Messages.SaveGlobalTemplateDialog_CategoryTooltip);
    comboCategory.setVisibleItemCount(10);
    comboCategory.setLayoutData(gridData);
    // Like the name listener, this one is added after the initial selection, so the form is first
    // checked on a user edit.
    comboCategory.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        checkFormIsValid();
      }
    });
    
    // create and hide the decorator 
    fTxtCategoryDecoration = new ControlDecoration(comboCategory, SWT.LEFT|SWT.TOP);
    fTxtCategoryDecoration.setDescriptionText(Messages.SaveGlobalTemplateDialog_ComboCategoryHint);
    fTxtCategoryDecoration.setImage(fieldDecoration.getImage());
    fTxtCategoryDecoration.hide();
    dlgArea.layout(true);
    return dlgArea;
  }
  
  protected void checkFormIsValid() 
  {
      // The name is checked only with UtilsText.isIdentifier; the author and description are never
      // validated.
      boolean validName = UtilsText.isIdentifier(textTemplateName.getText());
      
      // only for cpu bean storage the selected category must begin with the CPU prefix --> category check disabled for device templates
      boolean validCategory = true;
      if (isCpuBean()) {
          // For a CPU bean the category text, typed or chosen, must start with this longer fixed
          // prefix. That is narrower than the "CPU-" filter in getCategories, so some listed
          // categories still fail.
          validCategory = comboCategory.getText().startsWith("CPU-Freescale-");
      }
      // perform decorations
      if (fTxtInstanceDecoration != null) {
        if(!validName)
          fTxtInstanceDecoration.show();
        else 
          fTxtInstanceDecoration.hide();
      }
      if (fTxtCategoryDecoration != null) {
        if(!validCategory)
          fTxtCategoryDecoration.show();
        else 
          fTxtCategoryDecoration.hide();
      }
    valid = validName && validCategory;
    // getButton is dereferenced here, so this needs the button bar to have been created.
    getButton(IDialogConstants.OK_ID).setEnabled(valid);
  }

  private boolean isCpuBean() 
  {
      return cpuBean;
  }
  
  @NonNull
  private static String[] getCategories(@Nullable IComponentHeader header)
  {
      // Keeps the category names whose kind matches the header: CPU categories for a CPU bean and
      // all others for a device, returned sorted.
      Hashtable<String, BeanCategory> categories = BeanManager.getDefault().getCategories();
      if (categories != null && header != null) {
          boolean isCpu = header.isCpuBean();
          // all legal cats
          ArrayList<String> result = new ArrayList<String>();
          for (BeanCategory cat : categories.values()) {
              // The XOR is false when both sides agree. For example, a CPU bean keeps "CPU-Core"
              // and drops "Display"; a device bean does the reverse.
              if (!(isCpu ^ cat.getFullName().startsWith("CPU-"))) {
                  result.add(cat.getFullName());
              }
          }
          // return sorted array of categories
          String[] arr = result.toArray(new String[0]);
          Arrays.sort(arr);
          return arr;
      }
      // With no category table or no header the combo gets an empty array, never null.
      return new String[0];
  }

  private void setContextHelp(Composite dlgArea)
  {
    // Help is attached to the dialog shell, not to the passed composite, under a fixed context id.
    PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.freescale.lorridor.core.ComponentTemplateDlg"); //$NON-NLS-1$
  }
  
  public void setComponent(Comp comp)
  {
    this.comp = comp;
  }
  
  public static void performSaveSettings(Comp comp, Shell shell)
  {
    SaveGlobalTemplateDialog dialog = new SaveGlobalTemplateDialog(shell);
    dialog.setComponent(comp);
    
    // open() blocks until the dialog closes; the values are read even on Cancel but used only on
    // OK.
    int dlgResult = dialog.open();
    String templateName = dialog.getTemplateName();
    String templateDescription = dialog.getTemplateDescription();
    String templateAuthor = dialog.getTemplateAuthor();
    String category = dialog.getCategoryName();
    if(dlgResult == Dialog.OK) {
      try {
        // The CPU flag for the path comes from the component's class, whereas the dialog's
        // category filter uses the header's flag.
        String templateFileName = BeanLoader.getFullPathUserGlobalTemplate(templateName, comp instanceof CPU);
        File f = new File(templateFileName);    
        // A new file is written at once; an existing one only after the user confirms, and
        // declining skips both the save and the created notice.
        if(!f.exists() 
            || MessageDialog.openConfirm(shell, Messages.SaveGlobalTemplateDialog_OverwriteTemplateDialogTitle, 
                Messages.SaveGlobalTemplateDialog_OverwriteTemplateConfirmation) ) {
          // Saves under the fixed version string 01.00 with the entered author, description and
          // category.
          BeanManager.getBeanLoader().saveTemplate(comp, templateFileName, templateAuthor, "01.00", templateDescription, category); //$NON-NLS-1$
          BeanManager.getDefault().objectCreated(templateName, 3);
        }
      } catch (IOException e) {
        // Any IOException in the try block ends in an error box with its message appended; nothing
        // is rethrown.
        MessageDialog.openError(shell, Messages.SaveGlobalTemplateDialog_ErrorSaveTemplateTitle,
            Messages.SaveGlobalTemplateDialog_ErrorSaveTemplateMessage+e.getLocalizedMessage());
      }
    }
  }

  public static boolean performDeleteTemplate(String templateName, boolean cpuTemplate, Shell shell)
  {
    // Uses the same path rule as saving, so cpuTemplate must match the flag used when the template
    // was saved.
    String templateFileName = BeanLoader.getFullPathUserGlobalTemplate(templateName, cpuTemplate);
    File f = new File(templateFileName);
    if(f.exists() ) {
      if(MessageDialog.openConfirm(shell, Messages.SaveGlobalTemplateDialog_DeleteTemplateDialogTitle, 
          MessageFormat.format(Messages.SaveGlobalTemplateDialog_DeleteTemplateConfirmation, templateName)) ) {
        // Returns the result of File.delete; the removal notice below is sent whatever that result
        // is.
        boolean result = f.delete();
        BeanManager.getDefault().objectRemoved(templateName, 3);
        return result;
      }
    } else {
        // With no user file, the application's Templts folder is checked for a template of that
        // name and kind (.cpu or .dev). If it is there, the system-template error is shown;
        // otherwise a not-found error names the user path.
        if (PEApi.getPEApplicationNonNull().fileExists(NullPackageFilter.INSTANCE,
                "Templts" + File.separator + templateName + (cpuTemplate ? ".cpu" : ".dev"))) {
            MessageDialog.openError(shell, Messages.SaveGlobalTemplateDialog_ErrorDeleteTemplateDialogTitle,
                    MessageFormat.format(Messages.SaveGlobalTemplateDialog_DeleteSystemTemplateError, templateName, f.getAbsoluteFile()));
        } else {
            MessageDialog.openError(shell, Messages.SaveGlobalTemplateDialog_ErrorDeleteTemplateDialogTitle,
                    MessageFormat.format(Messages.SaveGlobalTemplateDialog_FileNotFound, f.getAbsoluteFile()));
        }
    }
    // False covers a missing file and a declined confirmation.
    return false;
  }
}
