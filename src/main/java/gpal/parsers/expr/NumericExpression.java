package gpal.parsers.expr;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.NestedNamedEntity;

/**
 * An optional expression of a number (real; int and bool cast to it).
 */
public class NumericExpression extends SimpleExpression {

	public NumericExpression(NestedNamedEntity entity, String name, String text,
	                         ExpressionOptions options) {
		super(entity, name, text, options);
	}


	@Override
	protected boolean isOptional() {
		return true;
	}


	@Override
	protected DataType getWantedType() {
		return CppBaseType.REAL;
	}

} // NumericExpression
