package gpal;

import gpal.parsers.expr.Marking;
import gpal.parsers.expr.NumericExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A place of a net: a plain place, a slave of a place one level up, or a module port. The raw
 * attribute strings are parsed by prepare().
 */
public interface Place extends Entity, Nestable {

	public String getName();

	public String getPath();

	/**
	 * Returns the C++ identifier derived from the path.
	 */
	public String getClassname();

	public String getTokentypeStr();

	public String getCapacityStr();

	/**
	 * Returns "FIFO" or "LIFO".
	 */
	public String getQueueStr();

	public String getWatchStr();

	public String getInitialMarkingStr();

	/**
	 * Returns the resolved tokentype, or null before prepare() or if the name is unknown.
	 */
	public Tokentype getTokentype();

	public NumericExpression getCapacity();

	public Marking getInitialMarking();

	public boolean isFifo();

	public boolean getWatch();

	/**
	 * Returns the number of arcs connected to this place.
	 */
	public int countArcs();

	/**
	 * Adds an arc that leads from a transition into this place.
	 */
	public void addInputArc(OutputArc arc);

	/**
	 * Adds an arc that leads from this place to a transition.
	 */
	public void addOutputArc(InputArc arc);

	/**
	 * Returns an unnested copy with the same id and no arcs.
	 */
	public Place getCopy();

	public Element toXML(Document doc);
}
