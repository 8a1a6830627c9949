/*
 * A port place inside a ModuleImplementation, made by its addPlace when a place id matches an
 * ExternalOutputPort of the module.
 */
package gpal.modules;

import gpal.Place;
import gpal.SlavePlaceImpl;

public class InternalOutputPort extends InternalPort
{

    public InternalOutputPort(ModuleImplementation impl, Place place)
    {
        super(impl, place);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("InternalOutputPort[");
        buf.append("name: ").append(getName()).append("; ");
        buf.append("module: ").append(module.getName()).append("; ");
        buf.append("id: ").append(getId()).append("]");
        
        return buf.toString();
    }

    /**
     * Copies are SlavePlaceImpl objects built on this port, and toSubstitutionTransition uses them
     * when it copies places.
     */
    public Place getCopy() {
        return new SlavePlaceImpl(this);
    }
}
