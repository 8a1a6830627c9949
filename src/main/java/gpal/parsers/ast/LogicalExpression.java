package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.errors.NotABooleanError;
import gpal.parsers.SCPNTokenTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Operands joined by "||" (or-level) or "&amp;&amp;" (and-level). A node with one
 * child passes it through.
 */
public class LogicalExpression extends AbstractExpression {

	/** Operator token types; operators.get(i) stands between child i and i+1 */
	protected List<Integer> operators = new ArrayList<Integer>();


	public LogicalExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Appends the next operator (LOR or LAND).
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
				buf.append(operators.get(i - 1) == SCPNTokenTypes.LOR ? " || " : " && ");
			buf.append(cpp ? children.get(i).toCppString() : children.get(i).toString());
		}
		return buf.toString();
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
