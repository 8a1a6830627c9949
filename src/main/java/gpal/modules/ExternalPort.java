/*
 * Base for ports attached to a Module itself, whose parent net is the net that owns that module.
 */
package gpal.modules;

import gpal.Net;
import gpal.Place;

public abstract class ExternalPort extends ModulePort {

    public ExternalPort(Module module, Place place) {
        super(module, place);
    }

    public Net getParentNet() {
        return module.getParentNet();
    }

}
