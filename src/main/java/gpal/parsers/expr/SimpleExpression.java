package gpal.parsers.expr;

import gpal.DataType;
import gpal.Definition;
import gpal.NestedNamedEntity;
import gpal.Place;
import gpal.Transition;
import gpal.errors.NetError;
import gpal.parsers.ast.Expression;
import gpal.parsers.ast.PlaceOrDefinitionRef;

import java.util.ArrayList;
import java.util.List;

/**
 * A container holding one expression.
 */
public abstract class SimpleExpression extends ExpressionContainer {

	/** The parsed expression, null if the text is empty or did not parse */
	protected Expression expression;


	protected SimpleExpression(NestedNamedEntity entity, String name, String text,
	                           ExpressionOptions options) {
		super(entity, name, text, options);
	}


	/** True if an empty text is allowed. */
	protected boolean isOptional() {
		return false;
	}


	/** The type the expression must cast to, null for any. */
	protected DataType getWantedType() {
		return null;
	}


	@Override
	public void parse() {
		expression = null;
		if (!run(p -> {
			if (isOptional())
				p.optionalSimpleExpression(this);
			else
				p.simpleExpression(this);
		}))
			expression = null;
	}


	public void setExpression(Expression expression) {
		this.expression = expression;
	}


	/**
	 * Returns the parsed expression, null if the text is empty or did not parse.
	 */
	public Expression getExpression() {
		return expression;
	}


	@Override
	public List<NetError> check() {
		return checkParsed(expression, getWantedType());
	}


	/**
	 * Returns the expression as source text, the raw text if there is none.
	 */
	@Override
	public String toString() {
		return expression != null ? expression.toString() : text;
	}


	public void collectPlaceRefs(List<PlaceOrDefinitionRef> refs) {
		if (expression != null)
			expression.collectPlaceRefs(refs);
	}


	public void collectTransitionRefs(List<PlaceOrDefinitionRef> refs) {
		if (expression != null)
			expression.collectTransitionRefs(refs);
	}


	/**
	 * Adds each place referred to once.
	 */
	public void collectRefPlaces(List<Place> places) {
		List<PlaceOrDefinitionRef> refs = new ArrayList<PlaceOrDefinitionRef>();
		collectPlaceRefs(refs);
		for (PlaceOrDefinitionRef ref : refs)
			if (!places.contains(ref.getPlace()))
				places.add(ref.getPlace());
	}


	/**
	 * Adds each transition referred to once.
	 */
	public void collectRefTransitions(List<Transition> transitions) {
		List<PlaceOrDefinitionRef> refs = new ArrayList<PlaceOrDefinitionRef>();
		collectTransitionRefs(refs);
		for (PlaceOrDefinitionRef ref : refs)
			if (!transitions.contains(ref.getTransition()))
				transitions.add(ref.getTransition());
	}


	/**
	 * Adds the definitions referred to, directly or through other definitions.
	 */
	public void collectRefDefinitions(List<Definition> defs) {
		if (expression != null)
			expression.collectRefDefinitions(defs);
	}

} // SimpleExpression
