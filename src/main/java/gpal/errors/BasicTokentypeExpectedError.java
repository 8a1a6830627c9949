package gpal.errors;

import gpal.DataType;
import gpal.Entity;

/**
 * This error comes up when a basic tokentype is expected
 * but a different type is found.
 */
public class BasicTokentypeExpectedError extends NetError {
	
	/**
	 * The same entity is both node and marked entity; expectedType must be non-null.
	 */
	public BasicTokentypeExpectedError( Entity entity, DataType expectedType ){
		super( entity, entity, "Expected basic tokentype '"+expectedType.getName() + "'" );
	}
	
}
