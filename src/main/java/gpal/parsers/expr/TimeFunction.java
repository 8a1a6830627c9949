package gpal.parsers.expr;

import gpal.CppBaseType;
import gpal.DataType;
import gpal.TimedTransition;

import antlr.MismatchedTokenException;
import antlr.Token;

/**
 * The firing delay of a timed transition: a plain expression (deterministic)
 * or a distribution such as Exp(x) or Uni(a, b).
 */
public class TimeFunction extends ArgumentsExpressionContainer {

	protected static final ExpressionOptions TIMEFUNCTION_OPTIONS =
		new ExpressionOptions(true, true, true, true);

	/** The distribution keyword, null for a deterministic delay */
	protected String distribution;


	public TimeFunction(TimedTransition t, String text) {
		super(t, "timeFunction", text, TIMEFUNCTION_OPTIONS);
	}


	@Override
	public void parse() {
		distribution = null;
		parse(p -> {
			arguments = p.timeFunction(this);
			// the distribution forms do not end with end of input themselves
			if (p.LA(1) != Token.EOF_TYPE)
				throw new MismatchedTokenException(p.getTokenNames(), p.LT(1), Token.EOF_TYPE, false, null);
		});
		if (parseError != null)
			distribution = null;
	}


	public void setExponential() {
		distribution = "Exp";
	}


	public void setUniform() {
		distribution = "Uni";
	}


	public void setDUniform() {
		distribution = "DUni";
	}


	public void setTriang() {
		distribution = "Triang";
	}


	public void setNorm() {
		distribution = "Norm";
	}


	public void setLogNorm() {
		distribution = "LogNorm";
	}


	public void setWeibull() {
		distribution = "Wei";
	}


	@Override
	protected DataType getWantedType() {
		return CppBaseType.REAL;
	}


	/**
	 * Returns the C++ expression of the delay, given the C++ text of the arguments.
	 * Assumes the simulation kernel offers functions named like the distribution keywords (Exp, Uni, DUni, Triang, Norm, LogNorm, Wei).
	 */
	public String delayFunction(String rateCpp) {
		return distribution == null ? rateCpp : distribution + "(" + rateCpp + ")";
	}


	/**
	 * Returns the delay as source text; a deterministic delay as its expression only.
	 */
	@Override
	public String toString() {
		return distribution == null ? super.toString() : distribution + "(" + super.toString() + ")";
	}

} // TimeFunction
