/*
 * Code table as a raw Map from code values to display text, where codes may be strings, longs,
 * ints or enums, items can be inserted at a position, and getDataValues lists the codes in order.
 */
package com.caltetor.prj.eip_service.codetable.entity;

import java.util.Map;

public interface ICodeTable extends Map {
	public String getDisplay(Enum codeValue);
	public String getDisplay(String codeValue);
	public String getDisplay(long codeValue);
	public String getDisplay(int codeValue);

	public String[] getDataValues();

	public int insertItem(long value, String display, int index);
	public int insertItem(int value, String display);
	public int insertItem(String value, String display);
	public int insertItem(Enum value, String display);

	public int insertItem(String value, String display, int index);

	public int removeItem(String value);
	public int removeItem(long value);

	public boolean containsValue(long value);
}
