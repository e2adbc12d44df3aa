/*
 * Wraps a code table built by the platform service and forwards every ICodeTable and Map call to
 * it, passing the same arguments and returning the same results. Each instance asks the service
 * for its own delegate when it is constructed.
 */
package com.caltetor.util;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;
import com.caltetor.prj.eip_service.codetable.service.CodeTableService;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Framework code table: an ICodeTable that callers create with "new CodeTable()". It hands every
 * call to the platform's own table (CodeTableService.newCodeTable()), so the code values keep their
 * order and the numeric look-ups of that class.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CodeTable implements ICodeTable, Serializable {

	private static final long serialVersionUID = 1L;

	// Built during field initialisation, so the service is called once per new CodeTable. Because
	// the field is final, every forwarding call below goes to this one delegate for the object's
	// whole life.
	private final ICodeTable table = new CodeTableService().newCodeTable();

	public String getDisplay(Enum codeValue) {
		return table.getDisplay(codeValue);
	}

	public String getDisplay(String codeValue) {
		return table.getDisplay(codeValue);
	}

	// An int argument picks getDisplay(int) and a long one picks getDisplay(long); each is
	// forwarded to the matching overload.
	public String getDisplay(long codeValue) {
		return table.getDisplay(codeValue);
	}

	public String getDisplay(int codeValue) {
		return table.getDisplay(codeValue);
	}

	public String[] getDataValues() {
		return table.getDataValues();
	}

	public int insertItem(long value, String display, int index) {
		return table.insertItem(value, display, index);
	}

	public int insertItem(int value, String display) {
		return table.insertItem(value, display);
	}

	public int insertItem(String value, String display) {
		return table.insertItem(value, display);
	}

	public int insertItem(Enum value, String display) {
		return table.insertItem(value, display);
	}

	public int insertItem(String value, String display, int index) {
		return table.insertItem(value, display, index);
	}

	public int removeItem(String value) {
		return table.removeItem(value);
	}

	public int removeItem(long value) {
		return table.removeItem(value);
	}

	// A primitive argument, such as containsValue(5), widens to this long overload before boxing
	// is tried, while a boxed Long goes to containsValue(Object); removeItem(long) and
	// remove(Object) split the same way.
	public boolean containsValue(long value) {
		return table.containsValue(value);
	}

	public int size() {
		return table.size();
	}

	public boolean isEmpty() {
		return table.isEmpty();
	}

	public boolean containsKey(Object key) {
		return table.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return table.containsValue(value);
	}

	public Object get(Object key) {
		return table.get(key);
	}

	// Raw Map methods, hence the suppressed warnings; keys and values are not type-checked here.
	public Object put(Object key, Object value) {
		return table.put(key, value);
	}

	public Object remove(Object key) {
		return table.remove(key);
	}

	public void putAll(Map m) {
		table.putAll(m);
	}

	public void clear() {
		table.clear();
	}

	public Set keySet() {
		return table.keySet();
	}

	public Collection values() {
		return table.values();
	}

	public Set entrySet() {
		return table.entrySet();
	}
}
