/*
 * Java source of project-gen, which TextsProcessor's .txt filter keeps out of Texts.java.
 */
package com.example;

public class Main {
}
