/*
 * Holds a drop-down entry's text plus an optional identification and description, interning the
 * strings through StringPool. Equality and hashing are based on all three fields, so two entries
 * with the same contents compare equal and behave as the same hash key.
 */
package com.lorridor.core.types;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;

public class InspectorDropDownValue implements IInspectorDropDownValueForCDE {

	@NonNull
	protected String value;

	@Nullable
	protected String identification;

	@Nullable
	protected String description;

	public InspectorDropDownValue(@NonNull String value, @Nullable String identification, @Nullable String description) {
		assert value != null;
		// The text is interned here; identification and description go through their setters,
		// which intern them too.
		this.value = StringPool.intern(value);
		setIdentification(identification);
		setDescription(description);
	}

	public InspectorDropDownValue(@NonNull String value) {
		assert value != null;
		this.value = StringPool.intern(value);
	}

	@Override
	public String getText() {
		return value;
	}

	@Override
	public void setText(final String value) {
		this.value = value;
	}

	@Override
	public String getIdentification() {
		return identification;
	}

	@Override
	public void setIdentification(String identificationParam) {
		this.identification = StringPool.internOrNull(identificationParam);
	}

	/**
	 * @return the description
	 */
	@Override
  public @Nullable
	String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	@Override
  public void setDescription(@Nullable String description) {
		this.description = StringPool.internOrNull(description);
	}

	@Override
	public String toString() {
		// Optional parts appear only when set; for example value A with identification B and no
		// description gives "value=A; id=B".
		return new StringBuilder().append("value=").append(this.value)
				.append(this.identification != null ? "; id=" + this.identification : "")
				.append(this.description != null ? "; description=" + this.description : "").toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// instanceof also accepts subclasses, so a subclass instance can equal a plain one with
		// the same three fields.
		if (!(obj instanceof InspectorDropDownValue)) {
			return false;
		}
		InspectorDropDownValue other = (InspectorDropDownValue) obj;
		if (!this.value.equals(other.value)) {
			return false;
		}
		// Each optional field matches only when both sides are null or both hold equal strings.
		if (this.identification != null) {
			if (!this.identification.equals(other.identification)) {
				return false;
			}
		} else if (other.identification != null) {
			return false;
		}
		if (this.description != null) {
			if (!this.description.equals(other.description)) {
				return false;
			}
		} else if (other.description != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals with the usual multiplier 31, counting null as 0,
		// so equal entries always get equal hash codes.
		result = prime * result + this.value.hashCode();
		result = prime * result + ((this.identification != null) ? this.identification.hashCode() : 0);
		result = prime * result + ((this.description != null) ? this.description.hashCode() : 0);
		return result;
	}
}
