package gpal.errors;

import antlr.ANTLRException;

import gpal.Entity;

/**
 * This error comes up when an inscription is not syntactically correct.
 */
public class InvalidInscriptionError extends NetError {
	
	/**
	 * Constructor.
	 * @param entity The entity to mark
	 * @param i The inscription, as a string
	 * @param ex The exception raised by the parser
	 */
	public InvalidInscriptionError( Entity entity, String i, ANTLRException ex ){
		// The parser's message comes first, then the inscription text in double quotes for
		// context.
		super( entity, entity, "Error in inscription: " + ex.getMessage() + " in \"" + i + "\"" );
	}
	
}
