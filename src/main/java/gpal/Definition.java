package gpal;

import gpal.errors.NetError;
import gpal.errors.RecursiveRefError;
import gpal.parsers.expr.ExpressionOptions;
import gpal.parsers.expr.NumericExpression;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents a definition of a constant value.
 */
public class Definition extends NestedNamedEntity {

	//-----  Attributes  ----------------------------------------------------

	/** Raw string representation of the definition expression */
	protected String expressionStr;

	/** The parsed expression of this definition */
	protected NumericExpression expression;

	/**
	 * Shared by every definition and not final, so reassigning it changes how every later prepare
	 * parses definition expressions.
	 */
	protected static ExpressionOptions DEFINITION_EXPRESSION_OPTIONS =
			new ExpressionOptions(false, true, true, false);


	//-----  Constructors  --------------------------------------------------

	/**
	 * Construct a new Definition object from a &lt;definition&gt; element
	 * in an XML document.
	 * @param  element  The &lt;definition&gt; element node from which a
	 *                  Definition object is to be constructed.
	 */
	public Definition(Element element) {
		super(element.getAttribute("id"),
		      element.getAttribute("name"));
		expressionStr = element.getAttribute("expression");
		setPos((Element)element.getElementsByTagName("graphics").item(0));
	}


	/**
	 * Used internally to copy definitions.
	 */
	protected Definition(Definition d) {
		// Only the raw expression string is copied, not the parsed expression. The copy needs
		// prepare before toXML or check.
		super(d.getId(), d.getName());
		expressionStr = d.expressionStr;
		setPos(d.getX(), d.getY());
	}


	/**
	 * Constructs a new Definition object based on a given name and an expression
	 * string.
	 */
	public Definition(String name, String expressionStr) {
		super(SCPNet.getNewId(), name);
		this.expressionStr = expressionStr;
	}


	//-----  NamedEntity implementation  ------------------------------------

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Definition[");
		buf.append("name: ").append(getName()).append("; ");
		buf.append("raw: ").append(expressionStr).append("]");
		return buf.toString();
	}


	@Override
	public String getDisplayTitle() {
		return "Definition \"" + getName() + "\"";
	}


	//-----  AbstractEntity implementation  ---------------------------------

	public Element toXML(Document doc) {
		Element elem = doc.createElement("definition");
		setEntityAttributes(elem);
		elem.setAttribute("type", "text");
		elem.setAttribute("name", getName());
		if (expression != null) {
			// Written from the parsed expression, not expressionStr, so a definition must be
			// prepared before export.
			elem.setAttribute("expression", expression.getExpression().toString());
			elem.appendChild(getGraphicsElement(doc));
			return elem;
		} else
			throw new IllegalStateException("Measure expression is null.");
	}


	@Override
	public List<NetError> check() {
		List<NetError> errors = super.check();

		// Relies on prepare having run, since expression is used directly for the recursion test
		// below.
		checkExpression(expression, errors);

		// Check for recursive definition
		ArrayList<Definition> refDefs = new ArrayList<>();
		// If this definition is among the definitions its expression refers to, it is reported as
		// recursive.
		expression.collectRefDefinitions(refDefs);
		if (refDefs.contains(this))
			errors.add(new RecursiveRefError(this));

		return errors;
	}


	@Override
	public void prepare() {
		super.prepare();
		expression = prepareNumericExpression(expressionStr, "expression",
				DEFINITION_EXPRESSION_OPTIONS);
	}


	@Override
	public void refreshExpressions() {
		super.refreshExpressions();
		// Replaces the raw string with the text of the parsed form.
		expressionStr = expression.toString();
	}


	public Definition getCopy(Net newParentNet) {
		Definition d = new Definition(this);
		// The copy is nested into the new net but not prepared.
		d.nest(newParentNet);
		return d;
	}


	//-----  Getter/Setter for properties  ----------------------------------

	public NumericExpression getExpression() {
		return expression;
	}


	public void setExpression(String expressionStr) {
		this.expressionStr = expressionStr;
		// Reparses at once, so expression stays in step with expressionStr.
		prepare();
	}

} // Definition
