/*
 * Reports an undefined parameter name, with one entity as both node and marked entity.
 */
package gpal.errors;

import gpal.Entity;
import gpal.Parameter;

public class UndefinedParameterError extends NetError {
	public UndefinedParameterError(Entity entity, String name){
		super( entity, entity, "Undefined parameter: '"+name+"'" );
	}
	/**
	 * Variant for a name found inside parameter p; the name of p is added to the message.
	 */
	public UndefinedParameterError(Entity entity, Parameter p, String name){
		super( entity, entity, "Undefined parameter in parameter " + p.getName() + " : '"+name+"'" );
	}
}
