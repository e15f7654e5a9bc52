// Stand-in for the newsletter list client's list member (not served here), under the callers'
// name i.a.a.e.c_2: field a is the member's address.
package i.a.a.e;

public class c_2 {
	public final String a;

	c_2(String a) {
		this.a = a;
	}
}
