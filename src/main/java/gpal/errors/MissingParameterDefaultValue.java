package gpal.errors;

import gpal.Entity;
import gpal.Parameter;

/**
 * Error signalling a missing default value for a parameter.
 */
public class MissingParameterDefaultValue extends NetError {
	/**
	 * Marks the owning entity rather than the parameter, which is named only.
	 */
	public MissingParameterDefaultValue( Entity parentEntity, Parameter p ){
		super( parentEntity, parentEntity, "Missing default value for parameter '" + p.getName() + "'" );
	}
}
