package MitaNex.Elements.System;

import com.mitanex.elements.system.Action2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared state for one long-indexed loop: the pending-task counter, the monitor to notify, the
 * loop state and the body.
 */
final class Parallel$1 {

	public AtomicInteger lcurrTasks;
	public Object levent;
	public ParallelLoopState ls;
	public Action2<Long, ParallelLoopState> body;
}
