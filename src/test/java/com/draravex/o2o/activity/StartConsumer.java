package com.draravex.o2o.activity;

import com.draravex.o2o.testing.BackendTest;

import org.junit.Test;

/**
 * The start command for the consumer app: mvn -q -B test -Dtest=StartConsumer
 * (the backend stand-in runs; the first start goes through the guide, the second goes straight on).
 */
public class StartConsumer extends BackendTest {


    @Test
    public void start() {
        System.out.println("backend stand-in at " + server.url());
        System.out.println("---- first start");
        StartRun first = new StartRun(System.out);
        MainActivity main = first.launch("c");
        first.webLogin(main, 1001);
        first.tabs(main);
        System.out.println("---- second start");
        new StartRun(System.out).launch("c");
    }
}
