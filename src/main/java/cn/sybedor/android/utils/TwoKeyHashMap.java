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

/**
 * Maps a pair of keys (E, K) to a value but is exposed as a Map<String, V>. The entry whose two
 * keys are both null is kept apart in the extra last slot, table[capacity], and never goes into a
 * hash bucket.
 */
public class TwoKeyHashMap<E, K, V> extends AbstractMap<String, V> {
	private int size;
	private int threshold = 0;
	private int capacity = 16;
	private Entry<E, K, V>[] table;
	private float loadFactor = 0.75f;
	private Set<Map.Entry<String, V>> entrySetCache;
	private Collection<V> valuesCache;
	private int modCount;

	/**
	 * 构造方法1.<br>
	 * 初始化key为E以及K的TwoKeyHashMap.
	 */
	public TwoKeyHashMap() {
		// With the defaults this is 16 * 0.75 = 12. put grows the table once size goes above it.
		this.threshold = (int) (capacity * loadFactor);
		// One slot more than capacity. Buckets 0..capacity-1 hold hashed entries and index
		// capacity is the null/null slot.
		table = new Entry[capacity + 1];
	}

	/**
	 * 通过两个key获取对应的键值对.<br/>
	 * 
	 * @param paramE
	 * @param paramK
	 * @return Entry
	 */
	private final Entry<E, K, V> getEntry(Object paramE, Object paramK) {
		// Only the case where both keys are null uses the reserved slot. Every other pair is
		// hashed.
		if ((paramE == null) && (paramK == null)) {
			return table[capacity];
		}
		// The hash is the sum of both key hashes, so (a, b) and (b, a) share a bucket. The equals
		// checks keep them apart because key order matters there. The sum may overflow; that is
		// harmless.
		int i = paramE.hashCode() + paramK.hashCode();
		// Masking the sign bit keeps the index non-negative. For example, i = -5 gives 2147483643,
		// and 2147483643 % 16 = 11.
		int j = (i & 2147483647) % capacity;
		for (Entry<E, K, V> localEntry = table[j]; localEntry != null; localEntry = localEntry.next) {
			if ((i != localEntry.hash)
					|| (!paramE.equals(localEntry.getFirstKey()))
					|| (!paramK.equals(localEntry.getSecondKey())))
				continue;
			return localEntry;
		}
		return null;
	}

	/**
	 * 根据对应的两个key值，获取V值.
	 * 
	 * @see HashMap.get(Object)
	 * @param paramE
	 *            键1
	 * @param paramK
	 *            键2
	 * @return V 根据key值所对应的value
	 */
	public final V get(Object paramE, Object paramK) {
		Entry<E, K, V> localEntry = getEntry(paramE, paramK);
		if (localEntry != null)
			return localEntry.value;
		return null;
	}

	/**
	 * @see HashMap.put(Object, Object)
	 * @param paramE
	 *            键1
	 * @param paramK
	 *            键2
	 * @param paramV
	 *            键值
	 * @return V
	 */
	public final V put(E paramE, K paramK, V paramV) {
		V localObject = null;
		if ((paramE == null) && (paramK == null)) {
			if (table[capacity] == null) {
				table[capacity] = new Entry<E, K, V>(0, null, null, paramV,
						null);
				size += 1;
				modCount += 1;
			} else {
				// Replacing a value is not a structural change, so modCount and size stay the same
				// and open iterators remain valid.
				localObject = table[capacity].value;
				table[capacity].value = paramV;
			}
			return localObject;
		}
		int i = paramE.hashCode() + paramK.hashCode();
		int j = (i & 2147483647) % capacity;
		for (Entry<E, K, V> localEntry1 = table[j]; localEntry1 != null; localEntry1 = localEntry1.next) {
			if ((i != localEntry1.hash)
					|| (!paramE.equals(localEntry1.getFirstKey()))
					|| (!paramK.equals(localEntry1.getSecondKey())))
				continue;
			localObject = localEntry1.value;
			localEntry1.value = paramV;
			return localObject;
		}
		Entry<E, K, V> localEntry2 = table[j];
		// New entries are put at the head of their bucket.
		table[j] = new Entry<E, K, V>(i, paramE, paramK, paramV, localEntry2);
		size += 1;
		modCount += 1;
		if (size <= threshold) {
			return localObject;
		}
		// New capacity is (old + 1) * 2 + 1, so 16 becomes 35 and 35 becomes 73. If the shift
		// overflows to a negative number, it is clamped.
		int k = (capacity + 1 << 1) + 1;
		if (k < 0)
			k = 2147483646;
		Entry[] arrayOfEntry = new Entry[k + 1];
		// The reserved last slot is left out here and carried over on its own below. Entries are
		// relinked rather than copied, which reverses their order within each bucket.
		for (int m = 0; m < table.length - 1; m++) {
			Entry localEntry3 = table[m];
			while (localEntry3 != null) {
				Entry localEntry4 = localEntry3.next;
				int n = (localEntry3.hash & 2147483647) % k;
				localEntry3.next = arrayOfEntry[n];
				arrayOfEntry[n] = localEntry3;
				localEntry3 = localEntry4;
			}
		}
		arrayOfEntry[k] = table[capacity];
		this.capacity = k;
		if (this.capacity == 2147483647)
			this.loadFactor *= 10.0F;
		this.threshold = (int) (this.capacity * this.loadFactor);
		this.table = arrayOfEntry;
		return localObject;
	}

	final Iterator<Map.Entry<String, V>> entryIterator() {
		return new EntryIterator();
	}

	final Iterator<V> valueIterator() {
		return new ValueIterator();
	}

	/**
	 * Clears the reserved slot as well. Capacity is not reduced.
	 */
	public void clear() {
		this.modCount += 1;
		this.size = 0;
		Arrays.fill(this.table, 0, this.table.length, null);
	}

