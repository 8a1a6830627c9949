package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotANumberError;
import gpal.parsers.SCPNTokenTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Operands joined by "+" or "-", evaluated left to right. A node with one
 * child passes it through.
 */
public class AdditiveExpression extends AbstractExpression {

	/** Operator token types; operators.get(i) stands between child i and i+1 */
	protected List<Integer> operators = new ArrayList<Integer>();


	public AdditiveExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Appends the next operator (PLUS or MINUS).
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
			if (i > 0)
				buf.append(operators.get(i - 1) == SCPNTokenTypes.PLUS ? " + " : " - ");
			buf.append(cpp ? children.get(i).toCppString() : children.get(i).toString());
		}
		return buf.toString();
	}


	/**
	 * Operands must be numbers; the result is real if any operand is real,
	 * else int.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		if (children.size() == 1)
			return children.get(0).check(errors);
		DataType result = CppBaseType.INT;
		boolean ok = true;
		for (AbstractExpression c : children) {
			DataType type = c.check(errors);
			if (type != null && !type.canCastTo(CppBaseType.REAL))
				errors.add(new NotANumberError(getEntity(), type));
			if (type == null || !type.canCastTo(CppBaseType.REAL))
				ok = false;
			else if (type.equals(CppBaseType.REAL))
				result = CppBaseType.REAL;
		}
		return ok ? result : null;
	}

} // AdditiveExpression
