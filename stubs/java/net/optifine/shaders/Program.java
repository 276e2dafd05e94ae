/* Stand-in for OptiFine's Program. Not the real OptiFine. */
package net.optifine.shaders;

public class Program {
	private final String name;
	private final DrawBuffers drawBuffers = new DrawBuffers();

	public Program(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Always 0 in this stub; OptiFine gives the id of the program's linked GL program.
	 */
	public int getId() {
		return 0;
	}

	public DrawBuffers getDrawBuffers() {
		return drawBuffers;
	}
}
