// Stand-in for the app's hidden-string decoder (not served here), under the callers' name
// h.a.a.a.a_2: it decodes nothing and hands back what it is given.
package h.a.a.a;

public class a_2 {
	public static String a(String value) {
		return value;
	}
}
