package gpal.parsers;

import antlr.CommonToken;
import antlr.NoViableAltForCharException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamRecognitionException;

import java.util.HashMap;
import java.util.Map;

/**
 * This lexer cuts an expression text into the tokens read by SCPNParser. Whitespace is skipped,
 * keywords are case-sensitive and reserved, and once the text is used up every call returns an
 * EOF token with the text "end of expression". Each token carries its line and column (from 1).
 */
public class SCPNLexer implements TokenStream, SCPNTokenTypes {

	/** The char seen past the end of the text. */
	private static final char EOF_CHAR = (char) -1;

	/** The keywords and their token types. */
	private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();

	static {
		KEYWORDS.put("Exp", LITERAL_Exp);
		KEYWORDS.put("EXP", LITERAL_EXP);
		KEYWORDS.put("Det", LITERAL_Det);
		KEYWORDS.put("DET", LITERAL_DET);
		KEYWORDS.put("Uni", LITERAL_Uni);
		KEYWORDS.put("DUni", LITERAL_DUni);
		KEYWORDS.put("Triang", LITERAL_Triang);
		KEYWORDS.put("Norm", LITERAL_Norm);
		KEYWORDS.put("LogNorm", LITERAL_LogNorm);
		KEYWORDS.put("Wei", LITERAL_Wei);
		KEYWORDS.put("copy", LITERAL_copy);
		KEYWORDS.put("new", LITERAL_new);
		KEYWORDS.put("extract", LITERAL_extract);
		KEYWORDS.put("fireCount", LITERAL_fireCount);
		KEYWORDS.put("ObjId", LITERAL_ObjId);
		KEYWORDS.put("NOW", LITERAL_NOW);
		KEYWORDS.put("TAB", LITERAL_TAB);
		KEYWORDS.put("true", LITERAL_true);
		KEYWORDS.put("false", LITERAL_false);
		KEYWORDS.put("NULL", LITERAL_NULL);
	}

	private final String text;
	private int pos;
	private int line = 1;
	private int column = 1;
	/** Where the current token starts. */
	private int start;
	private int startLine;
	private int startColumn;

	/**
	 * Creates a lexer over the given expression text.
	 */
	public SCPNLexer(String text) {
		this.text = text;
	}

	/**
	 * Returns the next token, or an EOF token at the end of the text.
	 * @throws TokenStreamRecognitionException on a char that starts or continues no token
	 */
	public Token nextToken() throws TokenStreamException {
		while (" \t\r\n\f".indexOf(la(0)) >= 0) {
			advance();
		}
		start = pos;
		startLine = line;
		startColumn = column;
		char c = la(0);
		if (pos >= text.length()) {
			return token(EOF, "end of expression");
		}
		if (isLetter(c)) {
			skipName();
			String word = text.substring(start, pos);
			Integer keyword = KEYWORDS.get(word);
			return token(keyword == null ? IDENT : keyword, word);
		}
		if (c == '$') {
			advance();
			if (!isLetter(la(0))) {
				throw error();
			}
			skipName();
			return token(PARAMETER, text.substring(start + 1, pos));
		}
		if (isDigit(c) || c == '.' && isDigit(la(1))) {
			return number();
		}
		if (c == '"') {
			return string();
		}
		advance();
		switch (c) {
		case '\'': return token(APOSTROPHE);
		case '(': return token(LPAREN);
		case ')': return token(RPAREN);
		case ',': return token(COMMA);
		case ';': return token(SEMI);
		case '{': return token(LCURLY);
		case '}': return token(RCURLY);
		case '#': return token(HASH);
		case '[': return token(LBRACK);
		case ']': return token(RBRACK);
		case '.': return token(DOT);
		case '+': return token(PLUS);
		case '-': return token(MINUS);
		case '*': return token(STAR);
		case '/': return token(DIV);
		case '%': return token(MOD);
		case '=': return token(skip('=') ? EQUAL : ASSIGN);
		case '!': return token(skip('=') ? NOT_EQUAL : LNOT);
		case '<': return token(skip('=') ? LE : LT);
		case '>': return token(skip('=') ? GE : GT);
		case '|':
			if (skip('|')) {
				return token(LOR);
			}
			break;
		case '&':
			if (skip('&')) {
				return token(LAND);
			}
			break;
		}
		throw new TokenStreamRecognitionException(new NoViableAltForCharException(c, null, startLine, startColumn));
	}

	/**
	 * Reads an integer, long, float, double or DateTime constant. A long loses its suffix.
	 */
	private Token number() throws TokenStreamException {
		skipDigits();
		if (la(0) == ':') {
			return dateTime();
		}
		if (la(0) == 'l' || la(0) == 'L') {
			Token t = token(NUM_LONG);
			advance();
			return t;
		}
		boolean real = false;
		if (skip('.')) {
			skipDigits();
			real = true;
		}
		char e = la(0);
		if ((e == 'e' || e == 'E') && (isDigit(la(1)) || (la(1) == '+' || la(1) == '-') && isDigit(la(2)))) {
			advance();
			advance();
			skipDigits();
			real = true;
		}
		if (skip('f') || skip('F')) {
			return token(NUM_FLOAT);
		}
		if (skip('d') || skip('D')) {
			return token(NUM_DOUBLE);
		}
		return token(real ? NUM_DOUBLE : NUM_INT);
	}

	/**
	 * Reads the rest of a DateTime constant such as 00:00:00@01/01/2004, the first digits being read.
	 */
	private Token dateTime() throws TokenStreamException {
		for (char separator : "::@//".toCharArray()) {
			if (!skip(separator) || !isDigit(la(0))) {
				throw error();
			}
			skipDigits();
		}
		return token(DATETIME);
	}

	/**
	 * Reads a string literal; the token text keeps the quotes and the escapes.
	 */
	private Token string() throws TokenStreamException {
		advance();
		while (la(0) != '"') {
			if (la(0) == '\\') {
				advance();
			} else if (la(0) == '\n') {
				throw error();
			}
			if (pos >= text.length()) {
				throw error();
			}
			advance();
		}
		advance();
		return token(STRING_LITERAL);
	}

	private Token token(int type) {
		return token(type, text.substring(start, pos));
	}

	private Token token(int type, String tokenText) {
		CommonToken t = new CommonToken(type, tokenText);
		t.setLine(startLine);
		t.setColumn(startColumn);
		return t;
	}

	/** The error for the char at the current position. */
	private TokenStreamRecognitionException error() {
		return new TokenStreamRecognitionException(new NoViableAltForCharException(la(0), null, line, column));
	}

	private char la(int i) {
		return pos + i < text.length() ? text.charAt(pos + i) : EOF_CHAR;
	}

	private void advance() {
		if (text.charAt(pos) == '\n') {
			line++;
			column = 1;
		} else {
			column++;
		}
		pos++;
	}

	/** Consumes the char if it is the given one. */
	private boolean skip(char c) {
		if (la(0) != c) {
			return false;
		}
		advance();
		return true;
	}

	private void skipDigits() {
		while (isDigit(la(0))) {
			advance();
		}
	}

	private void skipName() {
		while (isLetter(la(0)) || isDigit(la(0))) {
			advance();
		}
	}

	private static boolean isLetter(char c) {
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_';
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}
}
