package gpal.parsers.expr;

import gpal.NestedNamedEntity;
import gpal.errors.NetError;
import gpal.parsers.ast.MarkingExpression;

import java.util.List;

/**
 * The initial marking of a place: token descriptions separated by commas.
 */
public class Marking extends ExpressionContainer {

	/** Each token description gets its own container with its own options */
	protected static final ExpressionOptions MARKING_OPTIONS =
		new ExpressionOptions(false, false, false, false);

	/** The parsed marking, null if the text did not parse */
	protected MarkingExpression marking;


	public Marking(NestedNamedEntity place, String text) {
		super(place, "initialMarking", text, MARKING_OPTIONS);
	}


	@Override
	public void parse() {
		if (!run(p -> marking = p.marking(this)))
			marking = null;
	}


	/**
	 * Returns the parsed marking, null if the text did not parse.
	 */
	public MarkingExpression getMarking() {
		return marking;
	}


	@Override
	public List<NetError> check() {
		return checkParsed(marking, null);
	}


	@Override
	public String toString() {
		return marking == null ? text : marking.toString();
	}

} // Marking
