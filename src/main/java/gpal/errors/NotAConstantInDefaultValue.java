/*
 * Reports a non-constant parameter default value, marking the parent entity as both node and
 * target.
 */
package gpal.errors;

import gpal.Entity;
import gpal.Parameter;

public class NotAConstantInDefaultValue extends NetError {
	public NotAConstantInDefaultValue( Entity parentEntity, Parameter p ){
		super( parentEntity, parentEntity, "Parameter default values must be constant: '" + p.getName() + "'" );
	}
}
