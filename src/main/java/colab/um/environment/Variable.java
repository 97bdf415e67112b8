package colab.um.environment;

/**
 * Public, mutable name and untyped value pair, passed to setValue and getValue.
 */
public class Variable {
	public String name;
 	public Object value;
}
