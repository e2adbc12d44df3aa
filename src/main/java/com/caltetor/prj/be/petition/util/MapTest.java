/*
 * Starts three threads that each put one entry into a shared static ConcurrentHashMap and then
 * print it. Start order does not fix run order, so each printout may show one, two or three
 * entries.
 */
package com.caltetor.prj.be.petition.util;

import java.util.concurrent.ConcurrentHashMap;

public class MapTest {
	
	private static ConcurrentHashMap<Integer, Integer> map = new ConcurrentHashMap<Integer, Integer>();
	public static void main(String[] args) {
		 Thread t1 = new Thread("Thread1") {
			@Override
			public void run() {
				map.put(3, 33);
				System.out.println("1"+map);
			}
		};
		Thread t2 = new Thread("Thread2") {
			@Override
			public void run() {
				map.put(4, 44);
				System.out.println(map);
			}
		};
		Thread t3 = new Thread("Thread3") {
			@Override
			public void run() {
				map.put(7, 77);
				System.out.println(map);
			}
		};
		t1.start();
		t2.start();
		t3.start();
	}

}
