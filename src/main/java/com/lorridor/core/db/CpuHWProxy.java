/*
 * Caches a microcontroller's hardware description, which it requests from the project as XML
 * elements, and hands it out through getters. Each cached getter first calls checkValidData with
 * its section's bit. Sections not yet valid are fetched through getValidData, parsed by
 * loadCpuInfo into fields, and then marked in validData. Project change, add, delete and reload
 * events clear every bit, so the next getter fetches again. Queries such as DB version,
 * allocatable resources, init variants and the peripheral for a component go to the project on
 * every call and are not cached.
 */
package com.lorridor.core.db;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.IComponent;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.PEProjectEventsAdapter;
import com.lorridor.core.ProjectPE;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

/**
 * Receives project events through PEProjectEventsAdapter and uses them only to drop cache
 * validity.
 */
public class CpuHWProxy extends PEProjectEventsAdapter implements
		ICpuHWProxy {
	/**
	 * Tag names of XML children and request commands. PeripheralsForInit serves both as the
	 * request passed to getProjectInfo and as the child element that loadCpuInfo looks for.
	 */
	@NonNull
	private final static String MCU_NODE_PERIPHERALS_FOR_INIT = "PeripheralsForInit";
	@NonNull
	private static final String PERIPH_SUB_NAME = "SubName";
	@NonNull
	private static final String PERIPH_STRUCTURE = "Structure";
	@NonNull
	private static final String PERIPH_HINT = "Hint";
	@NonNull
	private static final String PERIPH_NAME = "Name";
	@NonNull
	private static final String PERIPH_ALLOC_COMPONENT = "CompID";
	@NonNull
	private static final String PERIPH_ALLOC_SIGNAL = "Signal";
	@NonNull
	private static final String MCU_CPU_STRUCTURE = "CPU_Structure";
	@NonNull
	private static final String MCU_NODE_PINS_CONFIGURATION = "Pins";
	@NonNull
	private final static String MCU_NODE_CPU_PACKAGE = "CpuPackage";
	@NonNull
	private final static String MCU_NODE_CPU_BLOCK_DIAG = "blockdiagram";
	@NonNull
	private final static String MCU_NODE_MEMORY_MAP = "MemoryMap";
	@NonNull
	private final static String MCU_NODE_DB_VERSION = "DBVersion";
	@NonNull
	private static final String MCU_NODE_DEVICE_ALLOCATION = "DeviceAllocation";
	@NonNull
	private static final String MCU_NODE_PERIPHERAL = "Peripheral";


	/**
	 * One bit per cached section. MASK_VALID_ALL is 1+2+4+8+16 = 0x1F, so it covers all five
	 * sections.
	 */
	protected static final int MASK_VALID_NOTHING = 0;
	protected static final int MASK_VALID_PINS_AND_PERIPH = 1;
	protected static final int MASK_VALID_BLOCK_DIAGRAM = 1 << 1;
	protected static final int MASK_VALID_MEMORY_MAP = 1 << 2;
	protected static final int MASK_VALID_PACKAGE = 1 << 3;
	protected static final int MASK_VALID_PERIPHERAL_INIT_REGS = 1 << 4;
	protected static final int MASK_VALID_ALL = 0x1F;

	/**
	 * Bits of sections already loaded. Writes happen under the object lock, while isValidData
	 * reads it without the lock, so it is volatile.
	 */
	private volatile int validData = 0;

	/**
	 * ORs bits in, so sections accumulate. For example, 0b00001 combined with mask 0b00100 gives
	 * 0b00101.
	 */
	private synchronized void setValidData(int mask) {
		validData |= mask;
	}

	@Override
	public synchronized void invalidate() {
		// Only the validity bits are cleared. Cached fields keep their old objects until a later
		// fetch of that section replaces them.
		validData = MASK_VALID_NOTHING; 
	}

	/**
	 * True only when every bit of mask is set. With validData 0b00101, mask 0b00100 gives true but
	 * mask 0b00110 gives false. A mask of 0 always gives true.
	 */
	protected boolean isValidData(int mask) {
		if ( (validData & mask) == mask)
			return true;
		else 
			return false;
	}

	/**
	 * Stays null until setProject runs. Most methods dereference it without a check, so a project
	 * must be set before any query.
	 */
	private ProjectPE projectPE = null;

	protected Hashtable<String, ICPUPeripheral> peripheries;
	protected Hashtable<String, ICpuPin> pins;
	protected Hashtable<String, ICpuPin> pinDefaultNameMap;
	protected CPUPackage cpuPackage;
	private Element blockDiag;
	private Element memoryMap;

	protected boolean onlyForPackage = true;

	@NonNull
	private static final String UNKNOWN_CPU_INFORMATION_REQUEST_COMMAND = "Unknown CPU information request command!";

	private String[] peripheralInitDevices;
	
	/**
	 * The getter reports an empty string here as null.
	 */
	@Nullable
	private String peripheralConfigRegs = null;
	
	/**
	 * Runs only under the lock taken by checkValidData. For each section, mask & ~validData keeps
	 * bits that were asked for but are not yet valid. For example, mask 0b10001 with validData
	 * 0b00001 leaves 0b10000, so only the init list is fetched. When a request returns null, or
	 * the project is closing, the bit stays clear and the next call tries again.
	 */
	private void getValidData(int mask) {
		Element el;
		
		if ( projectPE.isProjectClosing() )
			return;

		// Only sections not yet marked valid are fetched. Sub-peripheral links are rebuilt only
		// after pins and peripherals arrived and are marked valid.
		if ( ((mask & ~validData) & MASK_VALID_PINS_AND_PERIPH) > 0) {
			el = projectPE.getProjectInfo("CpuPins", null);
			if (el != null) {
				loadCpuInfo(el);
				setValidData(MASK_VALID_PINS_AND_PERIPH);
				// Runs after the bit is set. Otherwise the getDevice calls inside would find the
				// section invalid and fetch it again from within this fetch.
				connectPinsAndPeripheries();
			}
		}
		
		if ( ((mask & ~validData) & MASK_VALID_PERIPHERAL_INIT_REGS) > 0) {
			el = projectPE.getProjectInfo(MCU_NODE_PERIPHERALS_FOR_INIT, null);
			if (el != null) {
				loadCpuInfo(el);
				setValidData(MASK_VALID_PERIPHERAL_INIT_REGS);
			}
		}

		if ( ((mask & ~validData) & MASK_VALID_BLOCK_DIAGRAM) > 0) {
			el = projectPE.getProjectInfo("CpuBlockDiagram", null);
			if (el != null) {
				loadCpuInfo(el);
				setValidData(MASK_VALID_BLOCK_DIAGRAM);
			}
		}

		if ( ((mask & ~validData) & MASK_VALID_PACKAGE) > 0) {
			el = projectPE.getProjectInfo(MCU_NODE_CPU_PACKAGE, null);
			if (el != null) {
				loadCpuInfo(el);
				setValidData(MASK_VALID_PACKAGE);
			}
		}

		if ( ((mask & ~validData) & MASK_VALID_MEMORY_MAP) > 0) {
			el = projectPE.getProjectInfo(MCU_NODE_MEMORY_MAP, null);
			if (el != null) {
				loadCpuInfo(el);
				setValidData(MASK_VALID_MEMORY_MAP);
			}
		}
	}


	/**
	 * Not cached: it asks the project on every call. It returns an empty string when there is no
	 * response or no DBVersion child.
	 */
	@Override
	@NonNull public String getDbVersion() {
		Element el;
		el = projectPE.getProjectInfo("GetDBVersion", null);
		String ret = null;
		if (el != null && el.getChildText(MCU_NODE_DB_VERSION) != null) {
			ret = el.getChildText(MCU_NODE_DB_VERSION);
		}

		if (ret != null)
			return ret;
		else
			return "";
	}

	/**
	 * verifies & optimize point from sub peripheries to this peripheries
	 */
	protected void connectPinsAndPeripheries() {
		ICPUPeripheral periph;
		ICPUDeviceAllocable[] devices;
		String[] names;
		if (peripheries == null)
			return;
		Iterator<ICPUPeripheral> it = peripheries.values().iterator();

		while (it.hasNext()) {
			periph = it.next();
			names = periph.getSubPeripheralNames();
			devices = new ICPUDeviceAllocable[names.length];

			for (int i=0; i<names.length; i++) {
				// getDevice re-enters checkValidData. This is fine because the lock is reentrant
				// and pins and peripherals are already marked valid, so nothing is fetched again.
				devices[i] = this.getDevice(names[i]);
			}

			((CPUPeripheral)periph).setSubPeripherals(devices);
			devices = periph.getSubPeripherals();
		}
	}




	/**
	 * Synchronized so that only one thread fetches at a time. Every cached getter calls this
	 * before it reads its field.
	 */
	private synchronized void checkValidData(int mask) {
		if (!isValidData(mask)) {
			getValidData(mask);
		}
	}

	/**
	 * Gives false for any input here. It is protected, so subclasses can supply their own answer.
	 */
	protected boolean getPeripheriesUsage(Collection<? extends ICPUDeviceAllocable> periphs) {
		return false;
	}


	/**
	 * Looks at every known child, so one response can fill several sections. A Result holding the
	 * unknown-command text only logs an error and parsing goes on. Each field is replaced only
	 * when its child is present.
	 */
	private void loadCpuInfo(Element element) {
		Element subResult;
		Element config = null;
		subResult = element.getChild("Result");
		if (subResult != null){
			if (UNKNOWN_CPU_INFORMATION_REQUEST_COMMAND.equals(subResult.getValue())) {
			    PECoreActivator.logAppend(IStatus.ERROR, "Not supported function by server");
			}
		}

		config = element.getChild(MCU_NODE_PERIPHERALS_FOR_INIT);
		if (config != null) {
			Element el;
			Vector<String> initPeriph = new Vector<String>();
			List<Element> children = config.getChildren(MCU_NODE_PERIPHERAL);
			Iterator<Element> it = children.iterator();
			while ( it.hasNext() ) {				
				el = it.next();
				initPeriph.add(el.getText());
			}
			// Builds a new array in document order, replacing the previous list as a whole.
			peripheralInitDevices = initPeriph.toArray(new String[0]);
		}

		config = element.getChild(MCU_NODE_CPU_PACKAGE);
		if (config != null) {
			cpuPackage = loadCPUPackage(config);
		}

		config = element.getChild(MCU_NODE_CPU_BLOCK_DIAG);
		if (config != null) {
			// Cloned so the kept copy is detached from the response document.
			blockDiag = (Element) config.clone();
		}

		config = element.getChild(MCU_NODE_MEMORY_MAP);
		if (config != null) {
			memoryMap = (Element) config.clone();
		}
	}		

	/**
	 * Every numeric child is required. A missing child makes getChildText return null, which makes
	 * Integer.parseInt throw NumberFormatException and Double.parseDouble throw
	 * NullPointerException. Pin 1 position and both orientations are fixed here rather than read.
	 */
	private static CPUPackage loadCPUPackage(Element element) {

		CPUPackage cpupackage = new CPUPackage();
		cpupackage.packageType = Integer.parseInt(element
				.getChildText("PcgType"));
		cpupackage.packageWidth = Double.parseDouble(element
				.getChildText("PcgWidth"));
		cpupackage.packageHeight = Double.parseDouble(element
				.getChildText("PcgHeight"));
		cpupackage.horizontalPinCount = Integer.parseInt(element
				.getChildText("NPinsHoriz"));
		cpupackage.verticalPinCount = Integer.parseInt(element
				.getChildText("NPinsVert"));
		cpupackage.chamferLB = Double.parseDouble(element
				.getChildText("PcgLB"));
		cpupackage.chamferRB = Double.parseDouble(element
				.getChildText("PcgRB"));
		cpupackage.chamferLT = Double.parseDouble(element
				.getChildText("PcgLT"));
		cpupackage.chamferRT = Double.parseDouble(element
				.getChildText("PcgRT"));
		cpupackage.pin1Position = CPUPackage.Pin1Position.ppEDGE;
		cpupackage.pin1Side = CPUPackage.Orientation.orUp;
		cpupackage.pinWidth = Double.parseDouble(element
				.getChildText("PinWdth"));
		cpupackage.pinLength = Double.parseDouble(element
				.getChildText("PinLen"));
		cpupackage.pin2pinHoriz = Double.parseDouble(element
				.getChildText("Pin2PinHoriz"));
		cpupackage.pin2pinVert = Double.parseDouble(element
				.getChildText("Pin2PinVert"));
		cpupackage.pin2edgeHoriz = Double.parseDouble(element
				.getChildText("Pin2EdgeHoriz"));
		cpupackage.pin2edgeVert = Double.parseDouble(element
				.getChildText("Pin2EdgeVert"));
		cpupackage.signSide = CPUPackage.Orientation.orUp;
		cpupackage.signSize = Double.parseDouble(element
				.getChildText("Sign_Size"));
		return cpupackage;
	}

	@NonNull private static final String PIN_COORDINATES = "Coordinates";
	@NonNull private static final String PIN_INDEX = "Index";
	@NonNull private static final String PIN_HINT = "Hint";
	@NonNull private static final String PIN_NAME = "Name";

	/**
	 * The Name child is required, because el is dereferenced directly. The id is set to the same
	 * text as the name, and Index must parse as an int.
	 */
	public void loadPin(CpuPin pin, Element elementItem) {
		Element el = elementItem.getChild(PIN_NAME);

		pin.setName(el.getText());

		pin.setId(pin.getName());
		pin.setHint(elementItem.getChildText(PIN_HINT));
		pin.setIndex(Integer.parseInt(elementItem.getChildText(PIN_INDEX)));
		pin.setCoords(elementItem.getChildText(PIN_COORDINATES));
	}

	@NonNull private static final String BLOCK = "Block";
	@NonNull private static final String AREA_NAME = "AreaName";

	@NonNull private static final String BLOCK_USED_BLOCK = "UsedBlock";
	@NonNull private static final String BLOCK_USED = "Used";
	@NonNull private static final String BLOCK_HINT = "Hint";
	@NonNull private static final String BLOCK_DISPLAY_TYPE = "DisplayType"; 

	@NonNull private static final String BLOCK_TYPE = "Type";
	@NonNull private static final String BLOCK_WORD_SIZE = "WordSize";
	@NonNull private static final String BLOCK_SIZE = "Size";
	@NonNull private static final String BLOCK_ADDRESS = "Address";

	/**
	 * Leaves the project unset, so setProject must be called before any query.
	 */
	public CpuHWProxy() {
		super();
	}

	public CpuHWProxy(ProjectPE project) {
		super();
		setProject(project);
	}

	@Override
	public Collection<ICPUPeripheral> getPeripheries(int filter) {
		checkValidData(MASK_VALID_PINS_AND_PERIPH);
		if (peripheries == null)
			return null;
		return filterPeripheries(peripheries.values(), filter);
	}

	/**
	 * Only bit 0 of filter is tested. Filter 3 keeps only peripherals visible on the package.
	 * Filter 2 is nonzero, so it still builds a new list, but that list keeps every entry.
	 */
	protected Collection<ICPUPeripheral> filterPeripheries(Collection<ICPUPeripheral> list, int filter) {
		if (filter == 0)
			return list;
		ArrayList<ICPUPeripheral> filteredList;
		boolean add;
		filteredList = new ArrayList<ICPUPeripheral>(list.size());
		for (ICPUPeripheral periph : list) {
			add = true;
			// bit 0: keep only peripherals visible on the package
			if ( (filter & 1) > 0 )
				add &= periph.isVisibleOnPackage();

			if (add)
				filteredList.add(periph);
		}
		return filteredList;
	}

	@Override
	public List<ICPUPeripheral> getPeripheriesSorted(int filter) {
		if (peripheries == null)
			return null;

		Collection<ICPUPeripheral> prphCollection = getPeripheries(filter);
		ArrayList<ICPUPeripheral> sorted = new ArrayList<ICPUPeripheral>(prphCollection);
		// Sorts by ascending category, then by name. For categories 2 and 5 the difference is -3,
		// so the category-2 peripheral comes first. Null entries compare as equal to anything.
		Collections.sort(sorted, 
				new Comparator<ICPUPeripheral>() {
					public int compare(ICPUPeripheral arg0, ICPUPeripheral arg1) {
						int categoryDiff;

						if (arg0 == null || arg1 == null)
							return 0;

						categoryDiff = arg0.getCategory() - arg1.getCategory();

						return (categoryDiff != 0) ? categoryDiff :
							arg0.getName().compareTo(arg1.getName());
					}
				}
		);

		return sorted;
	}


	@Override
	public Collection<AllocResource> getAllocatableResources(CPU cpu) {
		Element structElement, el, result, stringElement;
		ArrayList<AllocResource> ret;
		AllocResource group;
		AllocResource resource;
		String name, hint;

		if ( projectPE.isProjectClosing() )
			return null;

		structElement = projectPE.getProjectInfo("UsedResourcesStructure",
				String.valueOf(cpu.getCompID()));

		if (structElement != null) {
			result = structElement.getChild("Result");
			if (result == null)
				return null;

			result = result.getChild("UsedPeripheralsStructure");
			if (result == null)
				return null;

			ret = new ArrayList<AllocResource>();
			Iterator<Element> it = result.getChildren("Group").iterator();
			while (it.hasNext()) {
				stringElement = it.next();
				//groups
				group = new AllocResource();
				name = stringElement.getChildText("Name");
				hint = stringElement.getChildText("Hint");
				group.setName(name);
				group.setHint(hint);
				group.setGroup(true);
				ret.add(group);
				Iterator<Element> itResource = stringElement.getChildren("Item").iterator();
				while (itResource.hasNext()) {
					el = itResource.next();
					resource = new AllocResource();
					name = el.getChildText("ItemName");
					hint = el.getChildText("Hint");
					resource.setName(name);
					resource.setHint(hint);
					// Only the text "true", ignoring case, counts as true. A missing Value child
					// gives false.
					resource.setValue ("true".equalsIgnoreCase(el.getChildText("Value")));
					resource.setGroup(false);
					group.getChildren().add(resource);
				}
			}
			return ret;
		}
		return null;
	}

	@Override
	public String[] getPeripheralsForInitialization() {
		checkValidData(MASK_VALID_PERIPHERAL_INIT_REGS);
		// Never returns null: it gives an empty array when nothing was loaded, and otherwise the
		// cached array itself.
		return (peripheralInitDevices == null) ? new String[0] : peripheralInitDevices;
	}

	@Override
	public ICPUPeripheral getPeriphery(String peripheralName) {
		if (peripheralName == null)
			return null;

		checkValidData(MASK_VALID_PINS_AND_PERIPH);
		if (peripheries == null)
			return null;

		return peripheries.get(peripheralName);
	}

	@Override
	public ICPUDeviceAllocable getDevice(String deviceName) {
		if (deviceName == null)
			return null;

		ICPUDeviceAllocable dev = getPeriphery(deviceName);
		if (dev == null)
			dev = getPinFromUserName(deviceName);

		return dev;
	}

	@Override
	public ICpuPin getPin(String pinName) {
		return getPinFromUserName(pinName);
	}


	@Override
	public ICpuPin getPinFromUserName(String pinName) {
		if (pinName == null)
			return null;

		checkValidData(MASK_VALID_PINS_AND_PERIPH);
		if (pins == null)
			return null;

		return pins.get(pinName);
	}


	@Override
	public ICpuPin getPinFromDefaultName(String pinDefaultName) {
		if (pinDefaultName == null)
			return null;

		checkValidData(MASK_VALID_PINS_AND_PERIPH);
		if (pinDefaultNameMap == null)
			return null;

		return pinDefaultNameMap.get(pinDefaultName);
	}

	@Override
	public Collection<ICpuPin> getPins(int filter) {
		checkValidData(MASK_VALID_PINS_AND_PERIPH);
		if (pins == null)
			return null;
		return pins.values();
	}


	@Override
	public CPUPackage getCpuPackage() {
		checkValidData(MASK_VALID_PACKAGE);
		return cpuPackage;
	}

	@Override
	public Element getCpuBlockDiagramElement() {
		checkValidData(MASK_VALID_BLOCK_DIAGRAM);
		return blockDiag;
	}

	@Deprecated
	public Element getMemoryMapElement() {
		checkValidData(MASK_VALID_MEMORY_MAP);
		return memoryMap;
	}

	@Override
	public Collection<MemoryArea> getMemoryMap() {
		checkValidData(MASK_VALID_MEMORY_MAP);
		Vector<MemoryArea> memAreas = new Vector<MemoryArea>();
		if (memoryMap == null)
			return memAreas;
		
		Iterator<Element> it = memoryMap.getChildren("Area").iterator();
		MemoryArea ma;
		while (it.hasNext()) {
			ma = new MemoryArea();
			loadMemArea(ma, it.next());
			memAreas.add(ma);			
		}
		
		return memAreas;
	}

	private void loadMemArea(MemoryArea area, Element elementItem) {
		Element el;
		Iterator<Element> it;
		area.setName(elementItem.getChildText(AREA_NAME));
		it = elementItem.getChildren(BLOCK).iterator();
		// Clears the area's blocks first, so loading again into the same area replaces its blocks
		// rather than appending to them.
		area.getBlocks().clear();
		while (it.hasNext()) {
			el = it.next();
			MemoryBlock mb = new MemoryBlock();
			area.getBlocks().add(mb);
			loadMemoryBlock(mb, el);
		}
	}

	/**
	 * Address and Size are required and are parsed by BigInteger(String) as signed decimal.
	 * DisplayType falls back to Type, which itself may be unset. A block keeps used blocks as null
	 * when it has no Used child, and as an empty Vector when Used has no UsedBlock entries.
	 */
	public void loadMemoryBlock(MemoryBlock mb, Element elementItem) {
		mb.setAddress(new BigInteger(elementItem.getChildText(BLOCK_ADDRESS)));
		mb.setSize(new BigInteger(elementItem.getChildText(BLOCK_SIZE)));

		Element subElement = elementItem.getChild(BLOCK_HINT);
		if (subElement != null)
			mb.setHint(subElement.getTextTrim());
		subElement = elementItem.getChild(BLOCK_WORD_SIZE);
		if (subElement != null)
			mb.setWordSize(Integer.parseInt(subElement.getText()));
		subElement = elementItem.getChild(BLOCK_TYPE);
		if (subElement != null)
			mb.setType(subElement.getText());
		subElement = elementItem.getChild(BLOCK_DISPLAY_TYPE);
		if (subElement != null)
			mb.setDisplayType(subElement.getText());
		else
			mb.setDisplayType(mb.getType());
		
		subElement = elementItem.getChild(BLOCK_USED);
		mb.setUsedBlocks(null);
		if (subElement != null) {
			mb.setUsedBlocks(new Vector<MemoryBlock>());
			Iterator<Element> it = subElement.getChildren(BLOCK_USED_BLOCK).iterator();
			MemoryBlock ub;
			while (it.hasNext()) {
				ub = new MemoryBlock();
				// Recursive: each used block is parsed by this same method, so it can hold its own
				// Used list. Afterwards the list is sorted by MemoryBlock's natural order.
				loadMemoryBlock(ub, it.next());
				mb.getUsedBlocks().add(ub);
				ub.setParentBlock(mb);
			}
			Collections.sort(mb.getUsedBlocks());
		}
	}

	@Override
	public ICPUPeripheral getPeripheryAllocatedByBean(IComponent bean) {
		checkValidData(MASK_VALID_PINS_AND_PERIPH);
		if (peripheries == null)
			return null;

		Bean[] beans;

		// Matches by reference (==), not equals. The first hit in Hashtable iteration order wins,
		// and that order is not specified.
		for ( ICPUPeripheral periph : peripheries.values() ) {
			beans = periph.allocatedByBeans();
			if (beans != null)
				for (Bean b : beans) {
					if (b == bean)
						return periph;
				}
		}
		return null;
	}

	@Override
	public String getPeripheryForComponent(IComponent component) {
		// Asked anew on each call. An empty or whitespace-only reply gives null, and any other
		// reply is returned trimmed.
		Element el = projectPE.getProjectInfo("PeripheralForComp", component.getID());
		if ( (el == null) || "".equals(el.getTextTrim()))
			return null;
		else
			return el.getTextTrim();
	}


	@Override
	public DeviceInitCpuPackage[] getMcuInitVariants() {
		Element dummy, variants;
		List<Element> list;
		DeviceInitCpuPackage variant;
		dummy = projectPE.getProjectInfo("GetMCUinitVariants", null);
		if (dummy == null)
			return null;

		variants = dummy.getChild("McuInitVariants");
		if (variants == null)
			return null;

		// Variants are kept in document order. PinsNum must be present and parse as an int, or
		// NumberFormatException is thrown.
		list = variants.getChildren("Variant");
		Vector<DeviceInitCpuPackage> variantNames = new Vector<DeviceInitCpuPackage>();

		for (Element el : list) {
			variant = new DeviceInitCpuPackage();
			variant.setPackageName(el.getChildText("Package"));
			variant.setComponent(el.getChildText("Component"));
			variant.setVariantName(el.getChildText("Name"));
			variant.setPinsNum(Integer.parseInt(el.getChildText("PinsNum")));
			variantNames.add(variant);
		}

		return variantNames.toArray(new DeviceInitCpuPackage[0]);
	}

	
	@Override
	public IPEProject getProject() {
		return projectPE;
	}

	@Override
	public void setProject(ProjectPE project) {
		projectPE = project;
	}

	/**
	 * Every listed project event only clears the validity bits; reloading waits for the next
	 * getter.
	 */
	@Override
	public void projectChanged(IPEProject project) {
		invalidate();
	}

	@Override
	public void projectObjectAdded(IPEProject project, int objectType,
			String ID) {
		invalidate();
	}

	@Override
	public void projectObjectDeleted(IPEProject project, int objectType,
			String ID) {
		invalidate();
	}

	@Override
	public void projectReloaded(IPEProject project) {
		invalidate();
	}

	@Override
	public @Nullable Collection<IBunchOfRegisters> getCompAndPripheralInitializationRegisters(
			@NonNull IPEProject PEproject, @NonNull Comp component,	@Nullable String peripheral) {
		return null;
	}

	@Override
	public @Nullable List<String> getPeripheralRegisters(
			@NonNull IPEProject PEproject, @Nullable String peripheral) {
		return null;
	}

	@Override
	public @Nullable String getConfigRegsPeriphery() {
		// An empty string counts as unset, so after setConfigRegsPeriphery("") this returns null.
		if ("".equals(peripheralConfigRegs))
			return null;
		return peripheralConfigRegs;
	}

	@Override
	public void setConfigRegsPeriphery(@Nullable String periphery) {
		this.peripheralConfigRegs = periphery;		
	}
	
}
