package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

/**
 * This error comes up when more than one arc comes into a module pin.
 */
public class TooManyInputArcsError extends NetError {
	/**
	 * At most one arc may enter a pin; the pin is marked.
	 */
	public TooManyInputArcsError( ModuleInstance ml, ModulePin mp ){
		super( ml, mp, "Too many input arcs (> 1) to pin '"+mp.getName() + "'" );
	}
}
