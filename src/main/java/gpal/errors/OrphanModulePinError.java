package gpal.errors;

import gpal.modules.ModulePin;

/**
 * This error comes up when a pin is orphaned.
 *
 */
public class OrphanModulePinError extends NetError {
	
	/**
	 * The pin serves as both node and marked entity here.
	 */
	public OrphanModulePinError( ModulePin mp ){
		super( mp, mp, "Orphan module pin '"+mp.getName()+"'" );
	}
	
}
