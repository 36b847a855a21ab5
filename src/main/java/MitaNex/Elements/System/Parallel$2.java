package MitaNex.Elements.System;

final class Parallel$2 {

	public Parallel$1 locals;
	public long temp;

	/**
	 * Runs one iteration, then decrements and notifies. If the body throws, the exception is
	 * rethrown unchanged without the decrement or notify.
	 */
	public void forBody() {
		try {
			// The iteration body to be executed
			this.locals.body.run(this.temp, this.locals.ls);
			this.locals.lcurrTasks.decrementAndGet();


			synchronized (this.locals.levent) {
				// Wake the main thread up now that (possibly) all the workers are done
				this.locals.levent.notifyAll();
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
