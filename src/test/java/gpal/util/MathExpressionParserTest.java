/*
 * Checks MathExpressionParser's operator precedence and the associativity of ^, and that a
 * character outside the grammar raises a RuntimeException.
 */
package gpal.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MathExpressionParserTest {

	@Test
	public void evaluatesPrecedenceAndPower() {
		assertEquals(14.0, new MathExpressionParser("2 + 3*4").parse(), 0.0);
		// ^ groups from the right: 2^(3^2) = 2^9 = 512, where left grouping would give (2^3)^2 =
		// 64.
		assertEquals(512.0, new MathExpressionParser("2^3^2").parse(), 0.0);
		// ^ binds tighter than unary minus: -(2^2) = -4, not (-2)^2 = 4.
		assertEquals(-4.0, new MathExpressionParser("-2^2").parse(), 0.0);
	}

	@Test(expected = RuntimeException.class)
	public void rejectsUnexpectedCharacter() {
		new MathExpressionParser("2 + x").parse();
	}
}
