// Stand-in for the maker's engine: its random numbers are java.util.Random's.
package com.ralnoro.engine.util;

public class Random extends java.util.Random {
}
