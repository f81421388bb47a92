package com.cylabex.ovida.util;

/*
 * "throughput" capability
 *
 * Given a packet size and count collected between
 * two times, "the ThroughputCalculator" can calculate speed.
 */

public class ThroughputCalculator {
	
	
	/**
	 * E.g. size 100, count 5, times 1000 to 3000: 100*5*10/2000 = 2.
	 */
	public static long calculateThroughput(long packetsize,long counter,long earliertime,long latertime) {
		return calculateThroughput(counter * packetsize * 10,latertime - earliertime);
	}

	/**
	 * Integer division; zero elapsedtime throws ArithmeticException.
	 */
	public static long calculateThroughput(long elapsedbits,long elapsedtime) {
		return elapsedbits /elapsedtime;
	}

	public static long toSeconds(long X){
		return X * 1000;
	}
}
