package gpal;

/**
 * Represents the type of a "dummy" module parameter.
 */
public class DummyParameterType extends ParameterType {

	//-----  Attributes  ----------------------------------------------------

	/** The name of the type */
	protected String typename;


	//-----  Constructor  ---------------------------------------------------

	/**
	 * Creates a new DummyParameterType object.
	 */
	public DummyParameterType(String typename) {
		super();
		this.typename = typename;
	}


	//-----  Getter und Setter for Properties  ------------------------------

	public String getName() {
		return typename;
	}


	public String getCppTypename() {
		return typename;
	}


	public boolean canCastTo(DataType targetType) {
		// Never castable to any type, including one with the same name.
		return false;
	}


} // DummyParameterType
