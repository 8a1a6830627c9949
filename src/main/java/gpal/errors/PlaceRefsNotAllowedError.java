package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when using a place/definition name in a context where it is not allowed.
 */
public class PlaceRefsNotAllowedError extends NetError {

	/**
	 * Constructor.
	 * @param entity The entity to mark
	 */
	public PlaceRefsNotAllowedError( Entity entity ){
		// Fixed message; the marked entity is the only context given.
		super( entity, entity, "References to place names are not allowed here." );
	}

}
