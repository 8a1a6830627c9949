package gpal.modules;

import gpal.Place;
import gpal.PlaceImpl;
import gpal.errors.NetError;
import gpal.errors.UndefinedTokentypeError;

/**
 * A place that is a port of a module. It takes name, attribute strings, id and position of the
 * place it is made from; the id is how external and internal ports find each other.
 */
public abstract class ModulePort extends PlaceImpl {

	protected Module module;

	public ModulePort(Module module, Place place) {
		super(place.getName(), place.getTokentypeStr(), place.getCapacityStr(),
				place.getQueueStr(), place.getWatchStr(), place.getInitialMarkingStr());
		setId(place.getId());
		setPos(place.getX(), place.getY());
		this.module = module;
	}

	/**
	 * An undefined tokentype is reported with the module as node.
	 */
	@Override
	protected NetError undefinedTokentypeError() {
		return new UndefinedTokentypeError(module, this, getTokentypeStr());
	}
}
