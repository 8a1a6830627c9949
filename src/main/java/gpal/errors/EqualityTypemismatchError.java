/*
 * Reports an equality expression whose compared types differ, quoting the expected and the found
 * type names.
 */
package gpal.errors;

import gpal.DataType;
import gpal.Entity;

public class EqualityTypemismatchError extends NetError {
	
	public EqualityTypemismatchError(Entity entity, DataType wanted, DataType found){
		super( entity, entity, "Type mismatch in equality expression: expected '"+wanted.getName()+"' instead of '"+found.getName()+"'" );
	}
	
}
