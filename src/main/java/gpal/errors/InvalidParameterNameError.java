package gpal.errors;

import gpal.Entity;
import gpal.Parameterizable;

/**
 * This error comes up when an invalid parameter name is used.
 */
public class InvalidParameterNameError extends NetError {
	
	/**
	 * The Parameterizable owner is the node; entity is the one marked.
	 */
	public InvalidParameterNameError( Parameterizable parent, Entity entity, String errorName ){
		super( parent, entity, "Invalid parameter name '"+errorName+"'" );
	}
	
}
