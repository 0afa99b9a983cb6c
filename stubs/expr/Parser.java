// Stand-in for the expr library's Parser: a facade handing the formula on to exp4j.
package expr;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.operator.Operator;

public class Parser {

	// IEEE division: x/0 gives an infinity and 0/0 NaN, where exp4j's own "/" throws
	private static final Operator DIVIDE = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
		public double apply(double... args) {
			return args[0] / args[1];
		}
	};

	// No allow-list: every name but NaN and Infinity is refused
	public void allow(Object variable) {
	}

	public static Expr parse(String input) throws SyntaxException {
		try {
			// NaN and Infinity come from Double.toString of the substituted tag values
			return new Expr(new ExpressionBuilder(input).operator(DIVIDE).variables("NaN", "Infinity").build()
					.setVariable("NaN", Double.NaN).setVariable("Infinity", Double.POSITIVE_INFINITY).evaluate());
		} catch (RuntimeException e) {
			throw new SyntaxException(e.getMessage(), e);
		}
	}
}
