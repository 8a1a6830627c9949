package gpal;

import gpal.errors.InvalidParameterNameError;
import gpal.errors.NetError;
import gpal.parsers.expr.ParameterValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values, by parameter name, that one Parameterized gives to the parameters of one
 * Parameterizable. Parameters without a value here have no entry.
 */
public class ParameterValueContainer {

	private Parameterizable definition;
	private Parameterized owner;
	private Map<String, ParameterValue> values = new LinkedHashMap<String, ParameterValue>();

	/**
	 * Starts empty.
	 *
	 * @param definition the entity that defines the parameters
	 * @param owner the entity that carries the values
	 */
	public ParameterValueContainer(Parameterizable definition, Parameterized owner) {
		this.definition = definition;
		this.owner = owner;
	}

	/**
	 * Returns the entity that defines the parameters.
	 */
	public Parameterizable getDefinition() {
		return definition;
	}

	/**
	 * Sets or replaces the value of the named parameter.
	 */
	public void set(String paramName, ParameterValue value) {
		values.put(paramName, value);
	}

	/**
	 * Returns the value set for the parameter, or null if none is set.
	 */
	public ParameterValue get(Parameter param) {
		return values.get(param.getName());
	}

	/**
	 * Returns a container for the same definition and the new owner. Each value is rebuilt from
	 * its raw text with the new owner and parsed.
	 */
	public ParameterValueContainer getCopy(Parameterized newOwner) {
		ParameterValueContainer copy = new ParameterValueContainer(definition, newOwner);
		for (Map.Entry<String, ParameterValue> entry : values.entrySet()) {
			ParameterValue value = new ParameterValue(newOwner, entry.getValue().getRawValue());
			value.parse();
			copy.set(entry.getKey(), value);
		}
		return copy;
	}

	/**
	 * Parses all values.
	 */
	public void prepare() {
		for (ParameterValue value : values.values()) {
			value.parse();
		}
	}

	/**
	 * Reports values for names the definition has no parameter for, and checks the others
	 * against their parameter. Must run after prepare().
	 */
	public void check(List<NetError> errors) {
		for (Map.Entry<String, ParameterValue> entry : values.entrySet()) {
			Parameter param = definition.getParameter(entry.getKey());
			if (param == null) {
				errors.add(new InvalidParameterNameError(definition, owner, entry.getKey()));
			} else {
				entry.getValue().check(param, errors);
			}
		}
	}
}
