// Stand-in for the expr library's SyntaxException: any failure to parse or evaluate a formula.
package expr;

public class SyntaxException extends Exception {

	public SyntaxException(String message, Throwable cause) {
		super(message, cause);
	}
}
