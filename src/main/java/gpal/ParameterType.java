package gpal;

/**
 * Base of the data types a parameter can have. Types are equal by name.
 */
public abstract class ParameterType implements DataType {

	@Override
	public String toString() {
		return getName();
	}

	public boolean equals(DataType other) {
		return other != null && getName().equals(other.getName());
	}

	/**
	 * Delegates to the C++ base type of the same name.
	 *
	 * @throws UnsupportedOperationException if the name is no base type
	 */
	public String getDefaultConstructor() {
		return getBaseType().getDefaultConstructor();
	}

	/**
	 * Delegates to the C++ base type of the same name.
	 *
	 * @throws UnsupportedOperationException if the name is no base type
	 */
	public String getSqlType() {
		return getBaseType().getSqlType();
	}

	private CppBaseType getBaseType() {
		CppBaseType type = CppBaseType.getBaseTypeByName(getName());
		if (type == null)
			throw new UnsupportedOperationException();
		return type;
	}
}
