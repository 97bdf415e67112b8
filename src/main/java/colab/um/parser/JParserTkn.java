package colab.um.parser;

/**
 * Token of a compiled expression (postfix order) and the functions of the parser.
 */
public class JParserTkn {
  public static final int NUMBER = 0;
  public static final int VAR = 1;
  public static final int OPER = 2;

  // function templates shown by the editor (arguments between the brackets);
  // callers sort this array in place, so nothing may rely on its order
  public static String[] ftokens = {
    "abs(x)", "sqrt(x)", "exp(x)", "ln(x)", "log(x)", "sin(x)", "cos(x)", "tan(x)",
    "asin(x)", "acos(x)", "atan(x)", "round(x)", "int(x)", "min(x,y)", "max(x,y)", "if(c,x,y)"
  };

  int type;
  String text;
  double value;
  int nargs;

  JParserTkn(int type, String text, double value, int nargs) {
    this.type = type;
    this.text = text;
    this.value = value;
    this.nargs = nargs;
  }

  // number of arguments of function f, -1 if there is no such function
  static int getArgs(String f) {
    for (int i = 0; i < ftokens.length; i++) {
      if (ftokens[i].startsWith(f + "("))
        return ftokens[i].split(",").length;
    }
    return -1;
  }
}
