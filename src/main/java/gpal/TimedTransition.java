package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.TimeFunction;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>In addition to a string-based name, this transition type additionally has
 * a firing time defined via an expression.</p>
 *
 */
public class TimedTransition extends AbstractTransition {
	
	/**
	 * Expression as string, before parsing.
	 */
	protected String timeFunctionStr = null;
	/**
	 * Expression object, after parsing. 
	 */
	protected TimeFunction timeFunction;
	
	
    /**
     * Constructor.
     * This method creates a TimedTransition from an XML element.
     *
     * @param element XML element which contains the information for the TimedTransition.
     */
    public TimedTransition(Element element) {
        super(element);
	// Only the raw text is stored; it is parsed into timeFunction by prepare().
	timeFunctionStr = element.getAttribute("timeFunction");
    }

    /**
     * Copy-Constructor.
     */
    protected TimedTransition(TimedTransition t) {
        super(t);
	// Reads the parsed expression, so the source transition must have been prepared, or
	// getTimeFunction() returns null and toString() throws.
	timeFunctionStr = t.getTimeFunction().toString();
    }

    /**
     * generates a TimedTransition
     *
     * The timedTransition will be unconnected and can be placed into a
     * net
     *
     * @param name The name the TimedTransition will have (used for display, etc.)
     * @param timeFunction The time function expression for this transition (some string)
     */
    public TimedTransition(String name, String timeFunction) {
        super(SCPNet.getNewId(), name);
	this.timeFunctionStr = timeFunction;
    }
    
    /**
     * Changes only the raw string; the parsed timeFunction keeps its old value until the next
     * prepare().
     */
    public void setTimeFunction(String timeFunction) {
        this.timeFunctionStr = timeFunction;
    }
    
    /*
     * toString()
     *
     * Generates the String representation of the TimedTransition
     *
     * @see java.lang.Object#toString()
     * @return String representation of the TimedTransition
     */
    public @Override
    String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("TimedTransition[name: ").append(name).append("; id: ").append(getId())
			.append("; timeFunction: \"").append(timeFunctionStr).append("\"")
            .append("]");
        return buf.toString();
    }

    /*
     * check()
     *
     * Checks the TimedTransition's logical consistency, and returns a list of all errors.
     *
     * Most checking is delegated to AbstractTransition#check.
     *
     * @see gpal.Transition#check()
     */
    public @Override
    List<NetError> check() {
    	List<NetError> errors = super.check();

    	// Requires prepare() first; timeFunction is null before that.
    	errors.addAll(timeFunction.check());

        return errors;
    } // check

    /**
     * toXML()
     *
     * Generates the XML representation of the TimedTransition
     *
     * @param doc A document object set as context.
     * @return The XML element representing the TimedTransition.
     */
    public @Override
    Element toXML(Document doc) {
        Element trans = doc.createElement("timedTransition");
        setEntityAttributes(trans);
        setTransitionAttributes(trans, doc);

        // Write expressions
        if (timeFunction != null && timeFunction.getArgumentsExpression().hasChildren()) {
            trans.setAttribute("timeFunction", timeFunction.toString());
        }

        return trans;
    } // toXML

    /*
     * getCopy()
     *
     * Returns a copy of the TimedTransition
     *
     * @return Copy of TimedTransition
     */
    public @Override
    Transition getCopy(Net newParentNet) {
        return new TimedTransition(this);
    }

    /*
     * getDisplayTitle()
     *
     * The title to display in the titlebar of the PropertyFrame when editing this object.
     *
     * @return The property frame title
     */
    public @Override
    String getDisplayTitle() {
        return "Timed Transition \"" + name + "\"";
    }
    
    public TimeFunction getTimeFunction() {
    	return timeFunction;
    }

    public @Override
    void prepare() {
        super.prepare();

        // Reparsed from the string on every prepare, replacing any earlier parsed object.
        timeFunction = new TimeFunction(this, timeFunctionStr);
        timeFunction.parse();

    }

    /**
     * Recompose expression strings from expression objects.
     */
    public @Override
    void refreshExpressions() {
        super.refreshExpressions();
	// Requires prepare() first; writes the parsed form back so later copies and XML output see the
	// recomposed text.
	timeFunctionStr = timeFunction.toString();
    }
} // TimedTransition
