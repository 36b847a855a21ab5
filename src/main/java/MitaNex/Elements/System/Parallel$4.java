package MitaNex.Elements.System;

import com.mitanex.elements.system.Action2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared state for one int-indexed loop. Its fields match Parallel$1.
 */
final class Parallel$4 {

	public Action2<Integer, ParallelLoopState> body;
	public ParallelLoopState ls;

	public AtomicInteger lcurrTasks;
	public Object levent;

}
