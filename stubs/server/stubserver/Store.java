// Part of the SOAP server stand-in: the in-memory tables, seeded from a plain text file whose
// lines read "table<TAB>field=value<TAB>field=value..." ("#" starts a comment). As in a database
// with fixed columns, every record of a table carries every field of that table, empty when unset
// (fields whose names start with "_" are the server's own and stay unset).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	private int nextId = 1001;

	Store(File seed) throws IOException {
		for (String line : SoapServer.load(seed).split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t");
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				record.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
			}
			table(cells[0]).add(record);
		}
		for (String table : tables.keySet()) {
			fill(table);
		}
	}

	/** Gives every record of the table the fields that any of its records has, empty where unset. */
	private void fill(String table) {
		Set<String> columns = new LinkedHashSet<String>();
		for (Map<String, String> r : table(table)) {
			for (String field : r.keySet()) {
				if (!field.startsWith("_")) {
					columns.add(field);
				}
			}
		}
		for (Map<String, String> r : table(table)) {
			for (String field : columns) {
				r.putIfAbsent(field, "");
			}
		}
	}

	List<Map<String, String>> table(String name) {
		List<Map<String, String>> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<Map<String, String>>();
			tables.put(name, table);
		}
		return table;
	}

	/** The first record of the table whose field equals the value (ignoring case), or null; an empty value matches none. */
	Map<String, String> find(String table, String field, String value) {
		for (Map<String, String> r : table(table)) {
			if (value != null && !value.isEmpty() && value.equalsIgnoreCase(r.get(field))) {
				return r;
			}
		}
		return null;
	}

	List<Map<String, String>> all(String table, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table(table)) {
			if (value != null && !value.isEmpty() && value.equalsIgnoreCase(r.get(field))) {
				found.add(r);
			}
		}
		return found;
	}

	/** Adds the record under a new numeric "id" and returns that id. */
	String add(String table, Map<String, String> record) {
		String id = String.valueOf(nextId++);
		record.put("id", id);
		table(table).add(record);
		fill(table);
		return id;
	}
}
