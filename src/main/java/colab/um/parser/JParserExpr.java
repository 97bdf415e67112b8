/*
 * Compiles each expression string by recursive descent into a postfix token list, caches it by
 * that string, and evaluates it on a value stack over the named variables. Both evaluate and
 * getVariables go through compile. compile works in the shared fields src, pos and out, so one
 * compilation must finish before another starts. setVar keeps an existing JParserVar and only
 * changes its value, so a variable added through addVar stays in place. A GRAPH variable is
 * evaluated by first looking up the value of its x variable.
 */
package colab.um.parser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Expression parser of the model simulator. Expressions are compiled once into
 * postfix token lists and evaluated over named variables (NORMAL or GRAPH JParserVar).
 * Grammar: comparisons (< <= > >= == !=) of sums (+ -) of terms (* /) of unary
 * signs and powers (^, right associative) of numbers, variables, functions and (...).
 * The empty expression is 0.
 */
public class JParserExpr {
  /**
   * Within a level the operators are tried in this order, so "<=" must come before "<"; otherwise
   * "a<=b" would be read as "<" followed by "=b" and fail.
   */
  private static final String[][] LEVELS = {{"<=", ">=", "==", "!=", "<", ">"}, {"+", "-"}, {"*", "/"}};

  private Hashtable vars = new Hashtable();     // name -> JParserVar
  /**
   * The key is the exact source text, so "a+b" and "a + b" are compiled separately. clearVars
   * leaves this cache alone, which works because VAR tokens hold names, not values.
   */
  private Hashtable compiled = new Hashtable(); // expression -> JParserTkn[]

  // compiler state
  private String src;
  private int pos;
  private Vector out;

  public void clearVars() {
    vars.clear();
  }

  public void setVar(String name, double value) {
    JParserVar v = (JParserVar) vars.get(name);
    if (v == null)
      vars.put(name, new JParserVar(name, value));
    else
      v.setValue(value);
  }

  // adds a variable, e.g. a GRAPH one
  public void addVar(JParserVar v) {
    vars.put(v.getName(), v);
  }

  public double evaluate(String expr) throws JParserException {
    JParserTkn[] code = compile(expr);
    // Each token pushes at most one value, so code.length slots are enough. The extra slot makes
    // an empty expression return st[0] = 0.
    double[] st = new double[code.length + 1];
    int sp = 0;
    for (int i = 0; i < code.length; i++) {
      JParserTkn t = code[i];
      if (t.type == JParserTkn.NUMBER)
        st[sp++] = t.value;
      else if (t.type == JParserTkn.VAR)
        st[sp++] = getValue(t.text, expr);
      else {
        // An operator pops its nargs arguments and writes its result where the first one was. For
        // "2-3" compiled as 2 3 -, sp goes from 2 to 0, st[0] becomes -1 and sp becomes 1.
        sp -= t.nargs;
        st[sp] = apply(t.text, st, sp);
        sp++;
      }
    }
    return st[0];
  }

  // names of the variables used by expr, each once
  public Vector getVariables(String expr) throws JParserException {
    JParserTkn[] code = compile(expr);
    Vector v = new Vector();
    for (int i = 0; i < code.length; i++) {
      if (code[i].type == JParserTkn.VAR && !v.contains(code[i].text))
        v.add(code[i].text);
    }
    return v;
  }

  /**
   * A GRAPH variable reads its table at the current value of its x variable, which is looked up
   * the same way and so may itself be a GRAPH variable.
   */
  private double getValue(String name, String expr) throws JParserException {
    JParserVar v = (JParserVar) vars.get(name);
    if (v == null)
      throw new JParserException("Unknown variable '" + name + "' in '" + expr + "'");
    if (v.getType() == JParserVar.GRAPH)
      return v.getGraphValue(getValue(v.getXvar(), expr));
    return v.getValue();
  }

  /**
   * a[i] is the first argument. "int" truncates toward zero (-2.7 gives -2), while "round" rounds
   * half up (-2.5 gives -2).
   */
  private static double apply(String op, double[] a, int i) {
    switch (op) {
      case "+": return a[i] + a[i + 1];
      case "-": return a[i] - a[i + 1];
      case "*": return a[i] * a[i + 1];
      case "/": return a[i] / a[i + 1];
      case "^": return Math.pow(a[i], a[i + 1]);
      case "neg": return -a[i];
      case "<": return a[i] < a[i + 1] ? 1.0 : 0.0;
      case "<=": return a[i] <= a[i + 1] ? 1.0 : 0.0;
      case ">": return a[i] > a[i + 1] ? 1.0 : 0.0;
      case ">=": return a[i] >= a[i + 1] ? 1.0 : 0.0;
      case "==": return a[i] == a[i + 1] ? 1.0 : 0.0;
      case "!=": return a[i] != a[i + 1] ? 1.0 : 0.0;
      case "abs": return Math.abs(a[i]);
      case "sqrt": return Math.sqrt(a[i]);
      case "exp": return Math.exp(a[i]);
      case "ln": return Math.log(a[i]);
      case "log": return Math.log10(a[i]);
      case "sin": return Math.sin(a[i]);
      case "cos": return Math.cos(a[i]);
      case "tan": return Math.tan(a[i]);
      case "asin": return Math.asin(a[i]);
      case "acos": return Math.acos(a[i]);
      case "atan": return Math.atan(a[i]);
      case "round": return Math.round(a[i]);
      case "int": return (long) a[i];
      case "min": return Math.min(a[i], a[i + 1]);
      case "max": return Math.max(a[i], a[i + 1]);
      // Any other name is taken as if(cond, a, b). A non-zero condition picks a. Both branches
      // have already been evaluated, as the code is postfix.
      default: return a[i] != 0.0 ? a[i + 1] : a[i + 2]; // if
    }
  }

