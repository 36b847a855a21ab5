/*
 * Turns an Enumeration into an Iterable for use in for-each loops. Every iterator reads from the
 * single stored Enumeration, so the elements are consumed: a second iterator sees only what the
 * first one left. Each iterator fetches ahead one element in MoveNext and keeps hasNext's answer
 * until next consumes it.
 */
package MitaNex.Elements.RTL.Cooper;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

class EnumerationSequence<T> implements Iterable<T> {

	Enumeration<T> fEnumeration;
	
	EnumerationSequence(Enumeration<T> aEnumeration){
		fEnumeration = aEnumeration;
	}
	
	public final Iterator<T> iterator()
	{
		return new EnumerationIterator();
	}

	final private class EnumerationIterator<T> implements Iterator, Iterable {

		private EnumerationSequence<T>  owner;
		/**
		 * State 0 means not yet started, 1 means an element was just produced, and -1 means
		 * exhausted. Once the state is -1, MoveNext keeps returning false.
		 */
		private int state;
		/**
		 * 0 means not yet checked, 1 means current holds an unread element, and 2 means the end
		 * was reached; next resets it to 0.
		 */
		private int haveNext;
		private T current = null;
		
		public EnumerationIterator(){
			owner = (EnumerationSequence) EnumerationSequence.this;
		}
		
		public final boolean MoveNext()
		{
			// Cases 0 and 1 do the same work. Each fetches the next element into current and stays
			// in state 1 only if one existed.
			switch (this.state) {
				case 0:
					this.state = -1;
					if (owner.fEnumeration.hasMoreElements()) {
						this.state = 1;
						current = owner.fEnumeration.nextElement();
						return true;
					}
			
					this.state = -1;
	
					return false;
				case 1:
					this.state = -1;
					if (owner.fEnumeration.hasMoreElements()) {
						this.state = 1;
						current = owner.fEnumeration.nextElement();
						return true;
					}
	
					this.state = -1;
	
					return false;
				default:
					return false;
			}
		}
		
		final public boolean hasNext()
		{
			// Calling hasNext repeatedly advances the enumeration only once, because the answer is
			// kept until next clears it.
			if (this.haveNext == 0) {
				if (this.MoveNext()) {
					this.haveNext = 1;
				}
				else {
					this.haveNext = 2;
				}
			}

			return this.haveNext == 1;
		}

		final public Iterator iterator()
		{
			return this;
		}

		final public Object next() throws NoSuchElementException
		{
			if (!this.hasNext()) throw new NoSuchElementException();

			// Clearing the flag makes the next hasNext call fetch a new element; current is still
			// returned here.
			this.haveNext = 0;

			return this.current;
		}

		final public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}


}
