/*
 * Reports an undefined module implementation name, with one entity as both node and marked entity.
 */
package gpal.errors;

import gpal.Entity;

public class ImplementationNotFoundError extends NetError {
	
	public ImplementationNotFoundError( Entity entity, String impl ) {
		super( entity, entity, "Undefined module implementation '" + impl + "'" ); 
	}
	
}
