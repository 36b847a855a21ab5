package MitaNex.Elements.System;

import com.mitanex.elements.system.Action3;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared state for one element loop. The body receives the element, the loop state and its index.
 */
final class Parallel$7<T> {

	public Action3<T, ParallelLoopState, Long> body;
	public ParallelLoopState ls;

	public AtomicInteger lcurrTasks;
	public Object levent;

}
