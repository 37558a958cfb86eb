// Stands in for the Btrieve engine and its data dictionary, which are not to be had: each legacy
// table is read from, and written back to, a text file.
package btrieve;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * One legacy table, kept in memory from the text file {@code <dictionary path>/<file name>}. A "\"
 * in either is a folder separator; each part of the file name is found without regard to case.
 * <p>
 * The file is UTF-8. First line: the fields, TAB-separated, each {@code Name:T} with T = S
 * (String), I (Integer), N (Double) or D (java.util.Date, yyyy-MM-dd). A line
 * {@code #key<n> <field>} names the field that key n orders and matches on; further lines for the
 * same n add further parts to that key. Every other non-empty line is a record, TAB-separated;
 * an empty cell is null.
 * <p>
 * The key value is the setKeyField parts in offset order, each compared with the record's field
 * of the same name: numbers by value, dates by day, anything else as text without trailing
 * spaces. Records with equal keys keep their file order. Statuses as the engine's: 0 done, 4 key
 * not found, 9 end of file, 12 file not found.
 */
public class BtrieveDataManager {

	private File file;
	private List<String> names = new ArrayList<String>();
	private List<Character> types = new ArrayList<Character>();
	/** Key number to the fields it orders on. */
	private TreeMap<Integer, List<String>> keyFields = new TreeMap<Integer, List<String>>();
	/** The records in file order. */
	private List<Object[]> records = new ArrayList<Object[]>();
	/** The records in the current key's order. */
	private List<Object[]> ordered = new ArrayList<Object[]>();
	private int keyNumber;
	/** Offset to {field name, value}: the key value that the next keyed read looks for. */
	private TreeMap<Integer, Object[]> key = new TreeMap<Integer, Object[]>();
	/** Index in ordered of the current record; readNextRecord reads the one after it. */
	private int position = -1;
	private Object[] current;
	/** The data buffer: a copy of the current record that getField reads and setField changes. */
	private Object[] buffer = new Object[0];
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * tableName is the table's name in the data dictionary, which the text file does not need.
	 */
	public BtrieveDataManager(String dictionaryPath, String tableName, String fileName) {
		File dir = new File(dictionaryPath.replace('\\', '/'));
		for (String part : fileName.replace('\\', '/').split("/")) {
			File next = new File(dir, part);
			String[] found = dir.list();
			if (!next.exists() && found != null) {
				for (String name : found) {
					if (name.equalsIgnoreCase(part)) {
						next = new File(dir, name);
					}
				}
			}
			dir = next;
		}
		file = dir;
	}

	/**
	 * Reads the file: 0, or 12 when it is not there.
	 */
	public int openFile() {
		closeFile();
		names.clear();
		types.clear();
		keyFields.clear();
		if (!file.isFile()) {
			return 12;
		}
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String field : lines.get(0).split("\t")) {
			int colon = field.lastIndexOf(':');
			names.add(field.substring(0, colon));
			types.add(field.charAt(colon + 1));
		}
		for (String line : lines.subList(1, lines.size())) {
			if (line.startsWith("#key")) {
				int space = line.indexOf(' ');
				int number = Integer.parseInt(line.substring(4, space));
				keyFields.computeIfAbsent(number, n -> new ArrayList<String>()).add(line.substring(space + 1));
			} else if (!line.isEmpty()) {
				String[] cells = line.split("\t", -1);
				Object[] record = new Object[names.size()];
				for (int i = 0; i < record.length && i < cells.length; i++) {
					record[i] = parse(cells[i], types.get(i));
				}
				records.add(record);
			}
		}
		buffer = new Object[names.size()];
		sort();
		return 0;
	}

	public void closeFile() {
		records.clear();
		ordered.clear();
		current = null;
		position = -1;
	}

	public int getNoRecords() {
		return records.size();
	}

	/**
	 * Chooses the key that orders the reads; the key value starts empty.
	 */
	public void setKeyNumber(int number) {
		key.clear();
		if (number != keyNumber) {
			keyNumber = number;
			sort();
		}
	}

	/**
	 * The key's length in bytes in the legacy engine. The text tables compare whole values, so it
	 * changes nothing here.
	 */
	public void setKeySize(int size) {
	}

	/**
	 * Sets the part of the key value at this offset (a String, Integer, Double or Date); a part
	 * set at the same offset again replaces it.
	 */
	public void setKeyField(String name, Object value, int offset) {
		key.put(offset, new Object[] { name, value });
	}

	/**
	 * Get equal: the first record in key order whose key equals the key value.
	 */
	public int readRecord() {
		for (int i = 0; i < ordered.size(); i++) {
			if (compareKey(ordered.get(i)) == 0) {
				return moveTo(i);
			}
		}
		return 4;
	}

	/**
	 * As readRecord; there is only one reader, so nothing is locked.
	 */
	public int readRecordLock() {
		return readRecord();
	}

	/**
	 * The first record in key order whose key is equal to or greater than the key value.
	 */
	public int getGreaterOrEqual() {
		for (int i = 0; i < ordered.size(); i++) {
			if (compareKey(ordered.get(i)) >= 0) {
				return moveTo(i);
			}
		}
		return 9;
	}

	/**
	 * The last record in key order whose key is equal to or less than the key value.
	 */
	public int getLessOrEqual() {
		for (int i = ordered.size() - 1; i >= 0; i--) {
			if (compareKey(ordered.get(i)) <= 0) {
				return moveTo(i);
			}
		}
		return 9;
	}

	public int readFirstRecord() {
		if (ordered.isEmpty()) {
			return 9;
		}
		return moveTo(0);
	}

	public int readNextRecord() {
		if (position + 1 >= ordered.size()) {
			return 9;
		}
		return moveTo(position + 1);
	}

	/**
	 * Positions just before the first record whose key is equal to or greater than the key value
	 * (before the first record when no key value is set), so that readNextRecord reads it first.
	 */
	public void startFile() {
		int i = 0;
		while (i < ordered.size() && compareKey(ordered.get(i)) < 0) {
			i++;
		}
		position = i - 1;
	}

	/**
	 * The field's value as String, Integer, Double or Date; null when empty or when the table has
	 * no such field.
	 */
	public Object getField(String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : buffer[i];
	}

	/**
	 * The field's text as bytes in ISO-8859-1 (one byte per character), or null when empty.
	 */
	public byte[] getStringInBytesField(String name) {
		Object value = getField(name);
		return value == null ? null : value.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Changes the field in the data buffer, as the field's type; insertRecord or updateRecord
	 * writes it.
	 */
	public void setField(String name, Object value) {
		int i = names.indexOf(name);
		if (i >= 0) {
			buffer[i] = parse(format(value), types.get(i));
		}
	}

	/**
	 * Adds the data buffer as a new record, which becomes the current one, and rewrites the file.
	 */
	public int insertRecord() {
		// Always 0, even for a record whose key duplicates another, where the Btrieve engine
		// answers status 5 for a key that allows no duplicates.
		current = buffer.clone();
		records.add(current);
		sort();
		write();
		return 0;
	}

	/**
	 * Replaces the current record with the data buffer and rewrites the file.
	 */
	public int updateRecord() {
		// With no current record this throws NullPointerException, where the engine answers status
		// 8 for an update without a position.
		System.arraycopy(buffer, 0, current, 0, buffer.length);
		sort();
		write();
		return 0;
	}

	/** Makes ordered record i the current one and puts its key into the key value. */
	private int moveTo(int i) {
		position = i;
		current = ordered.get(i);
		buffer = current.clone();
		for (Object[] part : key.values()) {
			part[1] = field(current, (String) part[0]);
		}
		return 0;
	}

	private int compareKey(Object[] record) {
		for (Object[] part : key.values()) {
			int c = compare(field(record, (String) part[0]), part[1]);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private void sort() {
		List<String> fields = keyFields.getOrDefault(keyNumber, new ArrayList<String>());
		ordered = new ArrayList<Object[]>(records);
		ordered.sort((a, b) -> {
			for (String name : fields) {
				int c = compare(field(a, name), field(b, name));
				if (c != 0) {
					return c;
				}
			}
			return 0;
		});
		position = ordered.indexOf(current);
	}

	private Object field(Object[] record, String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : record[i];
	}

	private int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return text(a).compareTo(text(b));
	}

	private String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return dateFormat.format((Date) value);
		}
		return value.toString().stripTrailing();
	}

	private Object parse(String cell, char type) {
		if (cell.isEmpty()) {
			return null;
		}
		switch (type) {
		case 'I':
			return Integer.valueOf(cell.trim());
		case 'N':
			return Double.valueOf(cell.trim());
		case 'D':
			try {
				return dateFormat.parse(cell.trim());
			} catch (ParseException e) {
				throw new IllegalArgumentException("Not a yyyy-MM-dd date: " + cell, e);
			}
		default:
			return cell;
		}
	}

	private String format(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return dateFormat.format((Date) value);
		}
		if (value instanceof Double) {
			return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
		}
		return value.toString();
	}

	private void write() {
		List<String> lines = new ArrayList<String>();
		List<String> header = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			header.add(names.get(i) + ":" + types.get(i));
		}
		lines.add(String.join("\t", header));
		for (Integer number : keyFields.keySet()) {
			for (String name : keyFields.get(number)) {
				lines.add("#key" + number + " " + name);
			}
		}
		for (Object[] record : records) {
			List<String> cells = new ArrayList<String>();
			for (Object value : record) {
				cells.add(format(value));
			}
			lines.add(String.join("\t", cells));
		}
		try {
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
