package gpal.parsers.expr;

import gpal.AbstractTransition;
import gpal.errors.NetError;
import gpal.parsers.ast.LogfileExpression;

import java.util.List;

/**
 * The expressions a transition writes to its log file, separated by commas.
 */
public class LogfileExpressionContainer extends ExpressionContainer {

	protected static final ExpressionOptions LOGFILE_OPTIONS =
		new ExpressionOptions(true, false, true, true);

	/** The parsed expressions, null if the text did not parse */
	protected LogfileExpression logfileExpression;


	public LogfileExpressionContainer(AbstractTransition t) {
		super(t, "logfileExpression", t.getLogfileExpressionStr(), LOGFILE_OPTIONS);
	}


	@Override
	public void parse() {
		if (!run(p -> logfileExpression = p.logfileExpression(this)))
			logfileExpression = null;
	}


	/**
	 * Returns the parsed expressions, null if the text did not parse.
	 */
	public LogfileExpression getLogfileExpression() {
		return logfileExpression;
	}


	@Override
	public List<NetError> check() {
		return checkParsed(logfileExpression, null);
	}


	@Override
	public String toString() {
		return logfileExpression == null ? text : logfileExpression.toString();
	}

} // LogfileExpressionContainer
