package hello;

/**
 * Example of the stand-in virtual device.
 */
public class Main {

	public static void main(String[] args) {
		System.out.println("hello"); //$NON-NLS-1$
	}
}