	public Set<Map.Entry<String, V>> entrySet() {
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
		/**
		 * Walks every slot of the table, including the reserved null/null slot at the end.
		 */
		private TwoKeyHashMap map = TwoKeyHashMap.this;

		private int expectedModCount = TwoKeyHashMap.this.modCount;

		private TwoKeyHashMap.Entry<E, K, V> nextEntry;

		private TwoKeyHashMap.Entry<E, K, V> lastEntry;

		/**
		 * Caches the result so that repeated hasNext calls do not advance past an entry.
		 */
		private boolean hasNextCached;

		private int index = -1;

		private int lastIndex = -1;

		/**
		 * The actual advance happens in hasNext. This method only records the entry it hands out,
		 * so that remove can find it.
		 */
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
		 * Finds the predecessor by scanning the bucket from its head. Resetting lastIndex makes a
		 * second remove without a next call throw. Raising expectedModCount keeps this iterator
		 * usable after its own removal.
		 */
		public final void remove() {
			if (this.lastIndex == -1)
				throw new IllegalStateException();
			if (this.map.modCount != this.expectedModCount) {
				throw new ConcurrentModificationException();
			}
			TwoKeyHashMap.Entry localPrevious = null;
			for (TwoKeyHashMap.Entry localCurrent = this.map.table[this.lastIndex]; localCurrent != this.lastEntry; localCurrent = localCurrent.next)
				localPrevious = localCurrent;
			if (localPrevious != null)
				localPrevious.next = this.lastEntry.next;
			else
				this.map.table[this.lastIndex] = this.lastEntry.next;
			this.map.size -= 1;
			TwoKeyHashMap localHashMap1 = this.map;
			localHashMap1.modCount += 1;
			this.expectedModCount += 1;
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

		/**
		 * Only matches entries of this class, found by their key pair with the values then
		 * compared. Other Map.Entry objects are never contained.
		 */
		public final boolean contains(Object paramObject) {
			if ((paramObject instanceof TwoKeyHashMap.Entry)) {
				TwoKeyHashMap.Entry localEntry1 = (TwoKeyHashMap.Entry) paramObject;
				TwoKeyHashMap.Entry localEntry2 = this.map.getEntry(
						localEntry1.getFirstKey(), localEntry1.getSecondKey());
				if (localEntry2 != null) {
					Object localObject1 = localEntry1.getValue();
					Object localObject2 = localEntry2.getValue();
					if (localObject1 == null)
						return localObject2 == null;
					return localObject1.equals(localObject2);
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

		public final boolean remove(Object paramObject) {
			if (!(paramObject instanceof TwoKeyHashMap.Entry))
				return false;
			Object localE = ((TwoKeyHashMap.Entry) paramObject).getFirstKey();
			Object localK = ((TwoKeyHashMap.Entry) paramObject).getSecondKey();
			if ((localE == null) && (localK == null)) {
				if (this.map.table[this.map.capacity] != null) {
					this.map.table[this.map.capacity] = null;
					this.map.size -= 1;
					this.map.modCount += 1;
					return true;
				}
				return false;
			}
			int i = localE.hashCode() + localK.hashCode();
			int j = (i & 2147483647) % this.map.capacity;
			TwoKeyHashMap.Entry localEntry1 = this.map.table[j];
			TwoKeyHashMap.Entry localEntry2 = localEntry1;
			while (localEntry2 != null) {
				if ((i != localEntry2.hash)
						|| (!localE.equals(localEntry2.getFirstKey()))
						|| (!localK.equals(localEntry2.getSecondKey()))) {
					localEntry1 = localEntry2;
					localEntry2 = localEntry2.next;
					continue;
				}
				// The two references are still the same only when the match is the bucket head.
				if (localEntry1 == localEntry2)
					this.map.table[j] = localEntry2.next;
				else
					localEntry1.next = localEntry2.next;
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
		int hash;
		private E firstKey;
		private K secondKey;
		V value;
		TwoKeyHashMap.Entry<E, K, V> next;

		public Entry(int pHash, E firstKey, K secondKey, V pValue,
				TwoKeyHashMap.Entry<E, K, V> next) {
			this.hash = pHash;
			this.firstKey = firstKey;
			this.secondKey = secondKey;
			this.value = pValue;
			this.next = next;
		}

		public final E getFirstKey() {
			return this.firstKey;
		}

		public final K getSecondKey() {
			return this.secondKey;
		}

		public boolean equals(Object paramObject) {
			if (!(paramObject instanceof TwoKeyHashMap.Entry))
				return false;
			TwoKeyHashMap.Entry localEntry = (TwoKeyHashMap.Entry) paramObject;
			Object localE = localEntry.firstKey;
			Object localK = localEntry.secondKey;
			Object localV = localEntry.getValue();
			return (((this.firstKey != null) || (localE == null))
					&& ((this.secondKey != null) || (localK == null))
					&& ((this.value != null) || (localV == null))
					&& (this.firstKey.equals(localEntry.firstKey))
					&& (this.secondKey.equals(localEntry.secondKey)) && (this.value
					.equals(localV)));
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
			return ((this.firstKey == null) ? 0 : this.firstKey.hashCode())
					+ ((this.secondKey == null) ? 0 : this.secondKey.hashCode())
					^ ((this.value != null) ? this.value.hashCode() : 0);
		}

		public Object setValue(Object paramObject) {
			V localObject = this.value;
			this.value = ((V) paramObject);
			return localObject;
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

		public final boolean contains(Object paramObject) {
			return this.map.containsValue(paramObject);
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
		 * Delegates to an entry iterator, so it has the same fail-fast and remove rules.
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
