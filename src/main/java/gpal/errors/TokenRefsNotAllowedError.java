package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when using a token name in a context where it is not allowed.
 */
public class TokenRefsNotAllowedError extends NetError {

	/**
	 * Constructor.
	 * @param entity The entity to mark
	 */
	public TokenRefsNotAllowedError( Entity entity ){
		// Counterpart of the place-reference error, for token names; fixed message.
		super( entity, entity, "References to token names are not allowed here." );
	}

}
