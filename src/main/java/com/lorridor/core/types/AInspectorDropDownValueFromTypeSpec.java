/*
 * Wraps an existing drop-down value, forwarding its text, identification and description to it,
 * and adds a status and an error message of its own.
 */
package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

public abstract class AInspectorDropDownValueFromTypeSpec implements IInspectorDropDownValueAndStatus {

	protected int status = 0;

	@Nullable
	protected String statusMessage;

	@NonNull
	private IInspectorDropDownValue dropDownValue;

	public AInspectorDropDownValueFromTypeSpec(int status, @NonNull IInspectorDropDownValue dropDownHolder) {
		// With assertions enabled, only status 0, 1 or 2 is accepted here; setStatus does not
		// check its value.
		assert status == 0 || status == 2 || status == 1;
		this.status = status;
		dropDownValue = dropDownHolder;
	}

	

	@Override
  public String getText() {
		return dropDownValue.getText();
	}

	@Override
  public String getIdentification() {
		return dropDownValue.getIdentification();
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
  public String getDescription() {
		return dropDownValue.getDescription();
	}

	@Override
  public String getErrorMessage() {
		// The message lives in statusMessage and is null until setErrorMessage is called.
		return statusMessage;
	}

	public void setErrorMessage(@Nullable String errorMessage) {
		this.statusMessage = errorMessage;
	}
}
