package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when an undefined place name or definition name is used in a net.
 */
public class UndefinedPlacenameError extends NetError {
	
	/**
	 * Constructor.
	 * @param entity The entity to mark - this will be the document to be opened in the editor
	 * @param place The undefined place
	 */
	public UndefinedPlacenameError( Entity entity, String place ){
		// The same message covers place and definition names; only the string is reported.
		super( entity, entity, "Undefined place or definition name: '"+place+"'" );
	}
	
}
