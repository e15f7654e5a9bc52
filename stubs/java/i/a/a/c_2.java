// Stand-in for the newsletter list client's exception (not served here), under the callers'
// name i.a.a.c_2.
package i.a.a;

public class c_2 extends Exception {
	public c_2(String message) {
		super(message);
	}
}
