package com.lorridor.ui.editors;

import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Combo box cell editor that shows a tool tip of the selected item.
 */
public class ComboBoxCellEditorAdvanced extends ComboBoxCellEditor {

	/** Tool tips of the items (same order as the items), or null for none */
	private final String[] toolTips;

	/**
	 * @param parent parent control
	 * @param items items of the combo box
	 * @param toolTips tool tips of the items (same order as the items), or null for no tool tips
	 * @param style SWT style of the combo box
	 */
	public ComboBoxCellEditorAdvanced(Composite parent, String[] items, String[] toolTips, int style) {
		super(parent, items, style);
		this.toolTips = toolTips;
		((CCombo) getControl()).addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateToolTip();
			}
		});
	}

	@Override
	protected void doSetValue(Object value) {
		super.doSetValue(value);
		updateToolTip();
	}

	/** Sets the tool tip of the combo box to the one of the selected item. */
	private void updateToolTip() {
		if (toolTips == null)
			return;
		// ComboBoxCellEditor creates a CCombo as its control, so the cast holds.
		CCombo combo = (CCombo) getControl();
		int index = combo.getSelectionIndex();
		// With no selection (-1), or with fewer tool tips than items, the tool tip is cleared
		// rather than throwing.
		combo.setToolTipText(index >= 0 && index < toolTips.length ? toolTips[index] : null);
	}
}
