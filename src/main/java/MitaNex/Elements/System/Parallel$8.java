package MitaNex.Elements.System;

import com.mitanex.elements.system.Action3;

final class Parallel$8<T> {

	public Parallel$7<T> locals;
	public T temp;
	public int tempi;

	/**
	 * tempi is widened to long for the body's index argument. A throwing body propagates unchanged
	 * and skips the decrement and the notify.
	 */
	public void forEachBody() {
		try {

			((Action3)locals.body).run(temp, locals.ls, (long)tempi);
			locals.lcurrTasks.decrementAndGet();


			synchronized (locals.levent) {
				// Wake the main thread up now that (possibly) all the workers are done
				locals.levent.notifyAll();
			}
		}
		catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it
	private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
		throw (E) thrown;
	}

}
