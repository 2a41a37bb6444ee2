/*
 * Pads every cell of a header row and its data rows to the widest value in that column, then
 * writes each row as one info line to this class's logger.
 */
package org.pelvizo.common.util.log;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public final class LoggerUtils {

	private static final Logger logger = Loggers.newLogger();

	private LoggerUtils() {
	}

	/**
	 * Logs the column headers and rows as a table, each column as wide as its widest cell.
	 */
	public static void logTable(List<String> columns, List<Object[]> rows) {
		// Sized by the header count, so each row needs at least that many cells, and any extra
		// cells are left out.
		int[] widths = new int[columns.size()];
		List<Object[]> lines = Lists.newArrayList();
		lines.add(columns.toArray());
		lines.addAll(rows);
		for (Object[] line : lines) {
			for (int i = 0; i < widths.length; i++) {
				// A null cell counts as the four characters "null". Example: header "id" and value
				// 1234 make that column 4 wide.
				widths[i] = Math.max(widths[i], (line[i] + "").length());
			}
		}
		for (Object[] line : lines) {
			List<String> cells = Lists.newArrayList();
			for (int i = 0; i < widths.length; i++) {
				cells.add(StringUtils.rightPad(line[i] + "", widths[i]));
			}
			// Columns are separated by three spaces, and the last cell is padded too.
			logger.info(Joiner.on("   ").join(cells));
		}
	}

}
