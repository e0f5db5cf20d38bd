/*
 * Empty public class with no fields or methods.
 */
package com.fenreren.duik.preview;

public class StoryboardPlayerRobot {}
