package MitaNex.Elements.System;

final class Parallel$5 {

	public Parallel$4 locals;
	public int temp;


	/**
	 * Same as Parallel$2 for int indices. A throwing body skips the decrement and the notify.
	 */
	public void forBody() {
		try {
			locals.body.run(temp, locals.ls);
			locals.lcurrTasks.decrementAndGet();


			synchronized (locals.levent) {
				locals.levent.notifyAll();
			}

		}
		catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
