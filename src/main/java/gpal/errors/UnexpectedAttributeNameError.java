package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when an attribute name is specified that is not expected here.
 */
public class UnexpectedAttributeNameError extends NetError {
	/**
	 * Reports only the attribute name; the entity itself is marked.
	 */
	public UnexpectedAttributeNameError( Entity entity, String name ){
		super( entity, entity, "Unexpected attribute specification: '" + name + "'" );
	}
}
