/*
 * Reports an arithmetic term whose operand is not numeric, naming the data type found.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class NotANumberError extends NetError {
	
	public NotANumberError(Entity entity, DataType dtyp){
		super( entity, entity, "Type mismatch in arithmetic term: expected a number instead of '"+dtyp.getName()+"'" );
	}
	
}
