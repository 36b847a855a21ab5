package MitaNex.Elements.System;

import com.mitanex.elements.system.Action2;
import com.mitanex.elements.system.Action3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Parallel loops: each iteration runs on a worker thread. No more iterations run at once than
 * there are processors, so after Break no new iteration starts; a loop returns when every
 * started iteration is done.
 */
public class Parallel {

	private static final ExecutorService fWorkers = Executors.newCachedThreadPool(aTask -> {
		Thread lThread = new Thread(aTask);
		lThread.setDaemon(true);
		return lThread;
	});

	/**
	 * Waits until fewer than aLimit iterations run; with aLimit 1, until none runs.
	 */
	private static void WaitBelow(AtomicInteger aCurrTasks, Object aEvent, int aLimit) {
		synchronized (aEvent) {
			while (aCurrTasks.get() >= aLimit) {
				try {
					aEvent.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Starts aTask when the loop is not stopped; false when it is.
	 */
	private static boolean Start(AtomicInteger aCurrTasks, Object aEvent, ParallelLoopState aState, Runnable aTask) {
		WaitBelow(aCurrTasks, aEvent, Runtime.getRuntime().availableProcessors());
		if (aState.getIsStopped())
			return false;
		aCurrTasks.incrementAndGet();
		fWorkers.execute(aTask);
		return true;
	}

	public static void For(long aFrom, long aTo, Action2<Long, ParallelLoopState> aBody) {
		var locals = new ForLongLocals();
		locals.lcurrTasks = new AtomicInteger();
		locals.levent = new Object();
		locals.ls = new ParallelLoopState();
		locals.body = aBody;
		for (long i = aFrom; i < aTo; i++) {
			var lIteration = new ForLongIteration();
			lIteration.locals = locals;
			lIteration.index = i;
			if (!Start(locals.lcurrTasks, locals.levent, locals.ls, new ForLongTask(lIteration)))
				break;
		}
		WaitBelow(locals.lcurrTasks, locals.levent, 1);
	}

	public static void For(int aFrom, int aTo, Action2<Integer, ParallelLoopState> aBody) {
		var locals = new ForIntLocals();
		locals.lcurrTasks = new AtomicInteger();
		locals.levent = new Object();
		locals.ls = new ParallelLoopState();
		locals.body = aBody;
		for (int i = aFrom; i < aTo; i++) {
			var lIteration = new ForIntIteration();
			lIteration.locals = locals;
			lIteration.index = i;
			if (!Start(locals.lcurrTasks, locals.levent, locals.ls, new ForIntTask(lIteration)))
				break;
		}
		WaitBelow(locals.lcurrTasks, locals.levent, 1);
	}

	public static <T> void ForEach(Iterable<T> aSource, Action3<T, ParallelLoopState, Long> aBody) {
		var locals = new ForEachLocals<T>();
		locals.lcurrTasks = new AtomicInteger();
		locals.levent = new Object();
		locals.ls = new ParallelLoopState();
		locals.body = aBody;
		int i = 0;
		for (T lElement : aSource) {
			var lIteration = new ForEachIteration<T>();
			lIteration.locals = locals;
			lIteration.element = lElement;
			lIteration.index = i++;
			if (!Start(locals.lcurrTasks, locals.levent, locals.ls, new ForEachTask<T>(lIteration)))
				break;
		}
		WaitBelow(locals.lcurrTasks, locals.levent, 1);
	}

	/**
	 * Shared state for one long-indexed loop: the pending-task counter, the monitor to notify, the
	 * loop state and the body.
	 */
	static final class ForLongLocals {

		public AtomicInteger lcurrTasks;
		public Object levent;
		public ParallelLoopState ls;
		public Action2<Long, ParallelLoopState> body;
	}

	static final class ForLongIteration {

		public ForLongLocals locals;
		public long index;

		/**
		 * Runs one iteration, then decrements and notifies. If the body throws, the exception is
		 * rethrown unchanged without the decrement or notify.
		 */
		public void forBody() {
			try {
				// The iteration body to be executed
				this.locals.body.run(this.index, this.locals.ls);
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

	/**
	 * Lets one long-indexed iteration run as a Runnable.
	 */
	static final class ForLongTask implements Runnable {

		private final ForLongIteration target;

		public ForLongTask(ForLongIteration target)
		{
			this.target = target;
		}

		final public void run()
		{
			target.forBody();
		}
	}

	/**
	 * Shared state for one int-indexed loop. Its fields match ForLongLocals.
	 */
	static final class ForIntLocals {

		public Action2<Integer, ParallelLoopState> body;
		public ParallelLoopState ls;

		public AtomicInteger lcurrTasks;
		public Object levent;

	}

	static final class ForIntIteration {

		public ForIntLocals locals;
		public int index;


		/**
		 * Same as ForLongIteration for int indices. A throwing body skips the decrement and the notify.
		 */
		public void forBody() {
			try {
				locals.body.run(index, locals.ls);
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

	/**
	 * Lets one int-indexed iteration run as a Runnable.
	 */
	static final class ForIntTask implements Runnable {

		private final ForIntIteration target;

		public ForIntTask(ForIntIteration target)
		{
			this.target = target;
		}

		final public void run()
		{
			target.forBody();
		}

	}

	/**
	 * Shared state for one element loop. The body receives the element, the loop state and its index.
	 */
	static final class ForEachLocals<T> {

		public Action3<T, ParallelLoopState, Long> body;
		public ParallelLoopState ls;

		public AtomicInteger lcurrTasks;
		public Object levent;

	}

	static final class ForEachIteration<T> {

		public ForEachLocals<T> locals;
		public T element;
		public int index;

		/**
		 * index is widened to long for the body's index argument. A throwing body propagates unchanged
		 * and skips the decrement and the notify.
		 */
		public void forEachBody() {
			try {

				locals.body.run(element, locals.ls, (long)index);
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

	/**
	 * Lets one element iteration run as a Runnable.
	 */
	static final class ForEachTask<T> implements Runnable {

		private final ForEachIteration<T> target;

		public ForEachTask(ForEachIteration<T> target)
		{
			this.target = target;
		}

		final public void run()
		{
			target.forEachBody();
		}

	}
}
