package gpal.errors;

import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

/**
 * This error comes up when more than one arc leaves a module pin.
 */
public class TooManyOutputArcsError extends NetError {
	/**
	 * At most one arc may leave a pin; the pin is marked.
	 */
	public TooManyOutputArcsError( ModuleInstance ml, ModulePin mp ){
		super( ml, mp, "Too many output arcs (> 1) from pin '"+mp.getName() + "'" );
	}
}
