package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotANumberError;
import gpal.parsers.SCPNTokenTypes;

import java.util.List;

/**
 * Operands joined by "+" or "-", evaluated left to right. A node with one
 * child passes it through.
 */
public class AdditiveExpression extends BinaryExpression {

	public AdditiveExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Returns the text of PLUS or MINUS.
	 */
	@Override
	protected String symbol(int operator) {
		return operator == SCPNTokenTypes.PLUS ? " + " : " - ";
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
