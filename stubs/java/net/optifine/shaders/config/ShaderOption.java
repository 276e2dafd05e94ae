/*
 * Stand-in for OptiFine's ShaderOption. Not the real OptiFine: a "#define NAME value // [values]"
 * line of a shader source, its value and the values it can take.
 */
package net.optifine.shaders.config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShaderOption {
	static final Pattern DEFINE = Pattern.compile("\\s*#define\\s+(\\w+)\\s+(\\S+)\\s*//\\s*\\[([^\\]]*)\\].*");

	private final String name;
	private final String valueDefault;
	private final String[] values;
	private String value;

	ShaderOption(Matcher define) {
		this.name = define.group(1);
		this.valueDefault = define.group(2);
		this.values = define.group(3).trim().split("\\s+");
		this.value = this.valueDefault;
	}

	public String getName() {
		return name;
	}

	public boolean isChanged() {
		return !value.equals(valueDefault);
	}

	/** The next of its values, as a click on its button gives. */
	public void nextValue() {
		int index = java.util.Arrays.asList(values).indexOf(value);
		value = values[(index + 1) % values.length];
	}

	public boolean matchesLine(String line) {
		Matcher matcher = DEFINE.matcher(line);
		return matcher.matches() && matcher.group(1).equals(name);
	}

	public String getSourceLine() {
		return "#define " + name + " " + value + " // [" + String.join(" ", values) + "]";
	}
}
