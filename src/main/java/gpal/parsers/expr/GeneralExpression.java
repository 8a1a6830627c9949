package gpal.parsers.expr;

import gpal.NestedNamedEntity;

/**
 * An expression of any type, e.g. the value of a token description, which
 * checks the type itself.
 */
public class GeneralExpression extends SimpleExpression {

	/**
	 * @param entity the entity to mark in errors, may be null
	 */
	public GeneralExpression(NestedNamedEntity entity, String name, String text,
	                         ExpressionOptions options) {
		super(entity, name, text, options);
	}

} // GeneralExpression
