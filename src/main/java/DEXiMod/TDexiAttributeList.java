/*
 * Holds attributes in the order they were first included, each at most once; the generator reads
 * fItems directly for membership tests.
 */
package DEXiMod;

import java.util.ArrayList;
import java.util.Iterator;

public class TDexiAttributeList implements Iterable<TDexiAttribute> {

	final ArrayList<TDexiAttribute> fItems = new ArrayList<TDexiAttribute>();

	/**
	 * Adds aAttribute unless the list holds it.
	 */
	public void Include(TDexiAttribute aAttribute) {
		// This is a linear scan by identity, so a repeated Include does nothing.
		if (!fItems.contains(aAttribute))
			fItems.add(aAttribute);
	}

	public int getCount() {
		return fItems.size();
	}

	public TDexiAttribute getItems(int aIndex) {
		return fItems.get(aIndex);
	}

	public Iterator<TDexiAttribute> iterator() {
		return fItems.iterator();
	}
}
