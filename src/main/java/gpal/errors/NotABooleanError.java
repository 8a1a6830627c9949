/*
 * Reports a boolean term whose operand has another data type, naming that type.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class NotABooleanError extends NetError {
	
	public NotABooleanError(Entity entity, DataType dtyp){
		super( entity, entity, "Type mismatch in boolean term: expected a boolean instead of '"+dtyp.getName()+"'" );
	}
	
}
