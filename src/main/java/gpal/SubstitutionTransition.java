package gpal;

import gpal.errors.NetError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>This transition type is the second substantial extension. doesn't use the
 * timing anymore.</p>
 * 
 * <p>The SubstitutionTransition is used for nested Petri-Nets aka hierarchical 
 * decomposition of complex Petri-Nets.</p>
 *
 */
public class SubstitutionTransition extends AbstractTransition {
	
	/**
	 * Position in this list is the replication's relative id: the XML constructor numbers them 0,
	 * 1, 2… in document order, and getFirstReplication() relies on index 0.
	 */
	protected List<Replication> replications = new ArrayList<Replication>();
	protected ParameterContainer parameters;
	
	/**
	 * Constructor: from XML element.
	 * 
	 * Parse a substitutionTransition XML element into a SubstitutionTransition object.
	 * 
	 * @param parentNet The Net which this transition lives in.
	 * @param element The XML element containing the substitutionTransition information.
	 */
	public SubstitutionTransition(Net parentNet, Element element) {
		super(element);
		// Replications parsed below are created with this transition as their owner.
		this.nest(parentNet);
		parameters = new ParameterContainer(this);
		
		// Read replications, put them into a "replications" list. We can't use
		// #getElementsByTagName, since this operation is recursive. If we
		// had replications within our replications, these would appear in this
		// list too.
		NodeList nl = element.getChildNodes();
		// Counts only the matching "net" children, so relative ids have no gaps even when text or
		// comment nodes lie between them.
		int replCount = 0;
		for (int idx = 0; idx < nl.getLength(); idx++) {
			Node node = nl.item(idx);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("net")) {
				addReplication(new Replication(this, (Element) node, replCount++));
			}
		}
	}
	
	/**
	 * Constructor: from name.
	 * 
	 * Create a SubstitutionTransition by name and parent Net.
	 * 
	 * @param parentNet The Net this transition is created in.
	 * @param name The name of the transition.
	 */
	public SubstitutionTransition(Net parentNet, String name) {
		// A transition built this way has no replications, so getFirstReplication() throws until
		// one is added.
		super(SCPNet.getNewId(), name);
		this.nest(parentNet);
		parameters = new ParameterContainer(this);
	}

	/**
	 * Copy constructor
	 * 
	 * Creates a copy of a SubstitutionTransition. The result can be nested inside
	 * newParentNet.
	 * 
	 * @param t Transition to copy from.
	 * @param newParentNet New parent net, in which the copy object is nested.
	 */
	protected SubstitutionTransition(SubstitutionTransition t, Net newParentNet) {
		super(t);
		this.nest(newParentNet);
		this.parameters = t.parameters; // shared with the original, not copied
		
		Iterator<Replication> it = t.iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			// Each replication is copied with the new transition as owner; list order is kept, so
			// relative ids match the original's.
			addReplication(repl.getCopy(this));
		}
	}

	/**
	 * Add a replication to the list (from XML, or copy from other substitution transition).
	 */
	public void addReplication(Replication repl) {
		replications.add(repl);
	}

	/**
	 * Return the first replication listed (the replication with relative id "0").
	 */
	public Replication getFirstReplication() {
		// ArrayList.get throws IndexOutOfBoundsException when there are no replications.
		return replications.get(0);
	}
	/**
	 * Returns the replication #n
	 */
	public Replication getReplication(int n) {
		// n is zero-based; a value outside 0..getNumberOfReplications()-1 throws
		// IndexOutOfBoundsException.
		return replications.get(n);
	}


	/*
	 * toString() method of SubstitutionTransition
	 * 
	 * Return a String representation of this Transition object
	 * 
	 * @see java.lang.Object#toString()
	 */ 
	public @Override
	String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("SubstitutionTransition[name: ").append(name)
			.append("; id: ").append(this.getId())
			.append("; replications: ").append(this.getNumberOfReplications())
			.append("]");
		return buf.toString();
	}

	/**
	 * Iterate over replications.
	 */
	public Iterator<Replication> iterateReplications() {
		return replications.iterator();
	}

	/*
	 * The title to display in the titlebar of the PropertyFrame when editing this object.
	 * 
	 * @see gpal.Entity#getDisplayTitle()
	 */
	public @Override
	String getDisplayTitle() {
		return "Substitution Transition \"" + name + "\"";
	}

	/*
	 * check()
	 * 
	 * Checks the Transition's logical consistency, and returns a list of all errors
	 * 
	 * @see gpal.Transition#check()
	 */
	public @Override
	List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>();
		// super.check() is not called here, so only the name, the replications and the parameters
		// are checked.
		checkName(errors); // Check valid name for transition
		
		// Check replications within transition (delegate)
		Iterator<Replication> it = this.iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			errors.addAll(repl.check());
		}
		
		// Parameter errors are collected into the same list instead of being returned separately.
		parameters.check(errors);
		return errors;
	}

	/**
	 * Convert transition to XML.
	 * 
	 * This method returns the Transition object's XML representation.
	 * 
	 * @param doc A document object set as context.
	 * 
	 * @return The return value is the XML element representing the Transition.
	 */
	public @Override
	Element toXML(Document doc) {
		Element trans = doc.createElement("substitutionTransition");
		setEntityAttributes(trans);
		setTransitionAttributes(trans, doc);
		// Write replication count.
		trans.setAttribute("replication", String.valueOf(getNumberOfReplications()));
		Iterator<Replication> it = iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			// Written in list order, the same order a reparse uses to assign relative ids.
			repl.addToElement(trans);
		}

		return trans;
	}

	/**
	 * Prepare the SubstitutionTransition for use.
	 * 
	 * Prepares the transition itself and each of its replications.
	 */
	public @Override
	void prepare() {
		// The transition itself is prepared before any of its replications.
		super.prepare();
		// Prepare replications.
		Iterator<Replication> it = iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			repl.prepare();
		}
	}

	/**
	 * Returns a copy of the SubstitutionTransition
	 * 
	 * Returns a copy of the SubstitutionTransition and places it into the passed net.
	 * 
	 * @param newParentNet The new parent net where the copy of the SubstitutionTransition
	 *   will be added.
	 * @return Transition
	 */
	public @Override
	Transition getCopy(Net newParentNet) {
		return new SubstitutionTransition(this, newParentNet);
	}

	/*
	 * fixEntityIds
	 * 
	 * Regenerate ids for all entities of the replications of this Transition.
	 */
	public void fixEntityIds() {
		Iterator<Replication> it = this.iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			repl.fixEntityIds();
		}
	}
	
	/**
	 * Inline each of the replication nets.
	 *
	 */
	public void inline() {
		Iterator<Replication> it = this.iterateReplications();
		while (it.hasNext()) {
			Replication repl = it.next();
			repl.inline();
		}
	}

	/*
	 * findEntityById implementation for SubstitutionTransition
	 * 
	 * Finds an entity recursively in the SubstitutionTransition.
	 * 
	 * @param id ID which is to be found
	 * @see gpal.Entity#findEntityById(java.lang.String)
	 */
	public @Override
	Entity findEntityById(String id) {
		// A transition without an id never matches here, and the search goes on into the
		// replications.
		if (getId() != null && getId().equals(id)) return this; // check self
		// delegate to replications
		for (int idx = 0; idx < replications.size(); idx++) {
			Replication repl = replications.get(idx); 
			Entity child = repl.findEntityById(id);
			if (child != null) return child;
		}
		
		return null;
	}

	/**
	 * Returns the number of replications for this SubstitutionTransition
	 * 
	 * @return The number of replications
	 */
	public int getNumberOfReplications() {
		return replications.size();
	}
} // SubstitutionTransition
