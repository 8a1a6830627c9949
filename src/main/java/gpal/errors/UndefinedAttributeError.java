/*
 * Reports a lookup of an attribute name that the given record tokentype does not have.
 */
package gpal.errors;

import gpal.Entity;
import gpal.RecordTokentype;

public class UndefinedAttributeError extends NetError {
	public UndefinedAttributeError(Entity entity, RecordTokentype rtt, String name){
		super( entity, entity, "No such attribute in tokentype " +  rtt.getName() + ": '"+name+"'" );
	}
}
