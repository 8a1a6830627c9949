package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotABooleanError;
import gpal.parsers.SCPNTokenTypes;

import java.util.List;

/**
 * Operands joined by "||" (or-level) or "&amp;&amp;" (and-level). A node with one
 * child passes it through.
 */
public class LogicalExpression extends BinaryExpression {

	public LogicalExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Returns the text of LOR or LAND.
	 */
	@Override
	protected String symbol(int operator) {
		return operator == SCPNTokenTypes.LOR ? " || " : " && ";
	}


	/**
	 * Operands must be boolean; the result is boolean.
	 */
	@Override
	public DataType check(List<NetError> errors) {
		if (children.size() == 1)
			return children.get(0).check(errors);
		boolean ok = true;
		for (AbstractExpression c : children) {
			DataType type = c.check(errors);
			if (type != null && !type.canCastTo(CppBaseType.BOOL))
				errors.add(new NotABooleanError(getEntity(), type));
			ok &= type != null && type.canCastTo(CppBaseType.BOOL);
		}
		return ok ? CppBaseType.BOOL : null;
	}

} // LogicalExpression
