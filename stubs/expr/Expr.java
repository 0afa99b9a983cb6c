// Stand-in for the expr library's Expr: the value of a parsed formula.
package expr;

public class Expr {

	private final double value;

	Expr(double value) {
		this.value = value;
	}

	public double value() {
		return value;
	}
}
