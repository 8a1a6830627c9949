/*
 * Reports a relational expression whose operand type differs from the expected one, quoting both
 * type names.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class RelationalTypemismatchError extends NetError {
	
	public RelationalTypemismatchError(Entity entity, DataType wanted, DataType found){
		super( entity, entity, "Type mismatch in relational expression: expected '"+wanted.getName()+"' instead of '"+found.getName()+"'" );
	}
	
}
