/*
 * Checks the plugin's script API through a ScriptHost: turning arrays into datasets, merging them,
 * and that a failed licence registration keeps data out of a grid.
 */
package com.norsania.plugin.norsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.norsania.beans.datasetgrid.DatasetGridComponent;

import org.junit.Test;
import org.mozilla.javascript.Wrapper;

import standin.ScriptHost;

public class NorsaNiaTest {

	@Test
	public void arraysBecomeDatasetsAndMergeUnderTheFirstOnesColumns() throws Exception {
		ScriptHost host = new ScriptHost("norsania");
		try {
			host.run("var n = plugins.norsania;"
				+ "var a = n.convertToDataSet([[1, 'x'], [2, 'y']]);"
				+ "var b = n.convertToDataSet([[3, 'z']], ['id', 'name']);"
				+ "var odd = n.convertToDataSet([[4]]);"
				+ "var m = n.mergeDatasets(a, odd, b);", "merge");
			// Without names, columns are called c0, c1 and so on, with 1-based column numbers.
			assertEquals("c0", host.run("a.getColumnName(1)", "x"));
			assertEquals(3, ((Number) host.run("m.getMaxRowIndex()", "x")).intValue());
			assertEquals("c1", host.run("m.getColumnName(2)", "x"));
			// Row 3 holds b's row, so the one-column odd adds no row, and column 2 is still c1
			// rather than b's name.
			assertEquals("z", host.run("m.getValue(3, 2)", "x"));
		} finally {
			host.close();
		}
	}

	@Test
	public void theLicenceGateKeepsDataOutOfAGrid() throws Exception {
		ScriptHost host = new ScriptHost("gate");
		try {
			assertEquals(Boolean.FALSE, host.run("plugins.norsania.registerTableBean('Someone', 'key')", "x"));
			// Since registration returned false, setData leaves this grid without a tableModel.
			DatasetGridComponent grid = (DatasetGridComponent) ((Wrapper) host.run("var g = plugins.norsania.createDatasetGrid(); g.setData([[1, 'a']]); g", "x")).unwrap();
			assertNull(grid.tableModel);
			assertFalse(NorsaNiaProvider.checkRegistration("Table-Bean"));
		} finally {
			host.close();
		}
	}
}
