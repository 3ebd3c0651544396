/*
 * Resolves icon ids to SWT images and JFace image descriptors, caching each one in the core
 * activator's image registry under its id. A string id is a path under the icons folder: a lookup
 * checks the registry first, then the activator class's resources, then the named plug-in, and
 * registers whatever it finds. Integer main-resource codes are mapped to those string ids.
 * Component icons are keyed by a prefix plus the reference's name and repository URL, and are
 * loaded as .bmp files from the repository, a package file or the user's Icons directory. They are
 * made transparent by their top-left pixel and then registered. Tooltip images are chosen by item
 * type, and other objects are adapted to InspItem first.
 */
package com.lorridor.core;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.items.EventItem;
import com.lorridor.core.items.EventName;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.MethodItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.debug.Logging;
import com.lorridor.ui.swt.StreamImageDescriptor;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.runtime.Rap;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Shared access to images.
 * 
 * <p>
 * Contains methods that give access to Processor Expert images.
 * <p>
 * When referencing images use the provided constants, only.  
 * When using these images using a <code>Label</code> since images are continually checked  
 * for disposal and if they are disposed an error is logged, make sure NOT to cache them  
 * into an instance field but ALWAYS reference via <code>getPEImage()</code>.  
 * 
 * <p>
 * Applies only to PE-Eclipse plug-in
 */
public class SharedPEImages {
    /**
     * Put in front of every string id when it is resolved as a class resource or plug-in path, so
     * "pe.gif" is looked up as "/icons/pe.gif".
     */
    @NonNull
    private static final String ICONS_FOLDER = "/icons/";
    /**
     * Registry key prefix for component icons, used by createImageIdForComponentReference and by
     * the deprecated getBeanImageDescriptor(String), so these keys stay apart from plain file ids.
     */
    @NonNull
    private static final String BEAN_IMG_PREFIX = "Bean_img_";

    /**
     * The ID of the Processor Expert image.
     */
    @NonNull
    public static final String IMG_PE_ICON = "pe.gif";
    /**
     * The ID of the more beans image.
     */
    @NonNull
    public static final String IMG_MORE_BEANS = "more.gif";


    // default images

    /**
     * The ID prefix of signal image
     * 
     */
    @NonNull
    public static final String IMG_SIGNAL_PREFIX = "";
    /**
     * The ID of VCC signal image
     * 
     */
    @NonNull
    public static final String IMG_SIGNAL_VCC = "vcc.gif";
    @NonNull
    public static final String IMG_SIGNAL_GND = "gnd.gif";
    @NonNull
    public static final String IMG_SIGNAL_OTHER = "other.gif";

    /**
     * An alias: not-connected signals resolve to the same file and therefore to the same registry
     * entry as IMG_SIGNAL_OTHER.
     */
    @NonNull
    public static final String IMG_SIGNAL_NOT_CONNECTED = IMG_SIGNAL_OTHER;
    @NonNull
    public static final String IMG_SIGNAL_SIGNAL = "signal.gif";
    @NonNull
    public static final String IMG_SIGNAL_ADDR_BUS = "addrbus.gif";
    @NonNull
    public static final String IMG_SIGNAL_DATA_BUS = "databus.gif";
    @NonNull
    public static final String IMG_SIGNAL_ADDR_DATA_BUS = "addrdata.gif";
    @NonNull
    public static final String IMG_SIGNAL_CHIP_SELECT = "chipselect.gif";
    @NonNull
    public static final String IMG_SIGNAL_CONTROL_BUS = "ctrlbus.gif";

    // additional images
    @NonNull
    public static final String IMG_PROPERTY_PROPERTY = "property.gif";
    @NonNull
    public static final String IMG_PROPERTY_METHOD = "method.gif";
    @NonNull
    public static final String IMG_PROPERTY_EVENT = "event.gif";
    @NonNull
    public static final String IMG_PROPERTY_ISR = "isr.gif";
    /**
     * Private fallback icon that getBeanImage returns whenever a component's own icon cannot be
     * resolved or loaded.
     */
    @NonNull
    private static final String IMG_USER_BEAN = "user.gif";

