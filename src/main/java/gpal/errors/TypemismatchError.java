/*
 * Reports an expression whose result type differs from the wanted type, quoting both type names.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class TypemismatchError extends NetError {
	
	public TypemismatchError(Entity entity, DataType wanted, DataType found){
		super( entity, entity, "Expression must evaluate to '"+wanted.getName()+"' instead of '"+found.getName()+"'" );
	}
	
}
