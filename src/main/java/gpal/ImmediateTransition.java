package gpal;

import gpal.errors.NetError;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.NumericExpression;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents immediate transitions in a petri net.
 */
public class ImmediateTransition extends AbstractTransition {

	//-----  Attributes  ----------------------------------------------------

	/** The transition's priority expression (raw string) */
	protected String priorityStr = null;

	/**
	 * The symbolic priority value of this transition. This is not a numeric
	 * value, but a parsed expression.
	 */
	protected NumericExpression priority;


	/** The weight expression for this transition (raw string) */
	protected String weightStr;

	/** The parsed weight expression of this transition */
	protected NumericExpression weight;



	//-----  Constructors  --------------------------------------------------

	/**
	 * Constructs a new ImmediateTransition object from an
	 * &lt;immediateTransition&gt; element.
	 */
	public ImmediateTransition(Element element) {
		super(element);
		// A missing attribute arrives as an empty string, per DOM getAttribute, not as null.
		priorityStr = element.getAttribute("priority");
		weightStr = element.getAttribute("weight");
	}


	/**
	 * Creates a new ImmediateTransition.
	 */
	public ImmediateTransition(String name, String priority, String weight) {
		super(SCPNet.getNewId(), name);
		priorityStr = priority;
		weightStr = weight;
	}


	/**
	 * This constructor is used internally to create copies of transitions.
	 */
	protected ImmediateTransition(ImmediateTransition t) {
		super(t);
		// The raw strings come from the parsed expressions, so the source must already be
		// prepared. The copy itself is unprepared.
		this.priorityStr = t.getPriority().toString();
		this.weightStr = t.getWeight().toString();
	}


	//-----  Setter  --------------------------------------------------------

	public void setPriority(String priority) {
		// Setters change only the raw strings. The parsed values stay stale until prepare runs
		// again.
		this.priorityStr = priority;
	}


	public void setWeight(String weight) {
		this.weightStr = weight;
	}


	//-----  Stringification  -----------------------------------------------

	/**
	 * Returns a string representation of this ImmediateTransition.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("ImmediateTransition[");
		buf.append("name: ").append(name).append("; ");
		buf.append("id: ").append(getId()).append("; ");
		buf.append("priority: \"").append(priorityStr).append("\"");
		buf.append("]");
		return buf.toString();
	}


	//-----  AbstractEntity implementation  ---------------------------------

	public Element toXML(Document doc) {
		Element transElem = doc.createElement("immediateTransition");

		// Priority is written from the raw string, and only when a parsed expression exists, so an
		// unprepared transition omits it.
		if (priorityStr != null &&
		    (priority != null) && (priority.getExpression() != null))
			transElem.setAttribute("priority", priorityStr);

		// Weight is written from the parsed expression, not from weightStr, so
		// setWeight calls made after the last prepare are not exported.
		if (weight != null && weight.getExpression() != null)
			transElem.setAttribute("weight",
			                       weight.getExpression().toString());

		setTransitionAttributes(transElem, doc);

		return transElem;
	}


	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();

		// check immediate configuration
		checkExpression(weight, errors);
		// Weight is checked before priority, which fixes the order of the reported errors.
		checkExpression(priority, errors);

		return errors;
	}

	@Override
	public Transition getCopy(Net newParentNet) {
		// newParentNet is not used here, and the copy is not nested.
		return new ImmediateTransition(this);
	}


	@Override
	public String getDisplayTitle() {
		return "Immediate Transition \"" + name + "\"";
	}

	@Override
	public void prepare() {
		super.prepare();

		// Weight uses its own option set, distinct from the standard options used for priority.
		weight = prepareNumericExpression(weightStr, "weight",
		                                  new ExpressionOptions(
		                                                        false, false,
		                                                        true, false));
		priority = prepareNumericExpression(priorityStr, "priority",
		                                    STANDARD_EXPRESSION_OPTIONS);

	}


	//-----  Getter/Setter for properties  ----------------------------------

	public NumericExpression getWeight() {
		return weight;
	}


	public NumericExpression getPriority() {
		return priority;
	}


} // ImmediateTransition
