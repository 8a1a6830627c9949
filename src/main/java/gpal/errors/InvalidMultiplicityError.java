package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when the multiplicity of an inscription, or the output token does not match 
 * the needed multiplicity for the arc this inscription is attached to.
 */
public class InvalidMultiplicityError extends NetError {
	
	/**
	 * Constructor.
	 * @param entity The entity to mark
	 * @param allowed1 One of two allowed multiplicities
	 * @param allowed2 One of two allowed multiplicities
	 * @param mult The multiplicity actually found
	 */
	public InvalidMultiplicityError( Entity entity, int allowed1, int allowed2, int mult ){
		// Used where either of two multiplicities would be accepted; mult is the value found.
		super( entity, entity, "Invalid multiplicity '"+mult+"', expected '"+allowed1+"' or '"+allowed2+"'" );
	}
	/**
	 * Single-choice variant: only one multiplicity is accepted.
	 */
	public InvalidMultiplicityError( Entity entity, int allowed, int mult ){
		super( entity, entity, "Invalid multiplicity '"+mult+"', expected '"+allowed+"'" );
	}
	/**
	 * Constructor.
	 * @param entity The entity to mark
	 * @param token The token that doesnot match the expected multiplicity
	 * @param allowed The multiplicity expected by the inscription
	 * @param mult The multiplicity actually found for the token
	 */
	public InvalidMultiplicityError( Entity entity, String token, int allowed, int mult ){
		// Token variant: names the output token whose multiplicity differs from the one the output
		// inscription requires.
		super( entity, entity, "Invalid multiplicity - token '"+token+"' has a multiplicity of '"+mult+"' but output inscription requires '"+allowed+"'" );
	}
}
