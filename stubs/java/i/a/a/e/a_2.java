// Stand-in for the newsletter list client (not served here), under the callers' name
// i.a.a.e.a_2: no network; it remembers in memory (static, shared by all instances) who signed
// up to which list.
package i.a.a.e;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class a_2 {
	// List id -> lower-cased addresses signed up to it.
	private static final Map<String, Set<String>> lists = new HashMap<String, Set<String>>();

	public a_2(String apiKey) {
	}

	/** The member of list listId with this address, or null when it has not signed up. */
	public c_2 e(String listId, String email) throws i.a.a.c_2 {
		if (email == null) {
			throw new i.a.a.c_2("No address given");
		}
		synchronized (lists) {
			Set<String> members = lists.get(listId);
			return members != null && members.contains(email.toLowerCase(Locale.ROOT)) ? new c_2(email) : null;
		}
	}

	/** Signs the address up to list listId; true once it is on the list. */
	public boolean f(String listId, String email) throws i.a.a.c_2 {
		if (email == null || email.isEmpty()) {
			throw new i.a.a.c_2("No address given");
		}
		synchronized (lists) {
			Set<String> members = lists.get(listId);
			if (members == null) {
				members = new HashSet<String>();
				lists.put(listId, members);
			}
			members.add(email.toLowerCase(Locale.ROOT));
			return true;
		}
	}
}
