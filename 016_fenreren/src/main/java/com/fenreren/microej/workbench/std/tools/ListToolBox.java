package com.fenreren.microej.workbench.std.tools;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that merge arrays or collections into one list or array. Elements keep their
 * order, and duplicates are kept unless a method says otherwise.
 */
public class ListToolBox{

	/**
	 * Return a new list that contains all elements contained in each <code>list</code>. 
	 * @param <T> the type of the elements in <code>list</code>.
	 * @param lists all the elements that must be contained in the final list.
	 * @return a new list that contains all elements contained in each <code>list</code>. 
	 */
	public static <T> List<T> concat(T[] ... lists){
		List<T> result = new ArrayList<T>();
		for (T[] list : lists) {
			result.addAll(Arrays.asList(list));
		}
		return result;
	}
	
	public static <T> void concatIn(Collection<T> container, T[] ... lists) {
		for (T[] list : lists) {
			container.addAll(Arrays.asList(list));
		}
	}

	public static <T> void concatIn(List<T> container, T[] ... lists) {
		for (T[] list : lists) {
			container.addAll(Arrays.asList(list));
		}
	}

	/**
	 * Before each add, the growing container is checked with equals. Duplicates inside one array
	 * are therefore dropped as well, and the cost grows with the container size.
	 */
	public static <T> void concatInOnce(List<T> container, T[] ... lists) {
		for (T[] list : lists) {
			for (T t:list) {
				if(!container.contains(t)){
					container.add(t);
				}
			}
		}
	}

	/**
	 * Return an array that contains all elements contained in each <code>list</code>. 
	 * @param <T> the type of the elements in <code>list</code>.
	 * @param clazz the type of the elements.
	 * @param lists all the elements that must be contained in the final list.
	 * @return an array that contains all elements contained in each <code>list</code>. 
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] concat(Class<T> clazz, T[] ... lists){
		List<T> result = new ArrayList<T>();
		for (T[] list : lists) {
			// Null arrays are skipped here. The other array overloads pass each array straight to
			// Arrays.asList.
			if(list != null){
				result.addAll(Arrays.asList(list));
			}
		}
		// The array is built from clazz so it has the real runtime element type. Because it is
		// sized exactly, toArray fills it in place: arrays of 2 and 3 elements give a 5-element
		// array.
		return result.toArray((T[]) Array.newInstance(clazz, result.size()));
	}

	/**
	 * Return an array that contains all elements contained in the list.
	 * 
	 * @param <T> the type of all elements.
	 * @param clazz the type of the elements.
	 * @param list the list.
	 * @return an array. 
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Class<T> clazz, 
					List<? extends T> list
					){
		return list.toArray((T[]) Array.newInstance(clazz, list.size()));
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Class<T> clazz, 
					List<? extends T> ... lists
					){
		List<T> result = concat(lists);
		return ListToolBox.<T>toArray(clazz, result);
	}
	
	public static <T> void concatIn(
			List<T> container,
			Collection<? extends T> ... lists
			){
		for(Collection<? extends T> list : lists){
			container.addAll(list);
		}
	}
	
	public static <T> List<T> concat(
			Collection<? extends T> ... lists
			){
		List<T> result = new ArrayList<T>();
		concatIn(result, lists);
		return result;
	}
	
	public static <T> void addOnce(List<T> list, T element){
		if(!list.contains(element)){
			list.add(element);
		}
	}

	/**
	 * Each entry is compiled as a regex on every call. matches() needs the whole string to match,
	 * so "a.*" matches "abc" but "b" does not. An empty list gives false.
	 */
	public static boolean containsMatch(List<String> list, String string) {
		for(String patternString : list){
			Pattern pattern = Pattern.compile(patternString);
			Matcher matcher = pattern.matcher(string);
			if(matcher.matches()){
				return true;
			}
		}
		return false;
	}
}
