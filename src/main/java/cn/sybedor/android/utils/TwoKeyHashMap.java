/*
 * A hash map keyed by a pair of objects, storing chained entries in a table of capacity + 1 slots.
 * The bucket index comes from the sum of the two keys' hashCodes with the sign bit masked, modulo
 * capacity. The extra last slot holds the one entry whose keys are both null. put inserts at the
 * head of a chain and grows the table once size passes threshold; get walks the chain through
 * getEntry. The lazily cached entry and value views share the map's size and modCount, and their
 * iterators scan slots in index order, visiting the null/null slot last and failing fast on
 * outside changes.
 */
package cn.sybedor.android.utils;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class TwoKeyHashMap<E, K, V> extends AbstractMap<String, V> {
	/**
	 * Counts every entry, including the one in the null/null slot.
	 */
	private int size;
	/**
	 * put grows the table once size rises above this value; it is always capacity * loadFactor,
	 * truncated.
	 */
	private int threshold = 0;
	private int capacity = 16;
	/**
	 * Slots 0 to capacity-1 are hash buckets; slot capacity is reserved for the null/null entry.
	 */
	private Entry<E, K, V>[] table;
	private float loadFactor = 0.75f;
	private Set<Map.Entry<String, V>> entrySetCache;
	private Collection<V> valuesCache;
	/**
	 * Raised by inserts, removals and clear but not by replacing a value, so iterators survive
	 * value updates.
	 */
	private int modCount;

	/**
	 * 构造方法1.<br>
	 * 初始化key为E以及K的TwoKeyHashMap.
	 */
	public TwoKeyHashMap() {
		// 16 * 0.75 gives 12, so adding the 13th entry triggers the first growth.
		this.threshold = (int) (capacity * loadFactor);
		table = new Entry[capacity + 1];
	}

	/**
	 * 通过两个key获取对应的键值对.<br/>
	 * 
	 * @param firstKey
	 * @param secondKey
	 * @return Entry
	 */
	private final Entry<E, K, V> getEntry(Object firstKey, Object secondKey) {
		// Keys must be both null or both non-null, because a single null key reaches hashCode or
		// equals below.
		if ((firstKey == null) && (secondKey == null)) {
			return table[capacity];
		}
		// The sum ignores key order, so (a, b) and (b, a) land in the same bucket; the equals
		// checks still tell them apart by position.
		int hash = firstKey.hashCode() + secondKey.hashCode();
		// Masking the sign bit keeps the index non-negative. For example, a hash of -5 gives 2147483643,
		// and 2147483643 % 16 = 11.
		int index = (hash & Integer.MAX_VALUE) % capacity;
		for (Entry<E, K, V> entry = table[index]; entry != null; entry = entry.next) {
			// The stored hash is compared first so that equals runs only on likely matches.
			if ((hash != entry.hash)
					|| (!firstKey.equals(entry.getFirstKey()))
					|| (!secondKey.equals(entry.getSecondKey())))
				continue;
			return entry;
		}
		return null;
	}

	/**
	 * 根据对应的两个key值，获取V值.
	 * 
	 * @see HashMap.get(Object)
	 * @param firstKey
	 *            键1
	 * @param secondKey
	 *            键2
	 * @return V 根据key值所对应的value
	 */
	public final V get(Object firstKey, Object secondKey) {
		// A null result means either that the pair is absent or that it maps to null.
		Entry<E, K, V> entry = getEntry(firstKey, secondKey);
		if (entry != null)
			return entry.value;
		return null;
	}

	/**
	 * @see HashMap.put(Object, Object)
	 * @param firstKey
	 *            键1
	 * @param secondKey
	 *            键2
	 * @param value
	 *            键值
	 * @return V
	 */
	public final V put(E firstKey, K secondKey, V value) {
		V oldValue = null;
		// The null/null entry is counted in size but returns before the growth check.
		if ((firstKey == null) && (secondKey == null)) {
			if (table[capacity] == null) {
				table[capacity] = new Entry<E, K, V>(0, null, null, value,
						null);
				size += 1;
				modCount += 1;
			} else {
				oldValue = table[capacity].value;
				table[capacity].value = value;
			}
			return oldValue;
		}
		// Must match the hash and index in getEntry, or inserted pairs could not be found again.
		int hash = firstKey.hashCode() + secondKey.hashCode();
		int index = (hash & Integer.MAX_VALUE) % capacity;
		// An existing pair has its value replaced in place, with no modCount change and no growth.
		for (Entry<E, K, V> entry = table[index]; entry != null; entry = entry.next) {
			if ((hash != entry.hash)
					|| (!firstKey.equals(entry.getFirstKey()))
					|| (!secondKey.equals(entry.getSecondKey())))
				continue;
			oldValue = entry.value;
			entry.value = value;
			return oldValue;
		}
		table[index] = new Entry<E, K, V>(hash, firstKey, secondKey, value, table[index]);
		size += 1;
		modCount += 1;
		// Growth happens only when size exceeds threshold, not when it reaches it.
		if (size <= threshold) {
			return oldValue;
		}
		// Shift binds looser than plus, so this is (capacity + 1) * 2 + 1; from 16 it gives 35,
		// and the new threshold is (int) (35 * 0.75) = 26.
		int newCapacity = (capacity + 1 << 1) + 1;
		// On int overflow the capacity is clamped so that newCapacity + 1 still fits as an array
		// length.
		if (newCapacity < 0)
			newCapacity = 2147483646;
		Entry[] newTable = new Entry[newCapacity + 1];
		// Stops before the old reserved slot; the null/null entry is moved separately below.
		for (int oldIndex = 0; oldIndex < table.length - 1; oldIndex++) {
			Entry entry = table[oldIndex];
			while (entry != null) {
				Entry next = entry.next;
				// The hash stored in each entry is reused, so key hashCodes are not called again;
				// entries within a chain come out in reversed order.
				int newIndex = (entry.hash & Integer.MAX_VALUE) % newCapacity;
				entry.next = newTable[newIndex];
				newTable[newIndex] = entry;
				entry = next;
			}
		}
		// The null/null entry moves to the reserved slot of the new table.
		newTable[newCapacity] = table[capacity];
		this.capacity = newCapacity;
		if (this.capacity == Integer.MAX_VALUE)
			this.loadFactor *= 10.0F;
		this.threshold = (int) (this.capacity * this.loadFactor);
		this.table = newTable;
		return oldValue;
	}

	final Iterator<Map.Entry<String, V>> entryIterator() {
		return new EntryIterator();
	}

	final Iterator<V> valueIterator() {
		return new ValueIterator();
	}

	public void clear() {
		this.modCount += 1;
		this.size = 0;
		// Filling the whole length also empties the reserved slot; the capacity stays as it was.
		Arrays.fill(this.table, 0, this.table.length, null);
	}

	public Set<Map.Entry<String, V>> entrySet() {
		// A single view object is created and then reused for all later calls.
		if (this.entrySetCache == null)
			this.entrySetCache = new EntrySet();
		return this.entrySetCache;
	}

	public boolean isEmpty() {
		return this.size == 0;
	}

	public int size() {
		return this.size;
	}

	public Collection<V> values() {
		if (this.valuesCache == null)
			this.valuesCache = new ValueCollection();
		return this.valuesCache;
	}

	/**
	 * 迭代器.<br>
	 */
	final class EntryIterator implements Iterator {
		private TwoKeyHashMap map = TwoKeyHashMap.this;

		/**
		 * Snapshot compared against the map's modCount to detect outside changes.
		 */
		private int expectedModCount = TwoKeyHashMap.this.modCount;

		/**
		 * The entry to return next, which also marks the iterator's position within the current
		 * chain.
		 */
		private TwoKeyHashMap.Entry<E, K, V> nextEntry;

		private TwoKeyHashMap.Entry<E, K, V> lastEntry;

		/**
		 * Set once hasNext has advanced, so that repeated hasNext calls do not skip entries;
		 * nextEntry clears it so the following hasNext moves on.
		 */
		private boolean hasNextCached;

		/**
		 * Starts at -1 so that the first scan begins at slot 0.
		 */
		private int index = -1;

		/**
		 * Slot of the last returned entry; -1 means there is nothing to remove.
		 */
		private int lastIndex = -1;

		public final Map.Entry<String, V> nextEntry() {
			if (this.map.modCount != this.expectedModCount)
				throw new ConcurrentModificationException();
			if (!hasNext())
				throw new NoSuchElementException();
			this.hasNextCached = false;
			this.lastIndex = this.index;
			this.lastEntry = this.nextEntry;
			return this.nextEntry;
		}

		public final boolean hasNext() {
			if (!this.hasNextCached) {
				// hasNext first steps along the current chain, then scans for the next non-empty
				// slot. For example, with slot 0 empty and slot 1 holding A then B, the first call
				// moves index from -1 to 1 and picks A, and the next picks B.
				if (this.nextEntry != null)
					this.nextEntry = this.nextEntry.next;
				if (this.nextEntry == null) {
					this.index += 1;
					while ((this.index < this.map.table.length)
							&& (this.map.table[this.index] == null))
						this.index += 1;
					if (this.index < this.map.table.length)
						this.nextEntry = this.map.table[this.index];
				}
				this.hasNextCached = (this.nextEntry != null);
			}
			return this.hasNextCached;
		}

		public final Object next() {
			return nextEntry();
		}

		/**
		 * Unlinks lastEntry by finding its predecessor in its slot. lastEntry keeps its next link,
		 * so the following hasNext still advances correctly.
		 */
		public final void remove() {
			if (this.lastIndex == -1)
				throw new IllegalStateException();
			if (this.map.modCount != this.expectedModCount) {
				throw new ConcurrentModificationException();
			}
			TwoKeyHashMap.Entry previous = null;
			for (TwoKeyHashMap.Entry current = this.map.table[this.lastIndex]; current != this.lastEntry; current = current.next)
				previous = current;
			if (previous != null)
				previous.next = this.lastEntry.next;
			else
				this.map.table[this.lastIndex] = this.lastEntry.next;
			this.map.size -= 1;
			this.map.modCount += 1;
			// Keeping expectedModCount in step lets this iterator continue while other live
			// iterators fail.
			this.expectedModCount += 1;
			// Reset so that a second remove without a call to next throws.
			this.lastIndex = -1;
		}
	}

	/**
	 * 条目集合类.<br>
	 * 继承自AbstractSet类.
	 */
	final class EntrySet extends AbstractSet<Map.Entry<String, V>> {
		private TwoKeyHashMap map;

		EntrySet() {
			this.map = TwoKeyHashMap.this;
		}

		public final void clear() {
			this.map.clear();
		}

		public final boolean contains(Object object) {
			// Only this class's Entry objects can match; the pair is looked up and the values are
			// then compared, with null matching only null.
			if ((object instanceof TwoKeyHashMap.Entry)) {
				TwoKeyHashMap.Entry entry = (TwoKeyHashMap.Entry) object;
				TwoKeyHashMap.Entry found = this.map.getEntry(
						entry.getFirstKey(), entry.getSecondKey());
				if (found != null) {
					Object value = entry.getValue();
					Object foundValue = found.getValue();
					if (value == null)
						return foundValue == null;
					return value.equals(foundValue);
				}
			}
			return false;
		}

		public final boolean isEmpty() {
			return this.map.size == 0;
		}

		public final Iterator<Map.Entry<String, V>> iterator() {
			return this.map.entryIterator();
		}

		/**
		 * Removes by the two keys alone; the value of the given entry is ignored.
		 */
		public final boolean remove(Object object) {
			if (!(object instanceof TwoKeyHashMap.Entry))
				return false;
			Object firstKey = ((TwoKeyHashMap.Entry) object).getFirstKey();
			Object secondKey = ((TwoKeyHashMap.Entry) object).getSecondKey();
			if ((firstKey == null) && (secondKey == null)) {
				if (this.map.table[this.map.capacity] != null) {
					this.map.table[this.map.capacity] = null;
					this.map.size -= 1;
					this.map.modCount += 1;
					return true;
				}
				return false;
			}
			int hash = firstKey.hashCode() + secondKey.hashCode();
			int index = (hash & Integer.MAX_VALUE) % this.map.capacity;
			TwoKeyHashMap.Entry previous = this.map.table[index];
			TwoKeyHashMap.Entry current = previous;
			while (current != null) {
				if ((hash != current.hash)
						|| (!firstKey.equals(current.getFirstKey()))
						|| (!secondKey.equals(current.getSecondKey()))) {
					previous = current;
					current = current.next;
					continue;
				}
				// previous still equals current only when the match is the chain head, so the slot
				// itself is relinked.
				if (previous == current)
					this.map.table[index] = current.next;
				else
					previous.next = current.next;
				this.map.size -= 1;
				this.map.modCount += 1;
				return true;
			}
			return false;
		}

		public final int size() {
			return this.map.size;
		}
	}

	/**
	 * 表示TwoKeyHashMap中的每一项，包含两个key,一个value,一个hash,和一个next.<br/>
	 *
	 * @param <E>
	 *            key类型，要求E必须实现Hashcode和equals方法
	 * @param <K>
	 *            key类型，要求K必须实现Hashcode和equals方法
	 * @param <V>
	 *            值类型
	 */
	public static class Entry<E, K, V> implements Map.Entry {
		/**
		 * Sum of the two keys' hashCodes at insertion, reused on lookup and on rehash.
		 */
		int hash;
		private E firstKey;
		private K secondKey;
		V value;
		TwoKeyHashMap.Entry<E, K, V> next;

		public Entry(int hash, E firstKey, K secondKey, V value,
				TwoKeyHashMap.Entry<E, K, V> next) {
			this.hash = hash;
			this.firstKey = firstKey;
			this.secondKey = secondKey;
			this.value = value;
			this.next = next;
		}

		public final E getFirstKey() {
			return this.firstKey;
		}

		public final K getSecondKey() {
			return this.secondKey;
		}

		public boolean equals(Object object) {
			if (!(object instanceof TwoKeyHashMap.Entry))
				return false;
			TwoKeyHashMap.Entry other = (TwoKeyHashMap.Entry) object;
			Object otherFirstKey = other.firstKey;
			Object otherSecondKey = other.secondKey;
			Object otherValue = other.getValue();
			// When keys and value are non-null, entries are equal if both keys and the value match
			// by equals, each in its own position.
			return (((this.firstKey != null) || (otherFirstKey == null))
					&& ((this.secondKey != null) || (otherSecondKey == null))
					&& ((this.value != null) || (otherValue == null))
					&& (this.firstKey.equals(other.firstKey))
					&& (this.secondKey.equals(other.secondKey)) && (this.value
					.equals(otherValue)));
		}

		/**
		 * The key is the two keys' strings joined together, or null for the null/null entry, so
		 * ("ab", "c") and ("a", "bc") report the same key.
		 */
		public Object getKey() {
			if ((this.firstKey == null) && (this.secondKey == null))
				return null;
			return (this.firstKey.toString()) + this.secondKey.toString();
		}

		public V getValue() {
			return this.value;
		}

		public int hashCode() {
			// Plus binds tighter than xor, so this is (hash1 + hash2) ^ valueHash.
			return ((this.firstKey == null) ? 0 : this.firstKey.hashCode())
					+ ((this.secondKey == null) ? 0 : this.secondKey.hashCode())
					^ ((this.value != null) ? this.value.hashCode() : 0);
		}

		/**
		 * Writes through to the map without touching modCount.
		 */
		public Object setValue(Object value) {
			V oldValue = this.value;
			this.value = ((V) value);
			return oldValue;
		}
	}

	/**
	 * 值的集合.<br/>
	 * 是继承自AbstractCollection的类.<br/>
	 */
	final class ValueCollection extends AbstractCollection<V> {
		private TwoKeyHashMap map;

		ValueCollection() {
			this.map = TwoKeyHashMap.this;
		}

		public final void clear() {
			this.map.clear();
		}

		public final boolean contains(Object object) {
			// AbstractMap.containsValue walks entrySet, and therefore goes through EntryIterator.
			return this.map.containsValue(object);
		}

		public final boolean isEmpty() {
			return this.map.size == 0;
		}

		public final Iterator<V> iterator() {
			return this.map.valueIterator();
		}

		public final int size() {
			return this.map.size;
		}
	}

	/**
	 * 值迭代器.<br/>
	 */
	final class ValueIterator implements Iterator<V> {
		/**
		 * Each value iterator owns its own entry iterator, so it has the same modCount checks and
		 * remove behaviour.
		 */
		private TwoKeyHashMap<E, K, V>.EntryIterator iterator = new EntryIterator();

		public final boolean hasNext() {
			return this.iterator.hasNext();
		}

		public final V next() {
			return this.iterator.nextEntry().getValue();
		}

		public final void remove() {
			this.iterator.remove();
		}
	}
}
