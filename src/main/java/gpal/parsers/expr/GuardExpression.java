package gpal.parsers.expr;

import gpal.NestedNamedEntity;

/**
 * A guard of a transition: an optional bool expression, empty meaning true.
 */
public class GuardExpression extends BooleanExpression {

	public GuardExpression(NestedNamedEntity entity, String name, String text,
	                       ExpressionOptions options) {
		super(entity, name, text, options);
	}


	@Override
	protected boolean isOptional() {
		return true;
	}

} // GuardExpression
