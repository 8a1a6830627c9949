package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.RelationalTypemismatchError;
import gpal.parsers.SCPNTokenTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Operands joined by "&lt;", "&gt;", "&lt;=" or "&gt;=", evaluated left to right.
 * A node with one child passes it through.
 */
public class RelationalExpression extends AbstractExpression {

	/** Operator token types; operators.get(i) stands between child i and i+1 */
	protected List<Integer> operators = new ArrayList<Integer>();


	public RelationalExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Appends the next operator (LT, GT, LE or GE).
	 */
	public void setOperator(int operator) {
		operators.add(operator);
	}


	@Override
	public String toString() {
		return render(false);
	}


	@Override
	public String toCppString() {
		return render(true);
	}


	private String render(boolean cpp) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < children.size(); i++) {
			if (i > 0) {
				int op = operators.get(i - 1);
				buf.append(op == SCPNTokenTypes.LT ? " < " : op == SCPNTokenTypes.GT ? " > "
						: op == SCPNTokenTypes.LE ? " <= " : " >= ");
			}
			buf.append(cpp ? children.get(i).toCppString() : children.get(i).toString());
		}
		return buf.toString();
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
