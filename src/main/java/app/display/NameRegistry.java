/*
 * Process-wide map from integer keys to names, backed by a SparseArray and shared through the
 * static instance. keyAt and valueAt address entries by position in ascending key order, and
 * return -1 or null for positions out of range instead of throwing.
 */
package app.display;

import android.util.SparseArray;

public class NameRegistry {
	public static NameRegistry instance = new NameRegistry();
	
	public static final NameRegistry getInstance() {
		return instance;
	}
	
	public SparseArray<String> names;
	
	public NameRegistry() {
		names = new SparseArray<String>();
	}
	
	public void put(int key, String v) {
		// Putting an existing key replaces its name.
		names.put(key, v);
	}
	
	public int size() {
		return names.size();
	}
	
	public int keyAt(int i) {
		if (i>=0 && i<names.size())
			return names.keyAt(i);
		else
		    return -1;
	}
	
	public String valueAt(int i) {
		if (i>=0 && i<names.size())
		    return names.valueAt(i);
		else
			return null;
	}
}
