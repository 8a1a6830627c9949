package gpal.parsers.expr;

import gpal.Arc;
import gpal.errors.InvalidInscriptionError;
import gpal.errors.NetError;
import gpal.parsers.ast.ConstantExpression;

/**
 * The parsed inscription of an arc: an optional multiplicity and a body.
 */
public abstract class AbstractInscription extends ExpressionContainer {

	/** Inscriptions may only name the tokens of the transition */
	protected static final ExpressionOptions INSCRIPTION_OPTIONS =
		new ExpressionOptions(false, false, false, true);

	/** The multiplicity, null if none is written */
	protected ConstantExpression multiplicity;


	protected AbstractInscription(Arc arc) {
		super(arc, "inscription", arc.getInscriptionStr(), INSCRIPTION_OPTIONS);
	}


	public void setMultiplicity(ConstantExpression multiplicity) {
		this.multiplicity = multiplicity;
	}


	/**
	 * Returns the multiplicity, 1 if none is written or the text did not parse.
	 */
	public int getMultiplicity() {
		return multiplicity == null ? 1 : ((Number) multiplicity.getValue()).intValue();
	}


	/**
	 * Returns the inscription text as written.
	 */
	public String getRawInscription() {
		return text;
	}


	/** The error for the kept parse exception. */
	protected NetError inscriptionError() {
		return new InvalidInscriptionError(entity, text, parseError);
	}


	/** The multiplicity prefix of the source text, e.g. "3'". */
	protected String multiplicityString() {
		return multiplicity == null ? "" : multiplicity.toString() + "'";
	}

} // AbstractInscription
