package gpal.modules;

import gpal.Arc;
import gpal.InputArc;
import gpal.Net;
import gpal.NestedNamedEntity;
import gpal.OutputArc;
import gpal.Tokentype;
import gpal.Transition;
import gpal.errors.InvalidPinNameError;
import gpal.errors.NetError;
import gpal.errors.NotAnInputPortError;
import gpal.errors.NotAnOutputPortError;
import gpal.errors.OrphanModulePinError;
import gpal.errors.TokentypeMismatchError;
import gpal.errors.TooManyInputArcsError;
import gpal.errors.TooManyOutputArcsError;
import gpal.exceptions.XMLException;
import gpal.parsers.expr.LogfileExpressionContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Connects a place to a port of a module instance; the pin's name is the port's name. An input
 * pin is wired place -&gt; pin -&gt; instance, an output pin instance -&gt; pin -&gt; place.
 * Pins are replaced by arcs of a substitution transition when the net is inlined.
 */
public class ModulePin extends NestedNamedEntity implements Transition {

	private ModuleInstance moduleInstance = null;
	private List<InputArc> inputArcs = new ArrayList<InputArc>();
	private List<OutputArc> outputArcs = new ArrayList<OutputArc>();

	/**
	 * Reads a &lt;modulePin&gt; element. The name is the text of the first &lt;label&gt;; a
	 * missing label throws XMLException.
	 */
	public ModulePin(Element element) {
		setId(element.getAttribute(ENTITY_ID));
		Element labelElem = (Element) element.getElementsByTagName(LABEL_TAGNAME).item(0);
		if (labelElem == null) {
			throw new XMLException("Missing <label> for ModulePin " + getId());
		}
		setName(labelElem.getAttribute(LABEL_TEXT));
		setLabelPos((Element) labelElem.getElementsByTagName(GRAPHICS_TAGNAME).item(0));
		setPos((Element) element.getElementsByTagName(GRAPHICS_TAGNAME).item(0));
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("ModulePin[name: ").append(getName()).append("; id: ").append(getId()).append("]");
		return buf.toString();
	}

	@Override
	public String getDisplayTitle() {
		return "Module pin \"" + name + "\"";
	}

	public void setModuleInstance(ModuleInstance moduleInstance) {
		this.moduleInstance = moduleInstance;
	}

	public void addInputArc(InputArc arc) {
		inputArcs.add(arc);
	}

	public void addOutputArc(OutputArc arc) {
		outputArcs.add(arc);
	}

	/**
	 * Returns the arc from a place into this pin, or null.
	 */
	public InputArc getInputArc() {
		return inputArcs.isEmpty() ? null : inputArcs.get(0);
	}

	/**
	 * Returns the arc from this pin to a place, or null.
	 */
	public OutputArc getOutputArc() {
		return outputArcs.isEmpty() ? null : outputArcs.get(0);
	}

	/**
	 * Pins of different instances of one module share names.
	 */
	@Override
	public boolean needsUniqueName() {
		return false;
	}

	/**
	 * Checks that the pin belongs to an instance whose module has a port of the pin's name and
	 * direction, that at most one arc enters and one leaves it, and that the places at its arcs
	 * have the port's tokentype. Must run after prepare().
	 */
	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();
		if (moduleInstance == null) {
			errors.add(new OrphanModulePinError(this));
			return errors;
		}
		// An unresolved module is reported by the instance.
		Module module = moduleInstance.getModule();
		if (module == null)
			return errors;
		ModulePort port = module.getPortByName(getName());
		if (port == null) {
			errors.add(new InvalidPinNameError(moduleInstance, this));
			return errors;
		}
		boolean inputPin = false;
		for (Iterator<ModulePin> it = moduleInstance.iterateInputPins(); it.hasNext();) {
			if (it.next() == this)
				inputPin = true;
		}
		if (inputPin && !(port instanceof ExternalInputPort))
			errors.add(new NotAnInputPortError(moduleInstance, this));
		if (!inputPin && !(port instanceof ExternalOutputPort))
			errors.add(new NotAnOutputPortError(moduleInstance, this));
		if (inputArcs.size() > 1)
			errors.add(new TooManyInputArcsError(moduleInstance, this));
		if (outputArcs.size() > 1)
			errors.add(new TooManyOutputArcsError(moduleInstance, this));
		Tokentype ttMust = port.getTokentype();
		for (Iterator<Arc> it = iterateArcs(); it.hasNext();) {
			Tokentype ttIs = it.next().getPlace().getTokentype();
			if (ttIs != null && ttMust != null && !ttIs.equals(ttMust))
				errors.add(new TokentypeMismatchError(moduleInstance, this, ttIs, ttMust));
		}
		return errors;
	}

	//-----  Transition implementation  -------------------------------------

	public Iterator<InputArc> iterateInputArcs() {
		return inputArcs.iterator();
	}

	public Iterator<OutputArc> iterateOutputArcs() {
		return outputArcs.iterator();
	}

	/**
	 * Input arcs come before output arcs.
	 */
	public Iterator<Arc> iterateArcs() {
		List<Arc> list = new ArrayList<Arc>(inputArcs.size() + outputArcs.size());
		list.addAll(inputArcs);
		list.addAll(outputArcs);
		return list.iterator();
	}

	public int countArcs() {
		return inputArcs.size() + outputArcs.size();
	}

	/**
	 * Returns the input arc whose inscription has the given variable name, or null.
	 */
	public InputArc getInputArcByInscriptionName(String inscriptionName) {
		for (InputArc arc : inputArcs) {
			if (arc.getInputInscription() != null
					&& inscriptionName.equals(arc.getInputInscription().getVarname()))
				return arc;
		}
		return null;
	}

	/**
	 * A pin is never watched.
	 */
	public boolean getWatch() {
		return false;
	}

	/**
	 * Does nothing; a pin is never watched.
	 */
	public void setWatch(boolean watch) {
	}

	/**
	 * A pin has no time guard.
	 */
	public String getTimeGuard() {
		return "";
	}

	/**
	 * A pin has no logfile expression.
	 */
	public LogfileExpressionContainer getLogfileExpression() {
		return null;
	}

	/**
	 * Pins are removed before nets are copied.
	 *
	 * @throws UnsupportedOperationException always
	 */
	public Transition getCopy(Net newParentNet) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes the &lt;modulePin&gt; element with its graphics and label.
	 */
	public Element toXML(Document doc) {
		Element elem = doc.createElement(MODULEPIN_TAGNAME);
		setEntityAttributes(elem);
		elem.setAttribute(ENTITY_TYPE, ENTITY_TYPE_NODE);
		elem.appendChild(getGraphicsElement(doc));
		elem.appendChild(getLabelXML(doc, getLabelX(), getLabelY()));
		return elem;
	}
}
