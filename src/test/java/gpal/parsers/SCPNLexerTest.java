/*
 * Checks the token types and texts that SCPNLexer produces, which SCPNParser depends on. The class
 * implements SCPNTokenTypes so the type constants can be used unqualified. One test reads a single
 * input string token by token against two parallel arrays of expected types and texts. The other
 * expects a TokenStreamException for inputs containing something that starts no token.
 */
package gpal.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import antlr.Token;
import antlr.TokenStreamException;

import org.junit.Test;

/**
 * The token types and texts SCPNParser relies on.
 */
public class SCPNLexerTest implements SCPNTokenTypes {

	@Test
	public void cutsTheTokensTheParserExpects() throws Exception {
		// Some texts differ from the input: 5L yields 5 and $rate yields rate, while 1.5f and 2d
		// keep their suffix characters.
		SCPNLexer lexer = new SCPNLexer("5L $rate 00:00:00@01/01/2004 <= < != 7 1.5f 2.0 .5 1e3 2d"
				+ " \"a\\\"b\" j.size sub[0].p new News EXP exp");
		// types and texts are parallel arrays; the last two entries check that asking again after
		// the end still gives EOF.
		int[] types = { NUM_LONG, PARAMETER, DATETIME, LE, LT, NOT_EQUAL, NUM_INT, NUM_FLOAT, NUM_DOUBLE,
				NUM_DOUBLE, NUM_DOUBLE, NUM_DOUBLE, STRING_LITERAL, IDENT, DOT, IDENT, IDENT, LBRACK, NUM_INT,
				RBRACK, DOT, IDENT, LITERAL_new, IDENT, LITERAL_EXP, IDENT, EOF, EOF };
		String[] texts = { "5", "rate", "00:00:00@01/01/2004", "<=", "<", "!=", "7", "1.5f", "2.0", ".5", "1e3",
				"2d", "\"a\\\"b\"", "j", ".", "size", "sub", "[", "0", "]", ".", "p", "new", "News", "EXP", "exp",
				"end of expression", "end of expression" };
		for (int idx = 0; idx < types.length; idx++) {
			Token t = lexer.nextToken();
			assertEquals(texts[idx], t.getText());
			assertEquals(texts[idx], types[idx], t.getType());
		}
	}

	@Test
	public void rejectsCharactersThatStartNoToken() {
		// Each input contains one piece that starts no token: ?, a single |, a $ followed by a
		// digit, or a string literal that is never closed.
		for (String text : new String[] { "a ? b", "a | b", "$1", "\"open" }) {
			try {
				SCPNLexer lexer = new SCPNLexer(text);
				// Reading all the way to EOF without an exception reaches fail, so any of these
				// inputs being accepted fails the test.
				while (lexer.nextToken().getType() != EOF)
					;
				fail(text);
			} catch (TokenStreamException expected) {
			}
		}
	}
}
