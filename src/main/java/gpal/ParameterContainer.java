package gpal;

import gpal.errors.DuplicateNameError;
import gpal.errors.NetError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Container class for managing protected access to a list of parameters.
 */
public class ParameterContainer {

	private List<Parameter> parameters = new ArrayList<Parameter>();
	/**
	 * Cached by getParameters and cleared on every add or remove. Between changes, every caller
	 * gets the same array.
	 */
	private Parameter[] parameterArray = null;
	private Entity parentEntity;

	public ParameterContainer(Entity parentEntity) {
		this.parentEntity = parentEntity;
	}

	/**
	 * Add a parameter to the internal list.
	 * 
	 * @param param
	 *            - Parameter to add
	 */
	public void addParameter(Parameter param) {
		parameters.add(param);
		parameterArray = null;
	}

	/**
	 * Remove a parameter from the internal list.
	 * 
	 * @param n
	 *            - index
	 */
	public void removeParameter(int n) {
		// An index out of range throws IndexOutOfBoundsException.
		parameters.remove(n);
		parameterArray = null;
	}

	/**
	 * Return an iterator for iterating over all parameters, with the order of
	 * addition defining the ordering.
	 * 
	 * @return Iterator for parameters
	 */
	public Iterator<Parameter> iterateParameters() {
		return parameters.iterator();
	}

	/**
	 * Returns an array with all the parameters set in this instance.
	 * 
	 * @return array with parameters
	 */
	public Parameter[] getParameters() {
		if (parameterArray == null) {
			parameterArray = parameters.toArray(new Parameter[parameters.size()]);
		}
		return parameterArray;
	}
	
	/**
	 * Find the parameter by the given name in this container.
	 * 
	 * @param name
	 *            - Name to search
	 * @return parameter or null if the parameter is unknown
	 */
	public Parameter getParameter(String name) {
		// First match in insertion order wins.
		for (int idx = 0; idx < parameters.size(); idx++) {
			Parameter p = parameters.get(idx);
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}

	/**
	 * Returns true if this container contains no parameters
	 */
	public boolean isEmpty() {
		return parameters.size() == 0;
	}
	
	/**
	 * Check all child parameters.
	 * @param errors - list to receive all errors
	 */
	public void check(List<NetError> errors) {
		// Later duplicates are reported against the first parameter with that name. With a, b, a,
		// only the second a is reported.
		HashMap<String, Parameter> hash = new HashMap<String,Parameter>((int)(parameters.size() * 1.5));
		Iterator<Parameter> it = iterateParameters();
		while(it.hasNext()) {
			Parameter param = it.next();
			errors.addAll(param.check());
			if(hash.get(param.getName()) != null) {
				errors.add(new DuplicateNameError(parentEntity, param, hash.get(param.getName())));
			} else {
				hash.put(param.getName(), param);
			}
		}
	}	

}
