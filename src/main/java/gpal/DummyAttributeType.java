package gpal;

/**
 * Represents the type of a "dummy" attribute of
 * a user coupling place.
 */
public class DummyAttributeType implements DataType {

	//-----  Attributes  ----------------------------------------------------

	/** The name of the type */
	protected String typename;


	//-----  Constructor  ---------------------------------------------------

	/**
	 * Creates a new DummyAttributeType object.
	 */
	public DummyAttributeType(String typename) {
		super();
		this.typename = typename;
	}


	//-----  Getter und Setter for Properties  ------------------------------

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("<").append(typename).append(">");
		return buf.toString();
	}


	public String getName() {
		return typename;
	}


	public String getCppTypename() {
		return typename;
	}


	public boolean canCastTo(DataType targetType) {
		// A dummy type can never be cast to any type.
		return false;
	}


	public boolean equals(DataType dataType) {
		// Always false, even for itself or another dummy with the same name, so a dummy type
		// matches no type.
		return false;
	}


	public String getDefaultConstructor() {
		// Dummy types have no default constructor or SQL type, so no code may be generated for
		// them.
		throw new UnsupportedOperationException();
	}


	public String getSqlType() {
		throw new UnsupportedOperationException();
	}


} // DummyAttributeType