    @NonNull
    public static final String IMG_CONFIGURATION = "configuration.gif";
    @NonNull
    public static final String IMG_SEARCH = "search.gif";

	/**
	 * Ids with a subfolder resolve below the icons folder, for example
	 * "/icons/decorators/disabled.gif".
	 */
	@NonNull
	public static final String DECORATOR_DISABLED = "decorators/disabled.gif";
	@NonNull
	public static final String DECORATOR_ENABLED = "decorators/enabled.gif";
	@NonNull
	public static final String DECORATOR_ENABLED_RO = "decorators/enabled_ro.gif";
	@NonNull
	public static final String DECORATOR_ERROR = "decorators/error.gif";
	@NonNull
	public static final String DECORATOR_ERROR_16 = "decorators/error16.gif";
	@NonNull
	public static final String RAP_DECORATOR_ERROR_24 = "decorators/rap_error24.gif";
	@NonNull
	public static final String DECORATOR_CODE_FREEZE = "decorators/gen_freeze.gif";
	/**
	 * An alias of the freeze decorator, so both ids share one registry entry.
	 */
	@NonNull
	public static final String DECORATOR_CODE_SMART = DECORATOR_CODE_FREEZE;
	@NonNull
	public static final String IMG_ERROR = "error.gif";
    @NonNull
    public static final String IMG_UNSUPPORTED_COMPONENT = "unsupported.gif";
    @NonNull
    public static final String IMG_UNLOADED_HEADER = "unloaded_component_icon.gif";
    
    @NonNull
    public static final String BUTTON_CANCEL = "buttons/close_cancel.gif";
    @NonNull
    public static final String BUTTON_OPEN = "buttons/fileopen.gif";
    @NonNull
    public static final String BUTTON_SAVE = "buttons/filesave.gif";
    @NonNull
    public static final String BUTTON_OK = "buttons/ok.gif";
    @NonNull
    public static final String BUTTON_NO = "buttons/no.gif";
    @NonNull
    public static final String AUTOMATIC_ON = "automatic_on.gif";
    @NonNull
    public static final String AUTOMATIC_OFF = "automatic_off.gif";
    @NonNull
	public static final String AUTOMATIC_SMALL_ON = "automatic_small_on.gif";
    @NonNull
    public static final String RADIX_BUTTON_2 = "radix_button_2.gif";
    @NonNull
    public static final String RADIX_BUTTON_8 = "radix_button_8.gif";
    @NonNull
    public static final String RADIX_BUTTON_10 = "radix_button_10.gif";
    @NonNull
    public static final String RADIX_BUTTON_16 = "radix_button_16.gif";
    @NonNull
    public static final String RAP_CHECKBOX_CHECKED_ENABLED = "checkbox_checked_enabled.gif";
    @NonNull
    public static final String RAP_CHECKBOX_CHECKED_DISABLED = "checkbox_checked_disabled.gif";
    @NonNull
    public static final String RAP_CHECKBOX_UNCHECKED_ENABLED = "checkbox_unchecked_enabled.gif";
    @NonNull
    public static final String RAP_CHECKBOX_UNCHECKED_DISABLED = "checkbox_unchecked_disabled.gif";
    
    @NonNull
    public static final String BOARD_CONFIGURATION = "board.gif";
    @NonNull
    public static final String ACTIVE_FILTER = "active_filter.gif";
    @NonNull
    public static final String FILTER = "filter.gif";
    @NonNull
    public static final String IMG_ROTATE = "rotate.gif";

