package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when there is an indefinite recursive reference to a definition in a net.
 */
public class RecursiveRefError extends NetError {
	/**
	 * Fixed message; only the marked entity locates the recursion.
	 */
	public RecursiveRefError( Entity entity ){
		super( entity, entity, "Recursive definition reference detected." );
	}
}
