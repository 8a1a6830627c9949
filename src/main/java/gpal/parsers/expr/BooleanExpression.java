package gpal.parsers.expr;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.NestedNamedEntity;
import gpal.parsers.ast.TokenRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An expression of type bool, such as a token or binding filter.
 */
public class BooleanExpression extends SimpleExpression {

	public BooleanExpression(NestedNamedEntity entity, String name, String text,
	                         ExpressionOptions options) {
		super(entity, name, text, options);
	}


	@Override
	protected DataType getWantedType() {
		return CppBaseType.BOOL;
	}


	/**
	 * Iterates the head token references of the expression in source order.
	 */
	public Iterator<TokenRef> iterateTokenRefs() {
		List<TokenRef> refs = new ArrayList<TokenRef>();
		if (expression != null)
			expression.collectTokenRefs(refs);
		return refs.iterator();
	}

} // BooleanExpression
