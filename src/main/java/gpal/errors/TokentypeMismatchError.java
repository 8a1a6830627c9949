package gpal.errors;

import gpal.Tokentype;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

/**
 * This error comes up when connecting arcs and pins that do not have the same tokentype.
 *
 */
public class TokentypeMismatchError extends NetError {

	/**
	 * ttIs is the type found at the connection, ttMust the one the pin needs.
	 */
	public TokentypeMismatchError( ModuleInstance ml, ModulePin mp, Tokentype ttIs, Tokentype ttMust ){
		super( ml, mp, "Tokentype mismatch at port '"+mp.getName()+"': found '"+ttIs.getName()+"', need '"+ttMust.getName()+"'" );
	}

}
