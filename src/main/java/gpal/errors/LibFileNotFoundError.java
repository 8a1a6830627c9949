package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when an import statement does not have an existing file in the list of library files.
 */
public class LibFileNotFoundError extends NetError {
	
	/**
	 * Constructor.
	 * @param entity The entity to mark
	 * @param f A string representing the file causing the error 
	 *          (if possible the filename used by the netfile before)
	 */
	public LibFileNotFoundError( Entity entity, String f ){
		// Only the file string is reported; no search path or list of library files is included.
		super( entity, entity, "Lib file not found: '"+f+"'" );
	}
	
}
