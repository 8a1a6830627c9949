package gpal.parsers.expr;

/**
 * Says which kinds of references an expression may contain. Immutable.
 */
public final class ExpressionOptions {

	private final boolean builtinsAllowed;
	private final boolean placeRefsAllowed;
	private final boolean definitionRefsAllowed;
	private final boolean tokenRefsAllowed;


	public ExpressionOptions(boolean builtinsAllowed, boolean placeRefsAllowed,
	                         boolean definitionRefsAllowed, boolean tokenRefsAllowed) {
		this.builtinsAllowed = builtinsAllowed;
		this.placeRefsAllowed = placeRefsAllowed;
		this.definitionRefsAllowed = definitionRefsAllowed;
		this.tokenRefsAllowed = tokenRefsAllowed;
	}


	/** Builtins (fireCount, ObjId, NOW, TAB); not enforced by the parser. */
	public boolean builtinsAllowed() {
		return builtinsAllowed;
	}


	/** Place and transition references (#name). */
	public boolean placeRefsAllowed() {
		return placeRefsAllowed;
	}


	/** References to definitions by name. */
	public boolean definitionRefsAllowed() {
		return definitionRefsAllowed;
	}


	/** References to the tokens of input inscriptions. */
	public boolean tokenRefsAllowed() {
		return tokenRefsAllowed;
	}

} // ExpressionOptions
