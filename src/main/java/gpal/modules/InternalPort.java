/*
 * Base for port places inside a module implementation: the owning module comes from the
 * implementation, and that implementation also serves as the parent net.
 */
package gpal.modules;

import gpal.Net;
import gpal.Place;

public abstract class InternalPort extends ModulePort
{
    protected ModuleImplementation implementation;

    public InternalPort(ModuleImplementation impl, Place place)
    {
        super(impl.getModule(), place);
        implementation = impl;
    }

    public Net getParentNet()
    {
        return implementation;
    }

}
