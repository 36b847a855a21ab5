package MitaNex.Elements.System;

/**
 * Lets one element iteration run as a Runnable.
 */
final class Parallel$9<T> implements Runnable {

	private final Parallel$8<T> target;

	public Parallel$9(Parallel$8<T> target)
	{
		this.target = target;
	}

	final public void run()
	{
		target.forEachBody();
	}

}
