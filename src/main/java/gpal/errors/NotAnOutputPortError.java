package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

/**
 * This error comes up when an arc should go out of a pin, but it comes into the port.
 */
public class NotAnOutputPortError extends NetError {
	/**
	 * Mirror of the input-port error: instance is node, pin is marked.
	 */
	public NotAnOutputPortError( ModuleInstance ml, ModulePin mp ){
		super( ml, mp, "Port '"+mp.getName()+"' is not an output port" );
	}
}
