/*
 * A Module port created by Module.addOutputPort; ModuleImplementation.addPlace turns a place with
 * the same id into an InternalOutputPort, and toString prints name, module and id.
 */
package gpal.modules;

import gpal.Place;

public class ExternalOutputPort extends ExternalPort
{

    public ExternalOutputPort(Module module, Place place)
    {
        super(module, place);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("ExternalOutputPort[");
        buf.append("name: ").append(getName()).append("; ");
        buf.append("module: ").append(module).append("; ");
        buf.append("id: ").append(getId()).append("]");
        
        return buf.toString();
    }

}
