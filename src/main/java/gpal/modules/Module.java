package gpal.modules;

import gpal.Entity;
import gpal.NestedNamedEntity;
import gpal.Parameter;
import gpal.ParameterContainer;
import gpal.Parameterizable;
import gpal.Place;
import gpal.errors.DuplicateNameError;
import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Module extends NestedNamedEntity implements Parameterizable {
    /**
     * Holds all ports in the order they were added and is searched by getPortById and
     * getPortByName; the two lists below split the same port objects by direction.
     */
    protected List<ModulePort> ports = new ArrayList<ModulePort>();

    protected List<ModulePort> inputPorts = new ArrayList<ModulePort>();

    protected List<ModulePort> outputPorts = new ArrayList<ModulePort>();

    /**
     * Filled from the <net> children in document order; a ModuleInstance built from this module
     * takes the first entry as its default.
     */
    protected List<ModuleImplementation> implementations = new ArrayList<ModuleImplementation>();

    protected ParameterContainer parameters;

    /**
     * The source element, always set by the constructor and reused by updateXmlElement.
     */
    private Element element = null;

    public Module(Element element) {
        this.element = element;
        // The id is set before the label check so that the missing-label message can name the
        // module.
        setId(element.getAttribute("id"));
        parameters = new ParameterContainer(this);

        Element labelElem = XmlHelper.getElement(element, "label");
        if (labelElem == null) {
            throw new XMLException("Missing <label> for Module " + getId());
        }

        setName(labelElem.getAttribute("text"));

        NodeList nl = element.getChildNodes();
        for (int idx = 0; idx < nl.getLength(); idx++) {
            Node node = nl.item(idx);
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (node.getNodeName().equals("parameter")) {
                addParameter(new Parameter(this, (Element) node));
            }
        }

        // Second pass, so all parameters exist before any implementation is constructed; implCount
        // numbers only the <net> elements, so the third <net> gets index 2 even if parameters lie
        // between them.
        nl = element.getChildNodes();
        int implCount = 0;
        for (int idx = 0; idx < nl.getLength(); idx++) {
            Node node = nl.item(idx);
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (node.getNodeName().equals("net")) {
                implementations.add(new ModuleImplementation(this,
                        (Element) node, implCount++));
            }
        }
    }

    /**
     * The port goes into both the combined list and its direction list; nothing here rejects a
     * duplicate place or id.
     */
    public void addInputPort(Place place) {
        ModulePort port = new ExternalInputPort(this, place);
        ports.add(port);
        inputPorts.add(port);
    }

    public void addOutputPort(Place place) {
        ModulePort port = new ExternalOutputPort(this, place);
        ports.add(port);
        outputPorts.add(port);
    }

    public String getDisplayTitle() {
        return "Module \"" + name + "\"";
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("Module[");

        buf.append("name: ").append(name);

        if (inputPorts.size() > 0) {
            buf.append("; IN: ");
            for (int idx = 0; idx < inputPorts.size(); idx++) {
                if (idx > 0)
                    buf.append(", ");
                buf.append(inputPorts.get(idx).getName());
            }
        }

        if (outputPorts.size() > 0) {
            buf.append("; OUT: ");
            for (int idx = 0; idx < outputPorts.size(); idx++) {
                if (idx > 0)
                    buf.append(", ");
                buf.append(outputPorts.get(idx).getName());
            }
        }

        if (!parameters.isEmpty()) {
            buf.append("; parameters: ");
            // The loop has no condition and calls next before hasNext, so it depends on the
            // isEmpty check above; for parameters a and b it prints "a, b".
            for (Iterator<Parameter> it = parameters.iterateParameters();; ) {
                Parameter param = it.next();
                buf.append(param.getName());
                if (it.hasNext()) buf.append(", ");
                else break;
            }
        }

        buf.append("]");

        return buf.toString();
    }

    public Iterator<ModulePort> iteratePorts() {
        return ports.iterator();
    }

    public Iterator<ModulePort> iterateInputPorts() {
        return inputPorts.iterator();
    }

    public Iterator<ModulePort> iterateOutputPorts() {
        return outputPorts.iterator();
    }

    /**
     * Helper for ModuleImplementation.addPlace(Element)
     */
    public ModulePort getPortById(String id) {
        // If two ports share an id, the first one added wins; a null result makes
        // ModuleImplementation.addPlace treat the place as an ordinary place.
        for (Iterator<ModulePort> it = iteratePorts(); it.hasNext();) {
            ModulePort port = it.next();
            if (port.getId().equals(id)) {
                return port;
            }
        }

        return null;
    }

    public ModulePort getPortByName(String portname) {
        for (Iterator<ModulePort> it = iteratePorts(); it.hasNext();) {
            ModulePort port = it.next();
            if (port.getName().equals(portname)) {
                return port;
            }
        }

        return null;
    }

    /**
     * Helper for ModuleInstance.prepare(), to resolve the named implementation.
     */
    public ModuleImplementation getImplementationByName(String implname) {
        // On a miss the null result leaves ModuleInstance's implementation unset, and its check
        // then reports ImplementationNotFoundError.
        for (Iterator<ModuleImplementation> it = iterateImplementations(); it
                .hasNext();) {
            ModuleImplementation impl = it.next();
            if (impl.getName().equals(implname)) {
                return impl;
            }
        }

        return null;
    }

    public Iterator<ModuleImplementation> iterateImplementations() {
        return implementations.iterator();
    }

    public void addParameter(Parameter param) {
        parameters.addParameter(param);
    }

    public void removeParameter(int n) {
        parameters.removeParameter(n);
    }

    public Iterator<Parameter> iterateParameters() {
        return parameters.iterateParameters();
    }

    public Parameter[] getParameters() {
        return parameters.getParameters();
    }

    public Parameter getParameter(String paramname) {
        return parameters.getParameter(paramname);
    }

    public void updateXmlElement() {
        if (element == null) {
            throw new IllegalStateException("Module.updateXmlElement while element==null. Do not do that!");
        }

        NodeList nl = element.getChildNodes();
        // The walk runs backwards because the NodeList is live and shrinks as children are
        // removed; a forward walk would skip the node after each removal.
        for (int idx = nl.getLength() - 1; idx >= 0; idx--) {
            Node node = nl.item(idx);
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (node.getNodeName().equals("parameter")) {
                element.removeChild(node);
            }
        }

        Document doc = element.getOwnerDocument();

        // New elements are appended at the end, so after a rewrite the parameters follow the <net>
        // children; the constructor finds them by name, so their position does not matter.
        for (Iterator<Parameter> it = iterateParameters(); it.hasNext();) {
            Parameter param = it.next();
            Element paramElem = doc.createElement("parameter");
            paramElem.setAttribute("name", param.getName());
            paramElem.setAttribute("dataType", param.getType().getName());
            paramElem.setAttribute("description", param.getDescription());
            paramElem.setAttribute("defaultValue", param.getDefaultValueStr());
            element.appendChild(paramElem);
        } // end foreach parameter
    }

    @Override
    public List<NetError> check() {
        List<NetError> errors = super.check();

        for (Iterator<ModulePort> it = iterateInputPorts(); it.hasNext();) {
            ModulePort port = it.next();
            errors.addAll(port.check());
        }

        for (Iterator<ModulePort> it = iterateOutputPorts(); it.hasNext();) {
            ModulePort port = it.next();
            errors.addAll(port.check());
        }

        // Implementation names seen so far; for names A, B, A the third adds one
        // DuplicateNameError naming it together with the first A.
        Map<String, ModuleImplementation> hash = new HashMap<String, ModuleImplementation>();
        for (Iterator<ModuleImplementation> it = iterateImplementations(); it
                .hasNext();) {
            ModuleImplementation impl = it.next();
            errors.addAll(impl.check());

            if (hash.get(impl.getName()) == null) {
                hash.put(impl.getName(), impl);
            } else {
                errors.add(new DuplicateNameError(this, impl, hash.get(impl.getName())));
            }
        }

        parameters.check(errors);

        return errors;
    }

    /**
     * Implementations are prepared last because their prepare loads the deferred XML, and
     * ModuleImplementation.addPlace matches place ids against this module's ports, so ports must
     * be registered before this call.
     */
    public void prepare() {
        super.prepare();

        for (Iterator<Parameter> it = iterateParameters(); it.hasNext();) {
            Parameter param = it.next();
            param.prepare();
        }

        for (Iterator<ModulePort> it = iterateInputPorts(); it.hasNext();) {
            ModulePort port = it.next();
            port.prepare();
        }

        for (Iterator<ModulePort> it = iterateOutputPorts(); it.hasNext();) {
            ModulePort port = it.next();
            port.prepare();
        }

        for (Iterator<ModuleImplementation> it = iterateImplementations(); it
                .hasNext();) {
            ModuleImplementation impl = it.next();
            impl.prepare();
        }

    }

    /**
     * Searches the module's own id, then each implementation in order, and returns the first hit
     * or null; ports are not searched directly.
     */
    public Entity findEntityById(String id) {
        if (getId() != null && getId().equals(id)) {
            return this;
        }

        for (int idx = 0; idx < implementations.size(); idx++) {
            ModuleImplementation impl = implementations.get(idx);
            Entity child = impl.findEntityById(id);
            if (child != null) {
                return child;
            }
        }

        return null;
    }

    /**
     * The instance gets a fresh id, empty parameter values and the first implementation; with no
     * implementations the iterator's next throws NoSuchElementException.
     */
    public ModuleInstance createInstance(String instanceName) {
        return new ModuleInstance(this, instanceName);
    }

    /**
     * True only when every implementation has a definition with that name; a module without
     * implementations returns true.
     */
    public boolean hasDefinition(String defname) {
        for (Iterator<ModuleImplementation> it = iterateImplementations(); it
                .hasNext();) {
            ModuleImplementation impl = it.next();
            if (impl.findDefinitionByName(defname) == null) {
                return false;
            }
        }

        return true;
    }
}
