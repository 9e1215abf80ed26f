/*
 * Keeps an in-memory array of Favorite copies that mirrors the entries of a RecordStoreCache, and
 * rebuilds it after every change made through addEntry, removeEntry or addItem. In chronological
 * mode the array lists the store's entries from last to first. In alphabetical mode it keeps store
 * order and then sorts the copies with ArraySorter. addItem removes one entry before adding when
 * the array is full at the capacity of eight. findByLocation looks records up in the store itself,
 * not in the array.
 */
package unnamed;

import java.util.Vector;

public final class CacheList {
	private static final int MODE_CHRONOLOGICAL = 0x1;
	private static final int MODE_ALPHABETICAL = 0x2;
	private static final int DEFAULT_CACHE_NUM_ENTRIES = 0x8;
	
	private RecordStoreCache store;

	private Favorite[] items;

	private int mode;
	private int capacity;
	
	/**
	 * Selects alphabetical mode with the default capacity of 8.
	 */
	public CacheList(final RecordStoreCache store,
					 final int capacity) {
		init(store, CacheList.MODE_ALPHABETICAL, CacheList.DEFAULT_CACHE_NUM_ENTRIES);
	}
	
	/**
	 * Selects chronological mode with the default capacity of 8.
	 */
	public CacheList(final RecordStoreCache store) {
		init(store, CacheList.MODE_CHRONOLOGICAL, CacheList.DEFAULT_CACHE_NUM_ENTRIES);
	}

	public final Favorite findByLocation(final ProjectedPoint location) {
		return (Favorite)store.find(new LocationKey(location));
	}

	private void init(final RecordStoreCache store,
					  final int mode,
					  final int capacity) {
		this.store = store;
		this.mode = mode;
		this.capacity = CacheList.DEFAULT_CACHE_NUM_ENTRIES;

		// Fills items at once, so getItems never returns null after construction.
		rebuildItems();
	}
	
	/**
	 * Removes any matching record before adding it, then rebuilds so that items reflects the
	 * store.
	 */
	public final void addEntry(final Favorite record) {
		store.remove(record);
		store.add(record);
		
		rebuildItems();
	}

	public final void removeEntry(final Favorite record) {
		store.remove(record);
		
		rebuildItems();
	}
	
	/**
	 * Replaces items with a fresh array of copies, so arrays handed out earlier by getItems keep
	 * their old contents. Example with store entries e0, e1, e2: chronological mode gives copies
	 * of [e2, e1, e0], and alphabetical mode copies [e0, e1, e2] and then sorts them.
	 */
	private void rebuildItems() {
		Vector allEntries = store.entries;

		int count = allEntries.size();
		this.items = new Favorite[count];

		if (mode == CacheList.MODE_CHRONOLOGICAL) {
            for (int index = 0; index < count; ++index) {
                RecordEntry entry = (RecordEntry) allEntries.elementAt(count - 1 - index);
                Favorite favorite = (Favorite) entry.value;
                MessageLog.log("cache " + favorite.name + " " + favorite.description);
                this.items[index] =
                    new Favorite(favorite.name, favorite.description, favorite.location.position,
                                 favorite.sortOrder);
            }
		} else if (mode == CacheList.MODE_ALPHABETICAL) {
            for (int index = 0; index < count; ++index) {
                RecordEntry entry = (RecordEntry) allEntries.elementAt(index);
                Favorite favorite = (Favorite) entry.value;
                MessageLog.log("from " + store.getName() + "> cache: " + favorite.name + " " +
                               favorite.description);
                this.items[index] =
                    new Favorite(favorite.name, favorite.description, favorite.location.position,
                                 favorite.sortOrder);
            }

			// Only the copied array is sorted; the order in the store is untouched.
			ArraySorter.sort(items, 1);
		}
	}

	public final Favorite[] getItems() {
		return items;
	}

	public final void addItem(final Favorite item) {
		MessageLog.log("addItem : " + item.name + " " + item.location);

		// Removal runs only when the array holds exactly capacity entries. With 8 entries, one is
		// removed and the new one added, leaving 8 again.
		if (items.length == capacity) {
			if (mode == MODE_ALPHABETICAL) {
				// In alphabetical mode the last item of the sorted array is dropped.
				store.remove(items[capacity - 1]);
			} else if (mode == MODE_CHRONOLOGICAL) {
				// In chronological mode items[0] is the copy of the store's last entry.
				store.remove(items[0]);
			}
		}
		
		store.add(item);
		
		rebuildItems();
	}
}
