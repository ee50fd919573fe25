/**
 * Holds breed, age and color fields beside three no-argument void methods.
 */
public class Dog {
	
	
	String breed;
	int age;
	String color;
	void barking() { }
	void hungry() { }
	void sleeping() {}

}
