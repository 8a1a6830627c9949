package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotANumberError;
import gpal.parsers.SCPNTokenTypes;

import java.util.List;

/**
 * Operands joined by "*", "/" or "%", evaluated left to right. A node with
 * one child passes it through.
 */
public class MultiplicativeExpression extends BinaryExpression {

	public MultiplicativeExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Returns the C++ form. Plain numbers are doubles, so the operands of
	 * "%" are cast to long.
	 */
	@Override
	public String toCppString() {
		String cpp = children.get(0).toCppString();
		for (int i = 1; i < children.size(); i++) {
			if (operators.get(i - 1) == SCPNTokenTypes.MOD)
				cpp = "(long)(" + cpp + ") % (long)(" + children.get(i).toCppString() + ")";
			else
				cpp += symbol(operators.get(i - 1)) + children.get(i).toCppString();
		}
		return cpp;
	}


	/**
	 * Returns the text of STAR, DIV or MOD.
	 */
	@Override
	protected String symbol(int operator) {
		return operator == SCPNTokenTypes.STAR ? " * " : operator == SCPNTokenTypes.MOD ? " % " : " / ";
	}


	/**
	 * Operands must be numbers; "%" yields int, the others real if an
	 * operand is real, else int.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		if (children.size() == 1)
			return children.get(0).check(errors);
		DataType result = null;
		boolean ok = true;
		for (int i = 0; i < children.size(); i++) {
			DataType type = children.get(i).check(errors);
			if (type != null && !type.canCastTo(CppBaseType.REAL))
				errors.add(new NotANumberError(getEntity(), type));
			if (type == null || !type.canCastTo(CppBaseType.REAL))
				ok = false;
			else if (i == 0)
				result = type.equals(CppBaseType.REAL) ? CppBaseType.REAL : CppBaseType.INT;
			else if (operators.get(i - 1) == SCPNTokenTypes.MOD)
				result = CppBaseType.INT;
			else if (type.equals(CppBaseType.REAL))
				result = CppBaseType.REAL;
		}
		return ok ? result : null;
	}

} // MultiplicativeExpression
