package MitaNex.Elements.System;

/**
 * Lets one long-indexed iteration run as a Runnable.
 */
final class Parallel$3 implements Runnable {

	private final Parallel$2 target;

	public Parallel$3(Parallel$2 target)
	{
		this.target = target;
	}

	final public void run()
	{
		target.forBody();
	}
}
