package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.LogfileExpressionContainer;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Transition interface
 * 
 * This interface defines a Transition object, which must implement a variety of methods that
 * are used to access the object.
 *
 * @see gpal.Entity
 */
public interface Transition
    extends Entity, Nestable
{
	/**
	 * Exact, case-sensitive server type values; code comparing against them must use these
	 * constants rather than retyped strings.
	 */
	public static final String SERVERTYPE_EXCLUSIVESERVER = "ExclusiveServer";
	public static final String SERVERTYPE_INFINITESERVER = "InfiniteServer";
	/**
	 * Exact, case-sensitive specification type values, kept as plain strings like the server types
	 * above.
	 */
	public static final String SPECTYPE_AUTOMATIC = "Automatic";
	public static final String SPECTYPE_MANUAL = "Manual";

	/*
	 * addInputArc()
	 * 
	 * Adds an input arc to the transition
	 * 
	 * @param inputArc The input arc to be added
	 */
	void addInputArc(InputArc inputArc);
	/*
	 * addOutputArc()
	 * 
	 * Adds an output arc to the transition
	 * 
	 * @param outputArc The output arc to be added
	 */
	void addOutputArc(OutputArc outputArc);
	/*
	 * iterateInputArcs()
	 * 
	 * Returns an iterator to iterate over all input arcs
	 * 
	 * @return Iterator of the input arcs
	 */
	Iterator<InputArc> iterateInputArcs();
	/*
	 * iterateOutputArcs()
	 * 
	 * Returns an iterator to iterate over all output arcs
	 * 
	 * @return Iterator of the output arcs
	 */
	Iterator<OutputArc> iterateOutputArcs();
	/*
	 * iterateArcs()
	 * 
	 * Returns an iterator to iterate over all arcs
	 * 
	 * @return Iterator of all arcs
	 */
	Iterator<Arc> iterateArcs();
	/*
	 * countArcs()
	 * 
	 * Returns count of connected arcs
	 * 
	 * @return Number of arcs
	 */
	int countArcs();
	/*
	 * toXML()
	 * 
	 * Generate the XML element of this transition and return it
	 * 
	 * @return The XML element containing the transition information
	 * @param doc A document object set as context.
	 * 
	 */
	Element toXML(Document doc);
	/*
	 * check()
	 * 
	 * Checks the transition for consistency
	 * 
	 * @return List which contains all errors of this transition 
	 */
	List<NetError> check();
	/*
	 * getName()
	 * 
	 * Returns the name of the transition
	 * 
	 * @return The name of the transition
	 */
	public String getName();
	/*
	 * getWatch()
	 * 
	 * Returns if this transition should be watched, i.e. profiling information be generated. 
	 * 
	 * @return Should this transition be watched?
	 */
	public boolean getWatch();
	/*
	 * setWatch()
	 * 
	 * Sets if this transition should be watched, i.e. profiling information will be generated. 
	 */
	public void setWatch(boolean watch);
	/*
	 * getTimeGuard()
	 * 
	 * Returns the time guard of this transition
	 * 
	 * @return The time guard which must be fulfilled before the transition gets enabled.
	 */
	String getTimeGuard();
	/*
	 * getLogfileExpression()
	 * 
	 * Returns the logfile expression to generate custom log entries.
	 */
	LogfileExpressionContainer getLogfileExpression();
	/*
	 * getID()
	 * 
	 * Returns the ID of this transition. The ID is used to link
	 * arcs to places or transitions.
	 * 
	 * @return The id of this transition.
	 */
	String getId();
	/*
	 * getPath()
	 * 
	 * Returns an XPath string to this transition.
	 * 
	 * @return The xpath to this transition
	 */
	public String getPath();
	/*
	 * getCopy()
	 * 
	 * Return a copy of this transition.
	 * 
	 * @param newParentNet The nested net in which the copy will lie.
	 * @return the copy of this transition.
	 */
	Transition getCopy(Net newParentNet);
	/**
	 * Search input arc by its inscription name.
	 * 
	 * @param inscriptionName The inscription name, see InputArc#getInscriptionName
	 * @return the arc, null if no such arc is found
	 */
	InputArc getInputArcByInscriptionName(String inscriptionName);
	
	/**
	 * Return the horizontal graphical position of this transition.
	 * Declared in Entity.
	 */
	public int getX();
	/**
	 * Return the vertical graphical position of this transition.
	 * Declared in Entity.
	 */
	public int getY();
	
}
// Transition
