/*
 * Stand-in for an outside library: a backport of the JDK's blocking deque for old Android
 * releases. This one hands everything on to java.util.concurrent.LinkedBlockingDeque.
 */
package com.android.api.nine;

public class LinkedBlockingDeque<E> extends java.util.concurrent.LinkedBlockingDeque<E> {
}
