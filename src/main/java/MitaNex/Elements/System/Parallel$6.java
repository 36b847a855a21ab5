package MitaNex.Elements.System;

/**
 * Lets one int-indexed iteration run as a Runnable.
 */
final class Parallel$6 implements Runnable {

	private final Parallel$5 target;

	public Parallel$6(Parallel$5 target)
	{
		this.target = target;
	}

	final public void run()
	{
		target.forBody();
	}

}
