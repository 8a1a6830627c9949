package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.AbstractInscription;
import gpal.parsers.expr.InputInscription;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents an InputArc in a petri net.
 */
public class InputArc extends Arc {

	//-----  Attributes  ----------------------------------------------------

	/** The inscription as a parsed inscription object */
	protected InputInscription inputInscription;


	//-----  Constructors  --------------------------------------------------

	/**
	 * Constructs a new InputArc object from an &lt;arc&gt; element in an XML
	 * document.
	 * @param  net            The Net instance the Arc object is to be nested
	 *                        in
	 * @param  fromPlace      The Place this input arc is drawn from
	 * @param  toTransition   The Transition this input arc is drawn to
	 * @param  element        The &lt;arc&gt; node from which an InputArc object
	 *                        is to be constructed.
	 */
	public InputArc(Net net, Place fromPlace, Transition toTransition,
	                Element element) {
		super(net, fromPlace, toTransition, element);
	}


	/**
	 * Constructs a new InputArc object from an inscription string.
	 */
	public InputArc(Net net, Place fromPlace, Transition toTransition,
	                String inscription) {
		super(net, fromPlace, toTransition, inscription);
	}


	//-----  Stringification  -----------------------------------------------

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("InputArc[");
		buf.append("fromPlace: ").append(
		                                 place != null
		                                         ? place.getName() : "null").append("; ");
		buf.append("toTransition: ").append(
		                                    transition != null
		                                            ? transition.getName()
		                                            : "null").append("; ");
		buf.append("inscription: \"").append(inscriptionStr).append("\"");
		buf.append("]");
		return buf.toString();
	}


	@Override
	public String getDisplayTitle() {
		return "Input Arc (" + (getPlace() != null ? getPlace().getName() : "???") +
		       " -> " +
		       (getTransition() != null ? getTransition().getName() : "???") + ")";
	}


	@Override
	public Element toXML(Document doc) {
		Element elem = doc.createElement("arc");
		setEntityAttributes(elem);
		elem.setAttribute("type", "connector");
		// Unlike toString and getDisplayTitle, export requires both place and transition to be
		// set.
		elem.setAttribute("fromNode", place.getId());
		elem.setAttribute("toNode", transition.getId());
		elem.appendChild(getInscriptionXML(doc));
		return elem;
	}


	//-----  Getter/Setter for properties  ----------------------------------

	public void prepare() {
		super.prepare();
		// A new inscription object is built and parsed on every prepare.
		inputInscription = new InputInscription(this);
		inputInscription.parse();
	}


	public void refreshExpressions() {
		super.refreshExpressions();
		// Valid only after prepare, because inputInscription is created there.
		inscriptionStr = inputInscription.toString();
	}


	public Arc getCopy(Net newNet) {
		// The target net must already hold a place and a transition with the same IDs, so nodes
		// have to be copied before arcs.
		Place p = newNet.findPlaceById(place.getId());
		Transition t = newNet.findTransitionById(transition.getId());
		// Built from the raw inscriptionStr. Call refreshExpressions first if the parsed form was
		// changed.
		InputArc copy = new InputArc(newNet, p, t, inscriptionStr);
		// Registered with both ends: as an input arc of the transition and an output arc of the
		// place.
		t.addInputArc(copy);
		p.addOutputArc(copy);
		return copy;
	}


	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();

		// Inscription errors are collected only when this arc needs an inscription.
		if (needsInscription()) {
			errors.addAll(inputInscription.check());
		}

		return errors;
	}


	public InputInscription getInputInscription() {
		return inputInscription;
	}


	@Override
	public AbstractInscription getInscription() {
		return inputInscription;
	}


} // InputArc
