/*
 * Tests Parallel.For over long and int ranges and Parallel.ForEach over a list, counting runs in
 * atomic arrays because bodies run on several threads; also tests that Break stops the start of
 * new iterations.
 */
package MitaNex.Elements.System;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.jupiter.api.Test;

class ParallelTest {

	/**
	 * Each slot must be exactly 1, so no index is skipped or run twice.
	 */
	static void assertEachOnce(AtomicIntegerArray aRuns) {
		for (int i = 0; i < aRuns.length(); i++)
			assertEquals(1, aRuns.get(i), "index " + i);
	}

	@Test
	void loopsRunEachIterationOnceAndReturnWhenAllAreDone() {
		AtomicIntegerArray lLongRuns = new AtomicIntegerArray(300);
		Parallel.For(0L, 300L, (Long aIdx, ParallelLoopState aState) -> lLongRuns.incrementAndGet(aIdx.intValue()));
		assertEachOnce(lLongRuns);

		AtomicIntegerArray lIntRuns = new AtomicIntegerArray(300);
		Parallel.For(0, 300, (Integer aIdx, ParallelLoopState aState) -> {
			Thread.yield();
			lIntRuns.incrementAndGet(aIdx);
		});
		assertEachOnce(lIntRuns);

		ArrayList<Integer> lElements = new ArrayList<Integer>();
		for (int i = 0; i < 300; i++)
			lElements.add(1000 + i);
		AtomicIntegerArray lElementRuns = new AtomicIntegerArray(300);
		// ForEach passes each element's list index, and a slot is counted only when the element
		// matches its position.
		Parallel.ForEach(lElements, (aElement, aState, aIdx) -> {
			if (aElement == 1000 + aIdx)
				lElementRuns.incrementAndGet(aIdx.intValue());
		});
		assertEachOnce(lElementRuns);
	}

	@Test
	void breakStopsNewIterations() {
		AtomicInteger lStarted = new AtomicInteger();
		// Every index from 10 on calls Break. At least indices 0 to 10 must start, which is 11,
		// and far fewer than 100000 may start.
		Parallel.For(0, 100000, (Integer aIdx, ParallelLoopState aState) -> {
			lStarted.incrementAndGet();
			if (aIdx >= 10)
				aState.Break();
		});
		assertTrue(lStarted.get() >= 11 && lStarted.get() < 100, "started " + lStarted.get());
	}
}
