package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

/**
 * This error comes up when module instantiation uses invalid port names.
 */
public class InvalidPinNameError extends NetError {
	
	/**
	 * Instance is the node, pin is marked; getModule() must not return null.
	 */
	public InvalidPinNameError( ModuleInstance ml, ModulePin mp ){
		super( ml, mp, "Module '"+ml.getModule().getName()+"' has no port named '"+mp.getName()+"'" );
	}
	
}
