/*
 * Stores a drop-down value with two texts, the stored value and a separate text shown in the UI,
 * plus status, description and error message. The static helpers map between the two texts across
 * a collection of items. Only items of this class carry a UI text, so items of other
 * implementations leave the text unchanged.
 */
package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.Collection;

public class InspectorDropDownValueAndStatus implements IInspectorDropDownValueAndStatus {

	protected int status = 0;
	
	@NonNull
	protected String valueForUI;
	
	@NonNull
	protected String value;

	@Nullable
	protected String identification;

	@Nullable
	protected String description;

	@Nullable
	protected String errorMessage;

	public InspectorDropDownValueAndStatus(@NonNull String value) {
		// The shorter constructors use the value as its own UI text, so mapping between the two
		// texts leaves such items unchanged.
		this(0, value, value, null);
	}

	public InspectorDropDownValueAndStatus(int status, @NonNull String value) {
		this(status, value, value, null);
	}

	public InspectorDropDownValueAndStatus(int status, @NonNull String value, @Nullable String description) {
		this(status, value, value, description);
	}

	/**
	 * No constructor here sets identification, so it starts as null.
	 */
	public InspectorDropDownValueAndStatus(int status, @NonNull String value, @NonNull String valueForUI,
	    @Nullable String description) {
		this.status = status;
		this.value = value;
		this.valueForUI = valueForUI;
		this.description = description;
	}
	
	@NonNull
	public String getTextForUI() {
		return valueForUI;
	}

	@Override
	public String getText() {
		assert value != null;
		return value;
	}

	@Override
	public String getIdentification() {
		return identification;
	}

	/**
	 * @return the description
	 */
	@Override
  public String getDescription() {
		return description;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(@Nullable String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@NonNull
	public static String findTextUI(@Nullable Collection<IInspectorDropDownValueAndStatus> dropDownitems,
	    @NonNull String text) {
		// Returns the input unchanged when the list is null, no item has that text, or the
		// matching item is not of this class.
		String convertedValue = text;
			if (dropDownitems != null) {
				for (final IInspectorDropDownValueAndStatus dropValue : dropDownitems) {
					if (dropValue.getText().equals(text)) {
						if (dropValue instanceof InspectorDropDownValueAndStatus) {
							convertedValue = ((InspectorDropDownValueAndStatus) dropValue).getTextForUI();
						}
						// Stops at the first item whose text matches, even if that item has no UI
						// text, so later items with the same text are not looked at.
						break;
					}
				}
			}
		return convertedValue;
	}

	@NonNull
	public static String findTextFromUI(@Nullable Collection<IInspectorDropDownValueAndStatus> dropDownitems,
	    @NonNull String text) {
		String value = text;
		if (dropDownitems != null) {
			for (final IInspectorDropDownValueAndStatus dropValue : dropDownitems) {
				// Items of other classes are skipped because they have no UI text; for example, an
				// item with value "1" and UI text "On" maps "On" back to "1".
				if (dropValue instanceof InspectorDropDownValueAndStatus) {
					String lTextUI = ((InspectorDropDownValueAndStatus) dropValue).getTextForUI();
					if (text.equals(lTextUI)) {
						value = dropValue.getText();
						break;
					}
				}

			}
		}
		return value;
	}

	@Override
	public String toString() {
		return "InspectorDropDownValueAndStatus [status=" + status + ", valueForUI=" + valueForUI + ", value=" + value
		    + "]";
	}

}
