/*
 * Tests the expression parser. Variables are set by name, and evaluate returns a double. Each case
 * pins down one rule of the grammar: operator precedence and associativity, unary signs, number
 * formats, functions, comparisons and error reporting. getVariables parses an expression without
 * evaluating it and returns the names it uses.
 */
package colab.um.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class JParserExprTest {

  @Test
  public void evaluatesOperatorsFunctionsAndComparisons() throws Exception {
    JParserExpr p = new JParserExpr();
    p.setVar("a", 2.0);
    p.setVar("in1", 3.0);
    p.setVar("out1", 0.5);
    // precedence and associativity
    assertEquals(19.0, p.evaluate("1+2*3^2"), 0.0);
    assertEquals(9.0, p.evaluate("(1 + 2) * 3"), 0.0);
    // Power associates to the right: 2^(3^2) = 2^9 = 512.
    assertEquals(512.0, p.evaluate("2^3^a"), 0.0);
    // Subtraction associates to the left: (10-4)-3 = 3, not 10-(4-3) = 9.
    assertEquals(3.0, p.evaluate("10-4-3"), 0.0);
    assertEquals(2.0, p.evaluate("8/2/2"), 0.0);
    // unary signs, as the stock derivative is written, and numbers as Java prints them
    assertEquals(-4.0, p.evaluate("-a^2"), 0.0);
    assertEquals(-6.0, p.evaluate("a*-3"), 0.0);
    assertEquals(2.5, p.evaluate("+in1-out1"), 0.0);
    assertEquals(1.0, p.evaluate("1.0E-4*1e4"), 1e-12);
    // An empty expression evaluates to 0 and does not throw.
    assertEquals(0.0, p.evaluate(""), 0.0);
    // functions, whatever the order of the list the editor sorts
    Arrays.sort(JParserTkn.ftokens, Collections.reverseOrder());
    assertEquals(2.0, p.evaluate("max(a, min(2, 3))"), 0.0);
    // ABS in upper case is matched too: 4 + 1 = 5.
    assertEquals(5.0, p.evaluate("sqrt(16)+ABS(-1)"), 0.0);
    // int truncates 2.7 to 2.
    assertEquals(2.0, p.evaluate("int(2.7)"), 0.0);
    // comparisons give 1 or 0
    assertEquals(1.0, p.evaluate("a<=2"), 0.0);
    assertEquals(0.0, p.evaluate("a!=2"), 0.0);
    assertEquals(1.0, p.evaluate("1+1==a"), 0.0);
    // a>2 is 0 because a = 2, so if takes its third argument, 20.
    assertEquals(20.0, p.evaluate("if(a>2, 10, 20)"), 0.0);
  }

  @Test
  public void checksExpressionsAndReportsErrors() throws Exception {
    JParserExpr p = new JParserExpr();
    // Only variable names are returned, in the order they first appear, with the repeated a listed
    // once and the function name sin left out.
    assertEquals(Arrays.asList(new String[] {"a", "b"}), p.getVariables("a*b+sin(a)"));
    // The malformed cases are a missing operand, an unclosed parenthesis, too few arguments, an
    // unknown function, two adjacent names, a number with two points and a dangling operator.
    String[] bad = {"a+*b", "(a+b", "max(1)", "foo(1)", "a b", "1.2.3", "a="};
    for (int i = 0; i < bad.length; i++) {
      try {
        p.getVariables(bad[i]);
        fail(bad[i]);
      } catch (JParserException ex) {
        // Each error message must quote the expression that failed.
        assertTrue(ex.getMessage().indexOf(bad[i]) >= 0);
      }
    }
    try {
      // x was never set, so evaluating it throws, and the message quotes the name.
      p.evaluate("x+1");
      fail();
    } catch (JParserException ex) {
      assertTrue(ex.getMessage().indexOf("'x'") >= 0);
    }
  }
}
