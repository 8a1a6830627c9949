/*
 * A Module port created by Module.addInputPort; ModuleImplementation.addPlace turns a place with
 * the same id into an InternalInputPort, and toString prints name, module and id.
 */
package gpal.modules;

import gpal.Place;

public class ExternalInputPort extends ExternalPort
{

    public ExternalInputPort(Module module, Place place)
    {
        super(module, place);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("ExternalInputPort[");
        buf.append("name: ").append(getName()).append("; ");
        buf.append("module: ").append(module).append("; ");
        buf.append("id: ").append(getId()).append("]");
        
        return buf.toString();
    }

}