	/**
	 * Same path as DECORATOR_DISABLED, so both constants share one cached image.
	 */
	@NonNull
	public static final String MAINRES_DECORATOR_DISABLED = "decorators/disabled.gif";
	@NonNull
	public static final String MAINRES_DISABLED = "mainres/disabled.gif";
	@NonNull
	public static final String MAINRES_PRESC_SELECT = "mainres/presc_select.gif";
	@NonNull
	public static final String MAINRES_PRESC_JOIN = "mainres/presc_join.gif";
	@NonNull
	public static final String MAINRES_PRESC_CLK_SRC = "mainres/presc_clk_src.gif";
	@NonNull
	public static final String MAINRES_PRESC_DISTRIB = "mainres/presc_distrib.gif";
	@NonNull
	public static final String MAINRES_PRESC = "mainres/presc.gif";
	@NonNull
	public static final String MAINRES_PRESC_CONST = "mainres/presc_const.gif";
	@NonNull
	public static final String MAINRES_PRESC_MUL = "mainres/presc_mul.gif";
	@NonNull
	public static final String MAINRES_PRESC_MUL_CONST = "mainres/presc_mul_const.gif";

	/**
	 * Integer codes that getPEImage(int) accepts; each one is translated to the MAINRES_ path
	 * constant with the matching name.
	 */
	public static final int MAINRES_DISABLED_ICON = 16;
	public static final int MAINRES_PRESC_SELECT_ICON = 49;
	public static final int MAINRES_PRESC_JOIN_ICON = 50;
	public static final int MAINRES_PRESC_CLK_SRC_ICON = 51;
	public static final int MAINRES_PRESC_DISTRIB_ICON = 52;
	public static final int MAINRES_PRESC_ICON = 53;
	public static final int MAINRES_PRESC_CONST_ICON = 54;
	public static final int MAINRES_PRESC_MUL_ICON = 55;
	public static final int MAINRES_PRESC_MUL_CONST_ICON = 56;
	
    /**
     * Reads the pixel value at (0,0) and marks it as the transparent pixel, so every pixel with
     * the corner's value becomes see-through. The first getImageData copy only supplies that
     * value, and the second is changed and used to build a new Image with a null device. The
     * source image is not disposed here, and the caller receives the new image. In a RAP session
     * the data type is set to IMAGE_UNDEFINED before the copy is built.
     */
    public static Image makeTransparentImage(Image sourceImage) {
		final int pixel = sourceImage.getImageData().getPixel(0, 0);
		final ImageData data = sourceImage.getImageData();
		data.transparentPixel = pixel;
		if(Rap.isActive()) {
		    data.type = SWT.IMAGE_UNDEFINED;
		}

		Image img_transparent = new Image(null, data);
		return img_transparent;
	}

    /**
     * Same lookup order as getPEImage(String), but returns the descriptor instead of an image.
     * Returns null when getting the registry throws an Error or when resolving the resource throws
     * an Exception.
     */
    public static ImageDescriptor getPEImageDescriptor(String imageId) {
        // old behaviour when plugin is not accessible - returns null
        ImageRegistry imr = null;
        try {
            imr = PECoreActivator.getDefault().getImageRegistry();
        } catch (Error e) {
            return null;
        }
        ImageDescriptor im = imr.getDescriptor(imageId);
        if (im != null) {
            return im;
        }
        URL url = null;
        try {
            // Resolved against the activator's class, so the absolute "/icons/..." path is
            // searched by that class's loader.
            url = PECoreActivator.getDefault().getClass().getResource(ICONS_FOLDER + imageId);
            if (url != null) {
                ImageDescriptor image = ImageDescriptor.createFromURL(url);
                // The descriptor is registered before the registry's entry is read back, so later
                // calls with the same id return at the cache check above.
                imr.put(imageId, image);
                return imr.getDescriptor(imageId);
            } else {
                // Reached only when the class resource lookup found nothing; the plug-in with this
                // id is asked for the same relative path.
                ImageDescriptor image = PECoreActivator.imageDescriptorFromPlugin(
                        "com.freescale.lorridor.core", ICONS_FOLDER + imageId);
                imr.put(imageId, image);
                return imr.getDescriptor(imageId);
            }
        } catch (Exception e) {
            return null;
        }
    }

