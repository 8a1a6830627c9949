package gpal.parsers.ast;

import gpal.parsers.expr.ExpressionContainer;

/**
 * Root of an expression tree, or a parenthesised or postfix sub expression.
 */
public class Expression extends AbstractExpression {

	/** True if the source put this expression in parentheses */
	protected boolean explicitParentheses = false;


	public Expression(AbstractExpression parent) {
		super(parent);
	}


	public Expression(ExpressionContainer container) {
		super(container);
	}


	/**
	 * Marks this expression as written in parentheses.
	 */
	public void setExplicitParentheses() {
		explicitParentheses = true;
	}


	@Override
	public String toString() {
		return explicitParentheses ? "(" + super.toString() + ")" : super.toString();
	}


	@Override
	public String toCppString() {
		return explicitParentheses ? "(" + super.toCppString() + ")" : super.toCppString();
	}

} // Expression
