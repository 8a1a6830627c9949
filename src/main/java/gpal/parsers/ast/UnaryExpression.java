package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotABooleanError;
import gpal.errors.NotANumberError;
import gpal.parsers.SCPNTokenTypes;

import java.util.List;

/**
 * A single operand with an optional prefix operator "+", "-" or "!". Without
 * an operator the node passes its child through.
 */
public class UnaryExpression extends AbstractExpression {

	/** Operator token type, 0 if none */
	protected int operator = 0;


	public UnaryExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Sets the operator (PLUS, MINUS or LNOT).
	 */
	public void setOperator(int operator) {
		this.operator = operator;
	}


	@Override
	public String toString() {
		return render(super.toString());
	}


	@Override
	public String toCppString() {
		return render(super.toCppString());
	}


	/**
	 * Puts the operator before the operand, with a blank between equal signs
	 * so that no "--" or "++" arises.
	 */
	private String render(String operand) {
		String op = operator == SCPNTokenTypes.PLUS ? "+" : operator == SCPNTokenTypes.MINUS ? "-"
				: operator == SCPNTokenTypes.LNOT ? "!" : "";
		if (op.length() > 0 && operand.startsWith(op) && !op.equals("!"))
			op += " ";
		return op + operand;
	}


	/**
	 * "!" needs a boolean operand and yields boolean; "+" and "-" need a
	 * number and yield its type.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		DataType type = super.check(errors);
		if (operator == 0 || type == null)
			return type;
		if (operator == SCPNTokenTypes.LNOT) {
			if (type.canCastTo(CppBaseType.BOOL))
				return CppBaseType.BOOL;
			errors.add(new NotABooleanError(getEntity(), type));
		} else {
			if (type.canCastTo(CppBaseType.REAL))
				return type.equals(CppBaseType.REAL) ? CppBaseType.REAL : CppBaseType.INT;
			errors.add(new NotANumberError(getEntity(), type));
		}
		return null;
	}

} // UnaryExpression
