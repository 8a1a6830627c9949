/*
 * Represents one use of a module inside a net, either read from an XML element or created from a
 * Module directly. The XML form stores only the module and implementation names, and prepare
 * resolves them through the parent net and the module and builds the parameter values from the
 * <parameterValue> children once. check reports a module or implementation that cannot be resolved
 * and checks the values. toSubstitutionTransition turns the instance into a substitution
 * transition that holds a copy of the chosen implementation, and updateXmlElement writes the
 * current values back.
 */
package gpal.modules;

import gpal.Arc;
import gpal.Definition;
import gpal.Measure;
import gpal.NestedNamedEntity;
import gpal.Parameter;
import gpal.ParameterValueContainer;
import gpal.Parameterized;
import gpal.Place;
import gpal.SCPNet;
import gpal.SubstitutionTransition;
import gpal.Transition;
import gpal.errors.ImplementationNotFoundError;
import gpal.errors.ModuleNotFoundError;
import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.parsers.expr.ParameterValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModuleInstance extends NestedNamedEntity implements Parameterized {
    /**
     * Module name from the XML, used only when prepare finds module still null.
     */
    protected String moduleStr;

    protected Module module = null;

    protected String implementationStr;

    protected ModuleImplementation implementation = null;

    protected List<ModulePin> outputPins = new ArrayList<ModulePin>();

    protected List<ModulePin> inputPins = new ArrayList<ModulePin>();

    /**
     * Null for instances created from a Module, so updateXmlElement throws for them.
     */
    private Element element = null;

    /**
     * Null until prepare for XML-based instances; getValues throws while it is null.
     */
    private ParameterValueContainer parameterValues = null;

    public ModuleInstance(Element element) {
        setId(element.getAttribute("id"));

        this.element = element;

        moduleStr = element.getAttribute("module");
        implementationStr = element.getAttribute("implementation");

        // getElementsByTagName searches all descendants, so the first <label> anywhere below the
        // element is taken.
        Element labelElem = (Element) element.getElementsByTagName("label")
                .item(0);
        if (labelElem == null) {
            throw new XMLException("Missing <label> for ModuleInstance " + getId());
        }

        setName(labelElem.getAttribute("text"));
        // item(0) is null when there is no <graphics> element, and that null is passed on to
        // setPos.
        setPos((Element) element.getElementsByTagName("graphics").item(0));
    }

    public ModuleInstance(Module module, String instanceName) {
        super(SCPNet.getNewId(), instanceName);
        this.module = module;
        parameterValues = new ParameterValueContainer(module, this);
        // The first implementation becomes the default; a module without implementations makes
        // next throw NoSuchElementException.
        implementation = module.iterateImplementations().next();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("ModuleInstance[");

        buf.append("name: ").append(getName()).append("; ");
        buf.append("id: ").append(getId());

        if (module != null)
            buf.append("; module=").append(module.getName());

        buf.append("]");

        return buf.toString();
    }

    public Module getModule() {
        return module;
    }

    public void addInputPin(ModulePin pin) {
        inputPins.add(pin);
    }

    public void addOutputPin(ModulePin pin) {
        outputPins.add(pin);
    }

    /**
     * toArray returns a new array, so changes to it do not reach the pin list.
     */
    public ModulePin []getInputPins() {
        return inputPins.toArray(new ModulePin[inputPins.size()]);
    }

    public Iterator<ModulePin> iterateInputPins() {
        return inputPins.iterator();
    }

    public ModulePin []getOutputPins() {
        return outputPins.toArray(new ModulePin[outputPins.size()]);
    }

    public Iterator<ModulePin> iterateOutputPins() {
        return outputPins.iterator();
    }

    public String getDisplayTitle() {
        return "Module instance \"" + name + "\"";
    }

    /**
     * The fallback needs the module to be resolved; for XML-based instances that happens in
     * prepare.
     */
    public ModuleImplementation getImplementation() {
        if (implementation != null)
            return implementation;
        return getModule().iterateImplementations().next();
    }

    public void setImplementation(ModuleImplementation implementation) {
        this.implementation = implementation;
    }

    public void prepare() {
        super.prepare();

        if (module == null) {
            // The lookup goes through the parent net by name; if it fails, module stays null and
            // check reports ModuleNotFoundError.
            module = parentNet.findModuleByName(moduleStr);
        }

        if (module != null) {
            // Values are built only once, so repeated prepare calls keep any values set in the
            // meantime.
            if (parameterValues == null) {
                parameterValues = new ParameterValueContainer(module, this);

                NodeList nl = element.getChildNodes();
                for (int idx = 0; idx < nl.getLength(); idx++) {
                    Node node = nl.item(idx);
                    if (node.getNodeType() != Node.ELEMENT_NODE)
                        continue;

                    if (node.getNodeName().equals("parameterValue")) {
                        Element elem = (Element) node;
                        String rawValue = elem.getAttribute("value");
                        // A blank or whitespace-only value attribute sets nothing for that
                        // parameter.
                        if (rawValue != null && rawValue.trim().length() > 0) {
                            parameterValues.set(elem.getAttribute("name"),
                                    new ParameterValue(this, rawValue));
                        }
                    }
                }
            } // end if parameterValues == null

            parameterValues.prepare();

            // An implementation already set by the constructor or setImplementation takes
            // precedence over the name from the XML.
            if (implementation == null) {
                implementation = module
                        .getImplementationByName(implementationStr);
            }
        } // end if module != null
    }

    public List<NetError> check() {
        List<NetError> errors = super.check();

        if (module == null) {
            errors.add(new ModuleNotFoundError(this, moduleStr));
        } else {
            if (implementation == null) {
                errors.add(new ImplementationNotFoundError(this, implementationStr));
            }

            // A non-null module means the constructor or prepare has created parameterValues.
            parameterValues.check(errors);
        }

        return errors;
    }

    /**
     * Copies the chosen implementation into a new InlinedImplementation under a substitution
     * transition placed at this instance's position: places first, then transitions, arcs,
     * measures and definitions. The transition is prepared only after everything has been copied.
     */
    public SubstitutionTransition toSubstitutionTransition() {
        SubstitutionTransition subTrans
                = new SubstitutionTransition(getParentNet(), getName());
        // The InlinedImplementation constructor copies this instance's values, so prepare must
        // already have run.
        InlinedImplementation repl = new InlinedImplementation(this, subTrans);

        subTrans.addReplication(repl);

        subTrans.setPos(getX(), getY());

        ModuleImplementation impl = getImplementation();

        impl.inline();

        for (Iterator<Place> it = impl.iteratePlaces(); it.hasNext();) {
            Place p = it.next();
            // Internal port places copy as SlavePlaceImpl objects.
            Place copy = p.getCopy();
            repl.addPlace(copy);
        }
        for (Iterator<Transition> it = impl.iterateTransitions(); it.hasNext();) {
            Transition t = it.next();
            repl.addTransition(t.getCopy(repl));
        }
        for (Iterator<Arc> it = impl.iterateArcs(); it.hasNext();) {
            Arc a = it.next();
            repl.addArc(a.getCopy(repl));
        }
        for (Iterator<Measure> it = impl.iterateMeasures(); it.hasNext();) {
            Measure m = it.next();
            repl.addMeasure((Measure) m.getCopy(repl));
        }
        for (Iterator<Definition> it = impl.iterateDefinitions(); it.hasNext();) {
            Definition def = it.next();
            repl.addDefinition(def.getCopy(repl));
        }

        subTrans.prepare();

        return subTrans;
    }

    public void updateXmlElement() {
        if (element == null) {
            throw new IllegalStateException("ModuleInstance.updateXmlElement while element==null. Do not do that!");
        }
        NodeList nl = element.getChildNodes();
        // The walk runs backwards because removals shrink the live NodeList.
        for (int idx = nl.getLength() - 1; idx >= 0; idx--) {
            Node node = nl.item(idx);
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (node.getNodeName().equals("parameterValue")) {
                element.removeChild(node);
            }
        }

        Document doc = element.getOwnerDocument();
        for (Iterator<Parameter> it = getModule().iterateParameters(); it
                .hasNext();) {
            Parameter param = it.next();
            // Only parameters with a stored value get a <parameterValue> element, so blank values
            // are not written back.
            ParameterValue value = getValues().get(param);
            if (value != null) {
                Element valueElem = doc.createElement("parameterValue");
                valueElem.setAttribute("name", param.getName());
                valueElem.setAttribute("value", value.getRawValue());
                element.appendChild(valueElem);
            }
        }
    }

    public ParameterValueContainer getValues() {
        if (parameterValues == null) {
            throw new IllegalStateException("Called " + this + ".getValues() prior to .prepare()!");
        }
        return parameterValues;
    }

    public ParameterValueContainer getParentValues() {
        return getParentNet().getParentValues();
    }

    /**
     * The raw string is wrapped in a ParameterValue owned by this instance; getValues throws if
     * the values do not exist yet.
     */
    public void setParameter(String name, String value) {
        getValues().set(name, new ParameterValue(this, value));
    }
}
