/*
 * Parser type constructed from a story file path and a class loader.
 */
package ej.duik.parser;

public class StoryboardDUIKParser {

    public StoryboardDUIKParser(String storyFilePath, ClassLoader classLoader) {
    }
}
