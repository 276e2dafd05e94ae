/* Stand-in for OptiFine's LineBuffer. Not the real OptiFine: the lines of a source. */
package net.optifine.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class LineBuffer implements Iterable<String> {
	private final List<String> lines;

	private LineBuffer(List<String> lines) {
		this.lines = lines;
	}

	public static LineBuffer readAll(Reader reader) throws IOException {
		return new LineBuffer(new BufferedReader(reader).lines().collect(Collectors.toList()));
	}

	@Override
	public Iterator<String> iterator() {
		return lines.iterator();
	}
}
