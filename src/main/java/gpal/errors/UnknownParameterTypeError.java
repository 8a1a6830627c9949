/*
 * Reports an undefined parameter type name; p is the error's node, and ent is the marked entity.
 */
package gpal.errors;

import gpal.Entity;
import gpal.Parameterizable;

public class UnknownParameterTypeError extends NetError {
	public UnknownParameterTypeError( Parameterizable p , Entity ent, String typename ){
		super( p, ent, "Undefined parameter type: '"+typename+"'" );
	}
}