  //------------------------------------------------------------ compiler

  private JParserTkn[] compile(String expr) throws JParserException {
    JParserTkn[] code = (JParserTkn[]) compiled.get(expr);
    if (code != null) return code;
    src = expr;
    pos = 0;
    out = new Vector();
    skip();
    // An empty or all-blank expression produces no tokens and so evaluates to 0.
    if (pos < src.length()) {
      parseLevel(0);
      // Text left after a complete expression, such as "1 2", is a syntax error.
      if (pos < src.length()) error();
    }
    code = new JParserTkn[out.size()];
    out.copyInto(code);
    compiled.put(expr, code);
    return code;
  }

  private void skip() {
    while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) pos++;
  }

  private boolean accept(String s) {
    if (!src.startsWith(s, pos)) return false;
    pos += s.length();
    skip();
    return true;
  }

  private void error() throws JParserException {
    if (pos < src.length())
      throw new JParserException("Syntax error at '" + src.substring(pos) + "' in '" + src + "'");
    throw new JParserException("Unexpected end of '" + src + "'");
  }

  private void emit(int type, String text, double value, int nargs) {
    out.add(new JParserTkn(type, text, value, nargs));
  }

  // binary operators, left associative, LEVELS from lowest to highest precedence
  private void parseLevel(int level) throws JParserException {
    // The deepest level binds tightest, so "1+2*3" becomes 1 2 3 * +.
    if (level == LEVELS.length) {
      parseUnary();
      return;
    }
    parseLevel(level + 1);
    String op;
    // The loop makes each level left associative: "8-3-2" becomes 8 3 - 2 -, which is 3.
    while ((op = acceptOne(LEVELS[level])) != null) {
      parseLevel(level + 1);
      emit(JParserTkn.OPER, op, 0.0, 2);
    }
  }

  private String acceptOne(String[] ops) {
    for (int i = 0; i < ops.length; i++) {
      if (accept(ops[i])) return ops[i];
    }
    return null;
  }

  /**
   * A sign binds looser than "^", and "^" recurses to the right. So "-2^2" is -4 and "2^3^2" is
   * 2^9 = 512.
   */
  private void parseUnary() throws JParserException {
    if (accept("-")) {
      parseUnary();
      emit(JParserTkn.OPER, "neg", 0.0, 1);
    } else if (accept("+")) {
      parseUnary();
    } else {
      parsePrimary();
      if (accept("^")) {
        parseUnary();
        emit(JParserTkn.OPER, "^", 0.0, 2);
      }
    }
  }

  private void parsePrimary() throws JParserException {
    int p0 = pos;
    int n = src.length();
    // The blank stands in at the end of the text, so every branch is skipped and error reports
    // "Unexpected end".
    char c = pos < n ? src.charAt(pos) : ' ';
    if (accept("(")) {
      parseLevel(0);
      if (!accept(")")) error();
    } else if (Character.isDigit(c) || c == '.') {
      while (pos < n && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) pos++;
      // An exponent is taken only when a digit follows, with an optional sign, as in "1.5e-3"; in
      // "2e" the 'e' is left over as trailing text.
      if (pos < n && (src.charAt(pos) == 'e' || src.charAt(pos) == 'E')) {
        int q = pos + 1;
        if (q < n && (src.charAt(q) == '+' || src.charAt(q) == '-')) q++;
        if (q < n && Character.isDigit(src.charAt(q))) {
          pos = q;
          while (pos < n && Character.isDigit(src.charAt(pos))) pos++;
        }
      }
      try {
        emit(JParserTkn.NUMBER, null, Double.parseDouble(src.substring(p0, pos)), 0);
      } catch (NumberFormatException ex) {
        // Text such as "1.2.3" fails here, and pos is reset so the error message shows the whole
        // number.
        pos = p0;
        error();
      }
      skip();
    } else if (Character.isLetter(c) || c == '_') {
      while (pos < n && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_')) pos++;
      String name = src.substring(p0, pos);
      skip();
      if (accept("(")) {
        // Function names are case-insensitive; variable names are not.
        String f = name.toLowerCase();
        int nargs = JParserTkn.getArgs(f);
        if (nargs < 0)
          throw new JParserException("Unknown function '" + name + "' in '" + src + "'");
        int k = 0;
        if (!accept(")")) {
          do {
            parseLevel(0);
            k++;
          } while (accept(","));
          if (!accept(")")) error();
        }
        // Calls with the wrong count fail at compile time, including "f()", where k is 0.
        if (k != nargs)
          throw new JParserException("Function '" + f + "' needs " + nargs + " argument(s) in '" + src + "'");
        emit(JParserTkn.OPER, f, 0.0, nargs);
      } else {
        // A name not followed by "(" is a variable. It is resolved only in evaluate, so an unknown
        // name compiles without error.
        emit(JParserTkn.VAR, name, 0.0, 0);
      }
    } else {
      error();
    }
  }
}
