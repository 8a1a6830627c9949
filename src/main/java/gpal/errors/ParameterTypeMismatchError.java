/*
 * Reports a parameter whose value type differs from the type it requires.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;
import gpal.Parameter;

/**
 * Error that signalles a parameter type mismatch.
 */
public class ParameterTypeMismatchError extends NetError {
	public ParameterTypeMismatchError( Entity entity, Parameter p, DataType ttIs, DataType ttMust ){
		// The message gives the parameter name, then the found type ttIs, then the required type
		// ttMust.
		super( entity, entity, "Parameter type mismatch: value of '" + p.getName() + "' is '" + ttIs.getName() + "', but should be '" + ttMust.getName() + "'" );
	}
}
