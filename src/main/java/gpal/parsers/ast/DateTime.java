package gpal.parsers.ast;

/**
 * A DateTime literal such as <code>00:00:00@01/01/2004</code>, kept as text.
 */
public class DateTime {

	/** The literal as written */
	protected String text;


	public DateTime(String text) {
		this.text = text;
	}


	/**
	 * Returns the literal as written.
	 */
	@Override
	public String toString() {
		return text;
	}


	/**
	 * Returns the C++ construction of this value.
	 */
	public String toCppString() {
		return "DateTime(\"" + text + "\")";
	}

} // DateTime
