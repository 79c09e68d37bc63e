package com.code.example;

/** Exposed through DWR */
public class Greeting {

	public String hello(String name) {
		return "hello " + name;
	}
}
