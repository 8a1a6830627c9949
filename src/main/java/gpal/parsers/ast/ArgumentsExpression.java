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
		StringBuilder buf = new StringBuilder();
		for (AbstractExpression c : children)
			buf.append(buf.length() > 0 ? ", " : "").append(c.toString());
		return buf.toString();
	}


	/**
	 * Returns the C++ forms of the arguments joined with ", ".
	 */
	@Override
	public String toCppString() {
		StringBuilder buf = new StringBuilder();
		for (AbstractExpression c : children)
			buf.append(buf.length() > 0 ? ", " : "").append(c.toCppString());
		return buf.toString();
	}

} // ArgumentsExpression
