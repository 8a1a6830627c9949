package gpal.errors;

import gpal.DataType;
import gpal.Entity;

/**
 * This error comes up when attribute values are assigned but the tokentype is a basic tokentype.
 */
public class UnexpectedAttributeAssignmentError extends NetError {
	/**
	 * tt is the basic type that received attribute values; it must be non-null.
	 */
	public UnexpectedAttributeAssignmentError( Entity entity, DataType tt ){
		super( entity, entity, "Unexpected attribute assignment for basic tokentype " + tt.getName() );
	}
}
