package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.EqualityTypemismatchError;
import gpal.errors.NetError;
import gpal.parsers.SCPNTokenTypes;

import java.util.List;

/**
 * Operands joined by "==" or "!=", evaluated left to right. A node with one
 * child passes it through.
 */
public class EqualityExpression extends BinaryExpression {

	public EqualityExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Returns the text of EQUAL or NOT_EQUAL.
	 */
	@Override
	protected String symbol(int operator) {
		return operator == SCPNTokenTypes.EQUAL ? " == " : " != ";
	}


	/**
	 * Compared operands must be castable one to the other; the result is boolean.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		DataType left = children.get(0).check(errors);
		if (children.size() == 1)
			return left;
		boolean ok = left != null;
		for (int i = 1; i < children.size(); i++) {
			DataType right = children.get(i).check(errors);
			if (left != null && right != null && !left.canCastTo(right) && !right.canCastTo(left)) {
				errors.add(new EqualityTypemismatchError(getEntity(), left, right));
				ok = false;
			}
			ok &= right != null;
			left = CppBaseType.BOOL;
		}
		return ok ? CppBaseType.BOOL : null;
	}

} // EqualityExpression
