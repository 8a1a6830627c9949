package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when an undefined inscription name is used.
 */
public class UndefinedInscriptionError extends NetError {
	
	/**
	 * Constructor.
	 * @param entity The entity to mark
	 * @param i The inscription, as a string
	 */
	public UndefinedInscriptionError( Entity entity, String i ){
		// Reports the inscription name as written; the entity itself is marked.
		super( entity, entity, "Undefined inscription name: '"+i+"'" );
	}
	
}
