package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when instantiating an undefined module.
 */
public class ModuleNotFoundError extends NetError {
	
	/**
	 * Reports the module name as written; the entity itself is marked.
	 */
	public ModuleNotFoundError( Entity entity, String module ) {
		super( entity, entity, "Undefined module '" + module + "'" ); 
	}
	
}
