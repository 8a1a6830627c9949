package gpal.parsers.ast;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.errors.NetError;
import gpal.parsers.expr.ExpressionContainer;

import java.util.ArrayList;

/**
 * Root of the comma separated list of values a transition writes to its log file.
 */
public class LogfileExpression extends Expression {

	public LogfileExpression(ExpressionContainer container) {
		super(container);
	}


	/**
	 * Returns the values joined with ", ".
	 */
	@Override
	public String toString() {
		return join(", ", false);
	}


	/**
	 * Returns a C++ stream chain ending with "&lt;&lt; ", e.g.
	 * <code>(a) &lt;&lt; (b) &lt;&lt; </code>. DateTime values are streamed through
	 * their toString().
	 */
	@Override
	public String toCppString() {
		StringBuilder buf = new StringBuilder();
		for (AbstractExpression c : children) {
			DataType type = c.check(new ArrayList<NetError>());
			buf.append("(").append(c.toCppString()).append(")");
			if (type != null && type.equals(CppBaseType.DATETIME))
				buf.append(".toString()");
			buf.append(" << ");
		}
		return buf.toString();
	}

} // LogfileExpression
