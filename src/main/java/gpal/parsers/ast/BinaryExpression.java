package gpal.parsers.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * Operands joined by binary operators of one precedence level, evaluated left
 * to right. A node with one child passes it through.
 */
public abstract class BinaryExpression extends AbstractExpression {

	/** Operator token types; operators.get(i) stands between child i and i+1 */
	protected List<Integer> operators = new ArrayList<Integer>();


	public BinaryExpression(AbstractExpression parent) {
		super(parent);
	}


	/**
	 * Appends the next operator.
	 */
	public void setOperator(int operator) {
		operators.add(operator);
	}


	/**
	 * Returns the text of an operator token type with a blank on each side, e.g. " + ".
	 */
	protected abstract String symbol(int operator);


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
				buf.append(symbol(operators.get(i - 1)));
			buf.append(cpp ? children.get(i).toCppString() : children.get(i).toString());
		}
		return buf.toString();
	}

} // BinaryExpression
