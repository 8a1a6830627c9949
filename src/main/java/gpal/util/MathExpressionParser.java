package gpal.util;

/**
 * Class for parsing mathematic expression strings e.g. "2 + 2" and evaluate
 * them to a arithmetic double value
 */
public class MathExpressionParser {

	String mathExpression;
	/**
	 * index starts at -1 so the first readNextToken lands on 0; currentToken holds the char code,
	 * or -1 once past the end.
	 */
	private int index = -1, currentToken;

	/**
	 * Initiates a new parser to parse mathematic expressions. The given
	 * string will be used as basis from now on.
	 *
	 * @param str
	 *            string to be parsed
	 */
	public MathExpressionParser(String str) {
		this.mathExpression = str;
	}

	/**
	 * Empty constructor
	 */
	public MathExpressionParser() {

	}

	/**
	 * read the next char within the expression as a token
	 */
	void readNextToken() {
		currentToken = (++index < mathExpression.length()) ? mathExpression
				.charAt(index) : -1;
	}

	/**
	 * skip all whitespace at the current position of the expression
	 */
	void IgnoreSpace() {
		while (Character.isWhitespace(currentToken))
			readNextToken();
	}

	/**
	 * method for parsing the string
	 * 
	 * @return result as double
	 * @throws RuntimeException
	 *             if error occurs or token is unexpected
	 */
	public double parse() {
		readNextToken();
		double x = parseExpression();
		// Anything left unparsed, such as the ")" in "2)", raises here.
		if (currentToken != -1)
			throw new RuntimeException("Unexpected: " + (char) currentToken);
		return x;
	}

	/**
	 * helping method for parsing an expression
	 * 
	 * @return result as double
	 */
	double parseExpression() {

		double v = parseTerm();
		for (;;) {

			IgnoreSpace();

			if (currentToken == '+') { // addition
				readNextToken();
				v += parseTerm();
			} else if (currentToken == '-') { // subtraction
				readNextToken();
				v -= parseTerm();
			} else {
				return v;
			}
		}
	}

	/**
	 * helping method for parsing a term
	 * 
	 * @return result as double 
	 */
	double parseTerm() {

		double v = parseFactor();
		for (;;) {

			IgnoreSpace();

			if (currentToken == '/') { // division
				readNextToken();

				v /= parseFactor();
			} else if (currentToken == '*' || currentToken == '(') { // multiplication
				if (currentToken == '*')
					readNextToken();

				v *= parseFactor();
			} else {
				return v;
			}
		}
	}

	/**
	 * helping method for parsing a factor
	 * 
	 * @return result as double
	 */
	double parseFactor() {

		boolean negate = false;

		IgnoreSpace();

		if (currentToken == '+' || currentToken == '-') { // sign before the factor
			negate = currentToken == '-';
			readNextToken();
			IgnoreSpace();
		}

		double v;

		if (currentToken == '(') { // expression in parentheses
			readNextToken();
			v = parseExpression();
			if (currentToken != ')')
				throw new RuntimeException("Missing: )");
			readNextToken();
		} else { // number, maybe
			int startIndex = index;
			// go on reading all number parts..
			for (; (currentToken >= '0' && currentToken <= '9')
					|| currentToken == '.' || currentToken == 'E'; readNextToken())
				// .. exponent sign would be allowed only after E
				if (currentToken == 'E') {
					// Peeks one char ahead so "1E-3" is read as one number: E and - are consumed
					// here, and the loop step moves past the -.
					int nextToken = index + 1 < mathExpression.length() ? mathExpression
							.charAt(index + 1) : 0;
					if (nextToken == '-')
						readNextToken(); // skip E and -
				}

			// No digit, dot or E was consumed, so there is no number here.
			if (index == startIndex) {
				throw new RuntimeException("Unexpected: " + (char) currentToken);
			}

			v = Double.parseDouble(mathExpression.substring(startIndex, index));
		}

		IgnoreSpace();

		if (currentToken == '^') { // power
			readNextToken();
			// Recursion makes ^ right-associative: "2^3^2" is 2^9 = 512.
			v = Math.pow(v, parseFactor());
		}

		// The sign is applied after the power, so "-2^2" gives -4.
		if (negate)
			v = -v; // negative

		return v;
	}

}
