package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.RelationalTypemismatchError;
import gpal.parsers.SCPNTokenTypes;

import java.util.List;

/**
 * Operands joined by "&lt;", "&gt;", "&lt;=" or "&gt;=", evaluated left to right.
 * A node with one child passes it through.
 */
public class RelationalExpression extends BinaryExpression {

	public RelationalExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Returns the text of LT, GT, LE or GE.
	 */
	@Override
	protected String symbol(int operator) {
		return operator == SCPNTokenTypes.LT ? " < " : operator == SCPNTokenTypes.GT ? " > "
				: operator == SCPNTokenTypes.LE ? " <= " : " >= ";
	}


	/**
	 * Compared operands must both be numbers, or both strings, or both
	 * DateTimes; the result is boolean.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		DataType left = children.get(0).check(errors);
		if (children.size() == 1)
			return left;
		boolean ok = left != null;
		for (int i = 1; i < children.size(); i++) {
			DataType right = children.get(i).check(errors);
			if (left != null && right != null
					&& !(left.canCastTo(CppBaseType.REAL) && right.canCastTo(CppBaseType.REAL))
					&& !(left.equals(right) && (left.equals(CppBaseType.STRING) || left.equals(CppBaseType.DATETIME)))) {
				errors.add(new RelationalTypemismatchError(getEntity(), left, right));
				ok = false;
			}
			ok &= right != null;
			left = CppBaseType.BOOL;
		}
		return ok ? CppBaseType.BOOL : null;
	}

} // RelationalExpression
