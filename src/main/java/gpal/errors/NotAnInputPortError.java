package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

/**
 * This error comes up when an arc should come into a pin, but it leaves the port.
 */
public class NotAnInputPortError extends NetError {
	/**
	 * Instance is the node, pin is marked; pin named in message.
	 */
	public NotAnInputPortError( ModuleInstance ml, ModulePin mp ){
		super( ml, mp, "Port '"+mp.getName()+"' is not an input port" );
	}
}
