package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when using a token name in a way not allowed in the current
 * context. This could be a place where definition names are allowed.
 */
public class InvalidContextForTokennameError extends NetError {
	
	/**
	 * Constructor.
	 * @param entity The entity to mark
	 * @param tokenName A string representing the invalid tokenname
	 */
	public InvalidContextForTokennameError( Entity entity, String tokenName ){
		// Node and marked entity are the same, so the error points at the entity itself.
		super( entity, entity, "Token name not allowed here: '"+tokenName+"'" );
	}
	
}
