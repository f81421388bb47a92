/*
 * Checks that a ThreadPool with one worker accepts tasks while that worker is busy and runs them
 * in the order submitted. A gate latch holds the first task while three more are queued. A second
 * latch of four then waits for all of them before the order is compared.
 */
package com.cylabex.ovida.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class ThreadPoolTest {

    @Test
    @Timeout(10)
    void queuesWithoutBlockingAndRunsTasksInOrder() throws Exception {
        ThreadPool pool = new ThreadPool(1);
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());

        // The first task holds the only worker, so the later ones must wait in the queue.
        pool.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // An interrupted first task returns without counting down, so the wait for four
                // would then fail.
                return;
            }
            ran.add(0);
            done.countDown();
        });
        for (int i = 1; i < 4; i++) {
            final int n = i;
            pool.execute(() -> {
                ran.add(n);
                done.countDown();
            });
        }
        // execute has returned four times with no task finished, which shows that submission
        // neither blocks nor runs tasks on the caller.
        assertTrue(ran.isEmpty());
        gate.countDown();

        // The five-second wait stays inside the ten-second timeout for the whole test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3), ran);
    }
}
