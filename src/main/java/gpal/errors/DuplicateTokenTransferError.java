package gpal.errors;

import gpal.Entity;

/**
 * This error comes up when an inscription transfers the same token twice.
 */
public class DuplicateTokenTransferError extends NetError {
	
	/**
	 * Constructor.
	 * @param entity The entity to mark
	 * @param tokenName A string representing the tokenname that is double
	 */
	public DuplicateTokenTransferError( Entity entity, String tokenName ){
		// The token name is quoted as given; a null name prints as 'null'.
		super( entity, entity, "Token transfered twice: '"+tokenName+"'" );
	}
	
}
