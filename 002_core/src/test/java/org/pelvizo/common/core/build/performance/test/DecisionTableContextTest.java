/*
 * Renders the CAZ starting-hand and playing-hand decision contexts as HTML. printTables lays each
 * context's hard, soft and pair tables side by side in one outer table and writes
 * ./target/bj/<label>.htm. asHtml turns any Guava Table with comparable keys into an HTML grid,
 * and BasicPlayerStrategyTest reuses it with its own row labels.
 */
package org.pelvizo.common.core.build.performance.test;

import static java.lang.String.format;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Table;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.pelvizo.common.core.build.perf.DecisionTableContext;
import org.pelvizo.common.core.io.Files;
import org.pelvizo.common.util.log.Loggers;
import org.slf4j.Logger;

public class DecisionTableContextTest {
	private static final Logger logger = Loggers.newLogger();

	@Test
	public void test1() {
		try {
			printTables("starting", DecisionTableContext.buildStartingHandCAZ());
			printTables("playing", DecisionTableContext.buildPlayingHandCAZ());

		} catch (Throwable e) {
			// Wrapping any Throwable lets the checked IOException from printTables leave a test
			// method that declares none.
			throw new IllegalStateException(e);
		}
	}

	protected static void printTables(String label, DecisionTableContext ctx) throws IOException {
		File file = Files.getCanonicalFile("./target/bj/" + label + ".htm");
		List<String> lines = Lists.newArrayList();
		lines.add("<table border=0 cellpadding=3 cellspacing=3>");
		lines.add(" <tr valign=top>");
		lines.add(format("  <td>hard%s</td>", asHtml(ctx.getHard())));
		lines.add(format("  <td>soft%s</td>", asHtml(ctx.getSoft())));
		lines.add(format("  <td>pair%s</td>", asHtml(ctx.getPair())));
		lines.add(" </tr>");
		lines.add("</table>");
		info("creating -> %s", file);
		String html = Joiner.on('\n').join(lines);
		FileUtils.write(file, html);
	}

	protected static <R extends Comparable<R>, C extends Comparable<C>, V> String asHtml(Table<R, C, V> table, Function<? super R, String> function) {
		// Keys are sorted in natural order, so rows and columns come out the same each run
		// whatever order the table holds them in.
		List<R> rows = Ordering.natural().sortedCopy(table.rowKeySet());
		List<C> cols = Ordering.natural().sortedCopy(table.columnKeySet());
		List<String> lines = Lists.newArrayList();
		lines.add("<table border=1>");
		lines.add(format(" <th>&nbsp;</th>"));
		for (int col = 0; col < cols.size(); col++) {
			C colKey = cols.get(col);
			lines.add(format(" <th>%s</th>", colKey));
		}
		for (int row = 0; row < rows.size(); row++) {
			R rowKey = rows.get(row);
			// The function supplies only the row label; cell values print through %s, so a missing
			// cell shows as null.
			String display = function.apply(rowKey);
			lines.add(" <tr>");
			lines.add(format("  <td><b>%s</b></td>", display));
			for (int col = 0; col < cols.size(); col++) {
				C colKey = cols.get(col);
				V value = table.get(rowKey, colKey);
				lines.add(format("  <td>%s</td>", value));
			}
			lines.add(" </tr>");
		}
		lines.add("</table>");
		// Pieces join with no separator, so each grid is a single line; printTables joins its own
		// lines with newlines.
		return Joiner.on("").join(lines);
	}

	protected static <R extends Comparable<R>, C extends Comparable<C>, V> String asHtml(Table<R, C, V> table) {
		// Rows are labelled by their toString.
		return asHtml(table, Functions.toStringFunction());
	}

	protected static void debug(String msg, Object... args) {
		logger.debug(args == null || args.length == 0 ? msg : format(msg, args));
	}

	protected static void info(String msg, Object... args) {
		logger.info(args == null || args.length == 0 ? msg : format(msg, args));
	}
}
