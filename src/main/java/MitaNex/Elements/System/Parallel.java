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
		var locals = new Parallel$1();
		locals.lcurrTasks = new AtomicInteger();
		locals.levent = new Object();
		locals.ls = new ParallelLoopState();
		locals.body = aBody;
		for (long i = aFrom; i < aTo; i++) {
			var lIteration = new Parallel$2();
			lIteration.locals = locals;
			lIteration.temp = i;
			if (!Start(locals.lcurrTasks, locals.levent, locals.ls, new Parallel$3(lIteration)))
				break;
		}
		WaitBelow(locals.lcurrTasks, locals.levent, 1);
	}

	public static void For(int aFrom, int aTo, Action2<Integer, ParallelLoopState> aBody) {
		var locals = new Parallel$4();
		locals.lcurrTasks = new AtomicInteger();
		locals.levent = new Object();
		locals.ls = new ParallelLoopState();
		locals.body = aBody;
		for (int i = aFrom; i < aTo; i++) {
			var lIteration = new Parallel$5();
			lIteration.locals = locals;
			lIteration.temp = i;
			if (!Start(locals.lcurrTasks, locals.levent, locals.ls, new Parallel$6(lIteration)))
				break;
		}
		WaitBelow(locals.lcurrTasks, locals.levent, 1);
	}

	public static <T> void ForEach(Iterable<T> aSource, Action3<T, ParallelLoopState, Long> aBody) {
		var locals = new Parallel$7<T>();
		locals.lcurrTasks = new AtomicInteger();
		locals.levent = new Object();
		locals.ls = new ParallelLoopState();
		locals.body = aBody;
		int i = 0;
		for (T lElement : aSource) {
			var lIteration = new Parallel$8<T>();
			lIteration.locals = locals;
			lIteration.temp = lElement;
			lIteration.tempi = i++;
			if (!Start(locals.lcurrTasks, locals.levent, locals.ls, new Parallel$9<T>(lIteration)))
				break;
		}
		WaitBelow(locals.lcurrTasks, locals.levent, 1);
	}
}
