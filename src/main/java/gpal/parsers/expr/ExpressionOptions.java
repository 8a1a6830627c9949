package gpal.parsers.expr;

/**
 * Says which kinds of references an expression may contain. Immutable.
 */
public final class ExpressionOptions {

	private final boolean placeRefsAllowed;
	private final boolean definitionRefsAllowed;
	private final boolean tokenRefsAllowed;


	/**
	 * The first flag, builtins (fireCount, ObjId, NOW, TAB), is not enforced: the parser always
	 * accepts them.
	 */
	public ExpressionOptions(boolean builtinsAllowed, boolean placeRefsAllowed,
	                         boolean definitionRefsAllowed, boolean tokenRefsAllowed) {
		this.placeRefsAllowed = placeRefsAllowed;
		this.definitionRefsAllowed = definitionRefsAllowed;
		this.tokenRefsAllowed = tokenRefsAllowed;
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
