package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Toolbox to deal with examples.
 */
public class ExamplesToolBox {

	/**
	 * Compute {@link Example}s in a platform
	 */
	public static  KindRecord[] computeExamples(Platform platform) {
		Example[] examples= platform.examples;
		return computeExamples(examples);
	}

	/**
	 * Compute {@link Example}s in a list
	 */
	public static  KindRecord[] computeExamples(List<Example> examples) {
		// The list is copied to an array, so later changes to the list do not affect the result.
		return computeExamples(examples.toArray(new Example[examples.size()]));
	}

	/**
	 * Compute {@link Example}s in an Array
	 */
	public static  KindRecord[] computeExamples(Example[] examples) {
		// build a map datastructure from kind to categories to examples
		HashMap<String, HashMap<String,ArrayList<ExampleRecord>>> kindMap = new HashMap<String, HashMap<String,ArrayList<ExampleRecord>>> ();
		// Builds a kind -> category -> records tree. An example listed in several categories gets
		// one record per category.
		for (Example example : examples) {
			String kind = example.getKind();
			HashMap<String,ArrayList<ExampleRecord>> categoriesMap = kindMap.get(kind);
			if (categoriesMap == null) {
				categoriesMap = new HashMap<String, ArrayList<ExampleRecord>>();
				// A kind is registered even for an example with no categories, which yields a kind
				// node with an empty category array.
				kindMap.put(kind, categoriesMap);
			}
			for (String category : example.getCategories()) {
				ArrayList<ExampleRecord> examplesByCategory = categoriesMap.get(category);
				if (examplesByCategory == null) {
					examplesByCategory = new ArrayList<ExampleRecord>();
					categoriesMap.put(category, examplesByCategory);
				}
				examplesByCategory.add(new ExampleRecord(example));
			}
		}
		// Prepare array
		Set<String> kindsSet = kindMap.keySet();
		int nbKinds = kindsSet.size();
		String[] kinds = kindsSet.toArray(new String[nbKinds]);
		KindRecord[] roots =new KindRecord[nbKinds];

		// Convert categories vector to a sorted array
		int i = nbKinds;
		// Iteration order does not matter, since every level is sorted afterwards.
		while (--i >= 0) {
			String kind = kinds[i];
			HashMap<String,ArrayList<ExampleRecord>> categoriesMap = kindMap.get(kind);
			Set<String> categoriesSet = categoriesMap.keySet();
			int nbCategories = categoriesSet.size();
			String[] categories = categoriesSet.toArray(new String[nbCategories]);
			CategoryRecord[] categoriesRecords = new CategoryRecord[nbCategories];

			// Convert all examples vector to arrays
			int j = nbCategories;
			while (--j >= 0) {
				String category = categories[j];
				ArrayList<ExampleRecord> examplesVect = categoriesMap.get(category);
				ExampleRecord[] examplesRecords = new ExampleRecord[examplesVect.size()];
				examplesVect.toArray(examplesRecords);

				// Sort the examples by title
				Arrays.sort(examplesRecords, examplesComparator);

				categoriesRecords[j] = new CategoryRecord(category, examplesRecords);
			}
			// sort categories by name
			Arrays.sort(categoriesRecords, examplesComparator);

			roots[i] = new KindRecord(
					KindMessages.getPrintableName(kind),
					KindMessages.getImage(kind),
					categoriesRecords
			);
		}
		// sort kinds by name
		Arrays.sort(roots, examplesComparator);

		return roots;
	}

	private static Comparator<Record> examplesComparator = new Comparator<Record>() {
		@Override
		public int compare(Record o1, Record o2) {
			// Case-sensitive ordering: "Zeta" sorts before "alpha". A null title throws
			// NullPointerException. loadExample rejects untitled examples, but only for examples
			// it builds.
			return o1.getTitle().compareTo(o2.getTitle());
		}
	};

	/**
	 * Load {@link Example} information from a directory
	 * @param dir the directory of the example
	 * @return an {@link Example} filled from an example directory. Null if corrupted example.
	 */
	public static Example loadExample(File dir) {
		File infos = new File(dir, "example.properties");
		Properties properties = new Properties();
		// Returns null when the properties file cannot be loaded.
		if (!FileToolBox.loadProperties(infos, properties)) {
			return null;
		}
		Example example = new Example(dir, properties);
		// Untitled examples are rejected, because the title is used as the sort key and the tree
		// label.
		if (example.getTitle() == null) return null;
		return example;
	}
}
