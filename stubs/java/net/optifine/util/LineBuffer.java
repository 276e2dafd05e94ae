/* Stand-in for OptiFine's LineBuffer. Not the real OptiFine. */
package net.optifine.util;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LineBuffer implements Iterable<String> {
	private final List<String> lines = new ArrayList<>();

	public static LineBuffer readAll(Reader reader) {
		return null;
	}

	@Override
	public Iterator<String> iterator() {
		return lines.iterator();
	}
}