	/**
	 * Maps a main-resource code to its path id and loads it through getPEImage(String). For
	 * example, 53 becomes MAINRES_PRESC, which is "mainres/presc.gif"; any code not listed returns
	 * null.
	 */
	public static Image getPEImage(int imageId) {
    	switch(imageId) {
    	case MAINRES_DISABLED_ICON:
    		return getPEImage(MAINRES_DISABLED);
    	case MAINRES_PRESC_SELECT_ICON:
    		return getPEImage(MAINRES_PRESC_SELECT);
    	case MAINRES_PRESC_JOIN_ICON:
    		return getPEImage(MAINRES_PRESC_JOIN);
    	case MAINRES_PRESC_CLK_SRC_ICON:
    		return getPEImage(MAINRES_PRESC_CLK_SRC);
    	case MAINRES_PRESC_DISTRIB_ICON:
    		return getPEImage(MAINRES_PRESC_DISTRIB);
    	case MAINRES_PRESC_ICON:
    		return getPEImage(MAINRES_PRESC);
    	case MAINRES_PRESC_CONST_ICON:
    		return getPEImage(MAINRES_PRESC_CONST);
    	case MAINRES_PRESC_MUL_ICON:
    		return getPEImage(MAINRES_PRESC_MUL);
    	case MAINRES_PRESC_MUL_CONST_ICON:
    		return getPEImage(MAINRES_PRESC_MUL_CONST);
    	default:
    		return null;
    	}
    }
    @Nullable
    public static Image getPEImage(@NonNull String imageId) {
        ImageRegistry imr = PECoreActivator.getDefault().getImageRegistry();

        // ImageRegistry.get builds the image from a registered descriptor on demand, so a
        // registered id hits here.
        Image im = imr.get(imageId);
        if (im != null) {
            return im;
        }
        URL url = null;
        try {
            url = PECoreActivator.getDefault().getClass().getResource(ICONS_FOLDER + imageId);
            if (url != null) {
                ImageDescriptor image = ImageDescriptor.createFromURL(url);
                imr.put(imageId, image);
                return imr.get(imageId);
            } else {
                ImageDescriptor image = PECoreActivator.imageDescriptorFromPlugin(
                        "com.freescale.lorridor.core", ICONS_FOLDER + imageId);
                imr.put(imageId, image);
                return imr.get(imageId);
            }
        } catch (Exception e) {
            // Any exception from URL lookup, registration or image creation gives null instead of
            // a fallback icon.
            return null;
        }

    }

    static String createImageIdForComponentReference(IComponentReference reference) {
        // Name and repository URL together form the key, so components with the same name from
        // different repositories get separate registry entries. For example, name "Timer" becomes
        // "Bean_img_Timer" followed by the URL text.
        return SharedPEImages.BEAN_IMG_PREFIX + reference.getName() + reference.getRepository().getURL();
    }
    
    /**
     * return tool tip image of provided object
     * 
     * @param object instance of object
     * @return image instance
     */
    @Nullable
    public static Image getToolTipImage(Object object) {

        // The checks run in this order and the first type that matches decides the icon.
        if (object instanceof MethodItem) {
            return getPEImage(SharedPEImages.IMG_PROPERTY_METHOD);
        } else if (object instanceof EventItem) {
            return getPEImage(SharedPEImages.IMG_PROPERTY_EVENT);
        } else if (object instanceof EventName) {
            return getPEImage(SharedPEImages.IMG_PROPERTY_ISR);
        } else if (object instanceof InspItem) {
            return getPEImage(SharedPEImages.IMG_PROPERTY_PROPERTY);
        } else if (object instanceof Configuration) {
			return getPEImage(SharedPEImages.IMG_CONFIGURATION);
        } else if (object instanceof Bean) {
            Bean bean = (Bean) object;
            if (bean.isUnsupported()) {
                return getPEImage(SharedPEImages.IMG_UNSUPPORTED_COMPONENT);
			}
			return getBeanImage(bean.getComponentReference());
        } else if (object instanceof UserFolder) {
			// Folders use the workbench's shared folder image, which requires a running workbench.
			final IWorkbench workbench = PlatformUI.getWorkbench();
			final ISharedImages sharedImages = workbench.getSharedImages();
			return sharedImages.getImage(ISharedImages.IMG_OBJ_FOLDER);
        } else {
            // For any other object, an InspItem is first sought through IAdaptable.getAdapter and
            // then through the platform adapter manager. The recursive call receives an InspItem,
            // so it is settled by one of the type branches above rather than adapting again.
            InspItem item = null;
            if (object instanceof InspItem) {
                item = (InspItem) object;
            } else if (object instanceof IAdaptable) {
                item = ((IAdaptable) object).getAdapter(InspItem.class);
            }
            
            if (item == null) {
                // Consulted only when direct adaptation gave nothing, which includes objects that
                // are not IAdaptable.
                IAdapterManager adapterManager = Platform.getAdapterManager();
                item = adapterManager.getAdapter(object, InspItem.class);
            }
            if (item != null) {
                return getToolTipImage(item);
            }
            return null;
        }
    }

