package gpal.parsers.expr;

import gpal.DataType;
import gpal.NestedNamedEntity;
import gpal.errors.NetError;
import gpal.parsers.ast.AbstractExpression;
import gpal.parsers.ast.ArgumentsExpression;
import gpal.parsers.ast.PlaceOrDefinitionRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of expressions separated by commas.
 */
public class ArgumentsExpressionContainer extends ExpressionContainer {

	/** The parsed arguments; empty if the text did not parse */
	protected ArgumentsExpression arguments;


	public ArgumentsExpressionContainer(NestedNamedEntity entity, String name, String text,
	                                    ExpressionOptions options) {
		super(entity, name, text, options);
	}


	@Override
	public void parse() {
		parse(p -> arguments = p.argumentsExpression(this));
	}


	/**
	 * Applies the start rule; after an error the arguments are empty.
	 */
	protected void parse(Rule rule) {
		if (!run(rule))
			arguments = new ArgumentsExpression(this);
	}


	/** The type each argument must cast to, null for any. */
	protected DataType getWantedType() {
		return null;
	}


	public ArgumentsExpression getArgumentsExpression() {
		return arguments;
	}


	/**
	 * Returns the C++ texts of the arguments joined with ", ".
	 */
	public String toCppString() {
		return arguments.toCppString();
	}


	public void collectPlaceRefs(List<PlaceOrDefinitionRef> refs) {
		arguments.collectPlaceRefs(refs);
	}


	public void collectTransitionRefs(List<PlaceOrDefinitionRef> refs) {
		arguments.collectTransitionRefs(refs);
	}


	@Override
	public List<NetError> check() {
		List<NetError> errors = new ArrayList<NetError>();
		if (parseError != null)
			errors.add(syntaxError());
		else
			for (Iterator<AbstractExpression> it = arguments.iterateChildren(); it.hasNext();)
				check(it.next(), getWantedType(), errors);
		return tag(errors);
	}


	/**
	 * Returns the arguments joined with ", ", the raw text if they did not parse.
	 */
	@Override
	public String toString() {
		return parseError != null ? text : arguments.toString();
	}

} // ArgumentsExpressionContainer
