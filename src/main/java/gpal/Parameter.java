package gpal;

import gpal.errors.InvalidNameError;
import gpal.errors.MissingParameterDefaultValue;
import gpal.errors.NetError;
import gpal.errors.UnknownParameterTypeError;
import gpal.parsers.expr.ParameterDefaultValue;
import gpal.parsers.expr.ParameterValue;

import java.util.List;

import org.w3c.dom.Element;

public class Parameter extends NamedEntity {

	/**
	 * Data type of this parameter
	 */
	protected ParameterType dataType;

	/**
	 * Specified default value of this parameter
	 */
	protected String defaultValueStr;
	
	protected ParameterValue defaultValue;

	/**
	 * Parameter description
	 */
	protected String description;
	
	protected Parameterizable parent;

	public Parameter(Parameterizable parent, Element element) {
		// The name attribute is passed for both constructor arguments.
		super(element.getAttribute("name"), element.getAttribute("name"));
		this.parent = parent;
		// A missing attribute reads as an empty string. That leaves defaultValue null after
		// prepare, and check then reports a missing default.
		setDefaultValue(element.getAttribute("defaultValue"));
		description = element.getAttribute("description");
		// The type stays an unresolved placeholder until prepare.
		dataType = new DummyParameterType(element.getAttribute("dataType"));
	}

	public Parameter(Parameterizable parent, String name) {
		super(name, name);
		this.parent = parent;
		// Parameters created by name start as int with default "0".
		defaultValueStr = "0";
		description = "";
		dataType = new DummyParameterType("int");
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Parameter[name: ").append(name)
		   .append("; type: ").append(getType())
		   .append("; parent: " + parent.getName());
		buf.append("]");
		return buf.toString();
	}
	
	@Override
	public String getPath() {
		// Always throws; parameters have no path.
		throw new UnsupportedOperationException();
	}

	public ParameterType getType() {
		return dataType;
	}
	
	@Override
	public String getDisplayTitle() {
		return "Parameter \"" + name + "\"";
	}
	
	/**
	 * Change the type of this parameter to the given name, which
	 * will be resolved during the {@link #prepare()} method.
	 * @param typename - Type to be set.
	 */
	public void setType(String typename) {
		// The type stays unresolved, and check reports it as unknown, until the next prepare.
		dataType = new DummyParameterType(typename);
	}

	/**
	 * Returns non-parse default value of this parameter
	 */
	public String getDefaultValueStr(){
		return defaultValueStr;
	}
	
	/**
	 * Returns the parsed default value
	 */
	public ParameterValue getDefaultValue(){
		return defaultValue;
	}

	/**
	 * Sets default value of this parameter
	 * @param value - value to be set
	 */
	public void setDefaultValue(String value) {
		// Null is stored as an empty string and treated like a missing default.
		if(value!=null) {
			this.defaultValueStr = value;
		} else {
			this.defaultValueStr = "";
		}
	}

	/**
	 * Return the parameter's description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Set the parameter's description attribute
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Replace any missing datatypes
	 */
	@Override
	public void prepare() {
		super.prepare();
		if(dataType instanceof DummyParameterType) {
			// Only base type names are resolved. Any other name stays a placeholder and is
			// reported by check.
			if(CppBaseType.isBaseType(dataType.getName())) {
				dataType = BasicParameterType.getTypeByName(dataType.getName());
			}
		}
		// The default is re-parsed on every prepare; an empty string clears it.
		if(defaultValueStr!=null && defaultValueStr.length()>0) {
			defaultValue = new ParameterDefaultValue(parent, defaultValueStr);
			defaultValue.parse();
		} else {
			defaultValue = null;
		}
	}
	
	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check(); // include name checks
		// An unknown type yields only that error, and the default value is not checked.
		if(dataType instanceof DummyParameterType) {
			errors.add(new UnknownParameterTypeError(parent, this, dataType.getName()));
		} else {
			if(defaultValue==null) {
				errors.add(new MissingParameterDefaultValue(parent, this));
			} else {
				defaultValue.check(this,errors);
			}
		}
		return errors;
	}

	public Parameterizable getParent() {
		return parent;
	}

	/**
	 * Check if the element name is a valid name.
	 */
	@Override
	protected void checkName(List<NetError> errors) {
		if(!isValidName(getName()))
			errors.add(new InvalidNameError(getParent(), this, getName()));
	}
	
}
