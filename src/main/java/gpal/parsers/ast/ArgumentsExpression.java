package gpal.parsers.ast;

import gpal.parsers.expr.ExpressionContainer;

/**
 * Root of a comma separated argument list, one child per argument.
 */
public class ArgumentsExpression extends Expression {

	public ArgumentsExpression(ExpressionContainer container) {
		super(container);
	}


	/**
	 * Returns the arguments joined with ", ".
	 */
	@Override
	public String toString() {
		return join(", ", false);
	}


	/**
	 * Returns the C++ forms of the arguments joined with ", ".
	 */
	@Override
	public String toCppString() {
		return join(", ", true);
	}

} // ArgumentsExpression
