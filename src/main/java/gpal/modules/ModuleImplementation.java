/*
 * A net loaded from one <net> child of a module, with its name taken from the <label>. The rest of
 * the XML is loaded only on the first prepare. Lookups for modules by name, token types, data
 * types and the XML file are passed to the net that owns the module, so an implementation sees the
 * enclosing model's declarations, while lookup by module id throws. When loading, places whose id
 * matches a module port become internal input or output ports.
 */
package gpal.modules;

import gpal.DataType;
import gpal.Net;
import gpal.ParameterValueContainer;
import gpal.PlaceImpl;
import gpal.RecordTokentype;
import gpal.errors.InvalidNameError;
import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.util.XmlHelper;

import java.io.File;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModuleImplementation extends Net {
    protected Module module;
    private Element element;
    /**
     * Built from the module with this net as owner and returned by both getValues and
     * getParentValues, so values from an enclosing instance are never used here.
     */
    private ParameterValueContainer dummyParameterValues;
    /**
     * Position among the module's <net> children, which getPath uses to tell implementations apart
     * even when their names repeat.
     */
    private int implIndex;

    public ModuleImplementation(Module module, Element element, int implIndex) {
        this.element = element;
        this.module = module;
        this.implIndex = implIndex;
        dummyParameterValues = new ParameterValueContainer(module, this);

        Element labelElem = XmlHelper.getElement(element, "label");
        if (labelElem == null) {
            throw new XMLException("Missing <label> for ModuleImplementation " + getId());
        }

        setName(labelElem.getAttribute("text"));
    }

    @Override
    public Module findModuleById(String id) {
        throw new UnsupportedOperationException("" + this
                + ".findModuleById(\"" + id + "\")");
    }

    @Override
    public Module findModuleByName(String modname) {
        return module.getParentNet().findModuleByName(modname);
    }

    @Override
    public RecordTokentype findTokentypeByName(String toktypename) {
        return module.getParentNet().findTokentypeByName(toktypename);
    }

    @Override
    public DataType findDataTypeByName(String datatypename) {
        return module.getParentNet().findDataTypeByName(datatypename);
    }

    @Override
    public File getXmlFile() {
        return module.getParentNet().getXmlFile();
    }

    /**
     * Loads the XML content lazily on first preparation.
     */
    @Override
    public void prepare() {
        // element is cleared after loading, so later prepare calls skip reloading and only run the
        // base preparation.
        if (element != null) {
            loadXml(element);
            element = null;
        }
        super.prepare();
    }

    public String getDisplayTitle() {
        return "Module Implementation of \"" + module.getName() + "\"";
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("ModuleImplementation[");

        buf.append("module: ").append(module.getName()).append("; ");
        buf.append("impl: ").append(getName());

        buf.append("]");

        return buf.toString();
    }

    public Document getXMLDocument() {
        return null;
    }

    /**
     * Each place id is checked against the module's ports: with no match a plain PlaceImpl is
     * added, and with a match against an ExternalInputPort or ExternalOutputPort the new PlaceImpl
     * is wrapped in the matching internal port. Any other port type throws IllegalStateException.
     */
    protected void addPlace(Element elem) {
        String id = elem.getAttribute("id");
        ModulePort extPort = module.getPortById(id);
        if (extPort == null) {
            addPlace(new PlaceImpl(elem));
        } else {
            ModulePort intPort;
            if (extPort instanceof ExternalInputPort) {
                intPort = new InternalInputPort(this, new PlaceImpl(elem));
            } else if (extPort instanceof ExternalOutputPort) {
                intPort = new InternalOutputPort(this, new PlaceImpl(elem));
            } else {
                throw new IllegalStateException("cannot handle external module port of type " + extPort.getClass().getName());
            }
            addPlace(intPort);
        }
    }

    public Module getModule() {
        return module;
    }

    public ParameterValueContainer getValues() {
        return dummyParameterValues;
    }

    public ParameterValueContainer getParentValues() {
        return dummyParameterValues;
    }

    /**
     * For module path P, index 1 and name N the path is "P[1]N".
     */
    public String getPath() {
        return getModule().getPath() + "[" + implIndex + "]" + getName();
    }

    public Net getRootNet() {
        return this;
    }

    public boolean isRootNet() {
        return true;
    }

    @Override
    public List<NetError> check() {
        List<NetError> errors = super.check();

        // The base check runs first; a name that fails isValidName adds an InvalidNameError that
        // names both the module and this implementation.
        if (! isValidName(getName())) {
            errors.add(new InvalidNameError(getModule(), this, getName()));
        }

        return errors;
    }


}
