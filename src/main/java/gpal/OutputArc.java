package gpal;

import gpal.errors.NetError;
import gpal.parsers.ast.TokenDescription;
import gpal.parsers.expr.AbstractInscription;
import gpal.parsers.expr.OutputInscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Output-arc - transition -> place.
 */
public class OutputArc extends Arc {

	/**
	 * The inscription attached to this OutputArc
	 */
	protected OutputInscription outputInscription;
	
	/**
	 * List holding all token descriptions in this arc.
	 */
	private List<TokenDescription> tokenDescriptions = new ArrayList<TokenDescription>();
	
	/**
	 * Create an instance of the OutputArc class
	 * @param net The enclosing net
	 * @param element The XML element describing the arc
	 */
	public OutputArc(Net net, Transition fromTransition, Place toPlace, Element element) {
		// The superclass takes the place before the transition, the reverse of this constructor's
		// parameter order.
		super(net, toPlace, fromTransition, element);
	}

	/**
	 * Create an instance of the OutputArc class
	 * @param net The enclosing net
	 * @param fromTransition The transition this arc begins from
	 * @param toPlace The place this arc ends in
	 * @param inscriptionStr String representation of the inscription
	 */
	public OutputArc(Net net, Transition fromTransition, Place toPlace, String inscriptionStr) {
		super(net, toPlace, fromTransition, inscriptionStr);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The transition may be null here, but the place is dereferenced without a check.
		buf.append("OutputArc[fromTransition: ").append(transition!=null?transition.getName():"null")
		   .append("; toPlace: ").append(place.getName())
		   .append("; inscription: ").append("\"").append(inscriptionStr).append("\"")
		   .append("]");
		return buf.toString();
	}
	
	@Override
	public String getDisplayTitle() {
		return "Output Arc (" + (getTransition()!=null?getTransition().getName():"???")
		       + " -> " + (getPlace()!=null?getPlace().getName():"???") + ")";
	}

	/**
	 * Serialize this arc to an XML element
	 */
	@Override
	public Element toXML(Document doc) {
		Element elem = doc.createElement("arc");
		setEntityAttributes(elem);
		elem.setAttribute("type", "connector");
		// The place id goes in toNode and the transition id in fromNode, the direction
		// Net.addArc(Element) reads as an output arc.
		elem.setAttribute("toNode", place.getId());
		elem.setAttribute("fromNode", transition.getId());
		elem.appendChild(getInscriptionXML(doc));

		return elem;
	}

	/**
	 * Create a copy of this arc connected to the matching place and
	 * transition of the given net and return it.
	 */
	@Override
	public Arc getCopy(Net newNet) {
		// find matching local copy of place
		Place p = newNet.findPlaceById(place.getId());
		// find matching local copy of transition
		Transition t = newNet.findTransitionById(transition.getId());
		// The target net must already hold a place and a transition with the same ids. The copy is
		// registered on both ends but is not added to the net's arc lists.
		OutputArc copy = new OutputArc(newNet, t, p, inscriptionStr);
		t.addOutputArc(copy);
		p.addInputArc(copy);
		return copy;
	}

	@Override
	public void prepare() {
		super.prepare();
		// A fresh inscription replaces the previous one on every prepare.
		outputInscription = new OutputInscription(this);
		outputInscription.parse();
	}
	
	@Override
	public void refreshExpressions() {
		super.refreshExpressions();
		// Requires prepare to have run first, otherwise outputInscription is still null.
		inscriptionStr = outputInscription.toString();
	}
	
	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();
		// Inscription errors are reported only when needsInscription holds.
		if(needsInscription()) {
			errors.addAll(outputInscription.check());
		}
		return errors;
	}

	public OutputInscription getOutputInscription() {
		return outputInscription;
	}
	
	@Override
	public AbstractInscription getInscription() {
		return outputInscription;
	}
	
	public void addTokenDescription(TokenDescription td){
		tokenDescriptions.add(td);
	}
	
	public Iterator<TokenDescription> iterateTokenDescriptions(){
		return tokenDescriptions.iterator();
	}	
}
