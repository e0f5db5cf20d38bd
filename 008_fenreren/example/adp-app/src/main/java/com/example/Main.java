/*
 * Uses HELLO_TXT, the constant generated for a hello.txt file.
 */
package com.example;

public class Main {
	String greeting = Texts.HELLO_TXT;
}