    /**
     * Preserved for plugins built over old API.
     * 
     * <p>
     * Always gives the default user component icon.
     */
    @Deprecated
    public static Image getBeanImage(IComponentHeader header) {
        // With assertions enabled, every call stops here with an AssertionError.
        assert false;
        return getPEImage(IMG_USER_BEAN);
    }

    /**
     * Preserved for plugins built over old API.
     * 
     */
    @Deprecated
    public static ImageDescriptor getBeanImageDescriptor(String beanType) {
        // Only looks up descriptors already registered under the prefix plus the bean type and
        // never loads anything. Component references register under prefix, name and URL, so a hit
        // needs a key of exactly that form.
        ImageRegistry imr = PECoreActivator.getDefault().getImageRegistry();
        ImageDescriptor im = imr.getDescriptor(BEAN_IMG_PREFIX + beanType);
        if (im != null) {
            return im;
        }
        return null;
    }

    /**
     * Gives image descriptor associated with a given bean. If bean doesn't define the icon the default one is returned. If
     * resolving bean's icon file is impossible, default icon is retuned. This method doesn't consider reference's availability
     * to be loaded. This method is using missing package manager to retrieve external beans.
     * 
     * @see #getBeanImage(IComponentReference)
     * @see #getPEImageDescriptor(String)
     */
    public static ImageDescriptor getBeanImageDescriptor(@NonNull IComponentReference reference) {
        // On a cache miss, getBeanImage is called to load and register the icon, and then the
        // descriptor is read again. When getBeanImage takes a fallback path (unsupported
        // component, missing header, missing file or load failure), nothing is registered under
        // this key, so the second lookup can still return null.
        ImageRegistry imr = PECoreActivator.getDefault().getImageRegistry();
        String registryId = createImageIdForComponentReference(reference);
        ImageDescriptor im = imr.getDescriptor(registryId);
        if (im != null) {
            return im;
        }
        // ensure that IComponentReference's image is already registered
        getBeanImage(reference);
        return imr.getDescriptor(registryId);
    }

