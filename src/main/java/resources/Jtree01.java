/*
 * Declares an empty public class that holds no fields or methods.
 */
package resources;

public class Jtree01{

}