    /**
     * Gives image associated with a given bean. If bean doesn't define the icon the default one is returned. If resolving
     * bean's icon file is impossible, default icon is returned. This method doesn't consider reference's availability to be
     * loaded. This method is using missing package manager to retrieve external beans.
     */
    @Nullable
    public static Image getBeanImage(@NonNull final IComponentReference reference) {
        // special image for unsupported components
        if (reference.isUnsupported()) {
            // Checked before the header is read, so unsupported components never reach the file
            // lookups below.
            return getPEImage(SharedPEImages.IMG_UNSUPPORTED_COMPONENT);
        }
        IComponentHeader header = reference.getComponentHeader();
        if (header == null) {
            // this should not happen but in case of to avoid NPE
            return getPEImage(SharedPEImages.IMG_USER_BEAN);
        }
        ImageRegistry imr = null;
        try {
            imr = PECoreActivator.getDefault().getImageRegistry();
        } catch (ArrayIndexOutOfBoundsException e) {
            // Unlike the other failure paths, this one returns null rather than the default user
            // icon.
            return null;
        }
        
        String registryId = createImageIdForComponentReference(reference);
        Image im = imr.get(registryId);
        if (im != null) {
            return im;
        }

        String lookupDirectory = reference.getRepository().getLocalPath();

        // Example: a CPU component with type "T" and icon "I" gives CPUs/T/I.bmp, and a non-CPU
        // component gives Beans/T/I.bmp. For a template, the requested type replaces the type in
        // the path.
        String relIconPath = (header.isCpuBean() ? "CPUs" : "Beans") + File.separator
                + (header.isTemplate() ? header.getRequestedType() : header.getType()) + File.separator + header.getIcon()
                + ".bmp";

        String fileName = lookupDirectory + File.separator + relIconPath;
        File f = new File(fileName);
        StreamImageDescriptor packageImageDescr = null;
        // The sources are tried in order: the file in the repository's local path, then the same
        // relative path through PEApi with the repository's package filter, then the user's Icons
        // directory.
        if (!f.exists()) {
            // try to lookup resource in missing package. Note: In case of creating image for component
            // with template file Requested type MUST be used
            if (PEApi.getPEApplicationNonNull().fileExists(reference.getRepository().getPackageFilter(), relIconPath)) {
                // The stream is fetched from PEApi only when createImage is called, and again on
                // each call.
                packageImageDescr = new StreamImageDescriptor() {
                    @Override
                    public InputStream getStream() {
                        return PEApi.getPEApplicationNonNull().getSystemFile(
                                reference.getRepository().getPackageFilter(), relIconPath);
                    }
                };
            }
            if (packageImageDescr == null) {
                // try to get icon from user's Icon directory
                fileName = PEConfiguration.ConfigDirectory + File.separator + "Icons" + File.separator
                        + header.getIcon() + ".bmp";
                f = new File(fileName);
                if (!f.exists()) {
                    // Only a non-empty icon name counts as a missing file. The message is logged
                    // just in debug mode, and only the first time that text is reported, so
                    // repeated lookups don't flood the console.
                    if (!"".equals(header.getIcon())) { // component defines an icon but its file is not present
                        String message = UtilsText.safeString(MessageFormat.format(
                                "Icon \"{0}\" for component {1} could not be found. Default will be used", header.getIcon(),
                                header.getRequestedType()));
                        if (PEDebug.isFSLdebug() && Logging.isMessageReportedFirstTime(message)) {
                            Logging.logConsole(message, "com.freescale.lorridor.core");
                        }
                    }
                    // The default icon is returned without registering the component key, so the
                    // next call searches the files again.
                    return getPEImage(SharedPEImages.IMG_USER_BEAN);
                }
            }
        }
        // At this point fileName points at an existing file (repository or user Icons path) unless
        // the package descriptor was built, which is used instead.
        Object o = (packageImageDescr != null ? (Object) packageImageDescr : (Object) ImageDescriptor.createFromFile(null,
                fileName));
        Image img_transparent = null;
        try {
			// createImage can return null. A package icon then falls back to the default icon,
			// while a file icon is retried through the SWT Image constructor on the current
			// display.
			Image image = ((ImageDescriptor) o).createImage();
			if(image == null) {
				if(packageImageDescr != null) { // icon is in missing package and could not be retrieved
					return getPEImage(SharedPEImages.IMG_USER_BEAN); // use default icon
				} // try loading the icon file directly
				image = new Image(Display.getCurrent(), fileName);
			}
            // The transparent copy is what gets cached; the intermediate image is not disposed
            // here.
            img_transparent = makeTransparentImage(image);
        } catch (Exception ex) {
            // The error is logged and the default icon is used. Nothing is registered, so later
            // calls try loading again.
            PECoreActivator.logError(ex);
            return getPEImage(SharedPEImages.IMG_USER_BEAN);
        }
        // After registration, later calls for the same reference return at the registry check near
        // the top of this method.
        imr.put(registryId, img_transparent);
        return imr.get(registryId);
    }

}
