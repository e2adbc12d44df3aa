/*
 * Keeps a code table as two parallel collections: a Hashtable from trimmed code value to display
 * text, and a Vector of the same codes in display order. Map put and the int, long and Enum
 * overloads write through insertItem, while removeItem, remove and clear drop entries from both
 * collections together. getDisplay and containsValue(String) try an exact key first, then compare
 * numerically after isNumber and parseDouble strip commas.
 */
package com.caltetor.prj.eip_service.codetable.service;

import com.caltetor.prj.eip_service.codetable.entity.ICodeTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 代码表表现类
 */
class DefaultCodeTable implements ICodeTable,Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Code value to display text; insertItem stores a null display as an empty string.
	 */
	private Hashtable hashTable = new Hashtable();
	/**
	 * Same codes as hashTable, in the order getDataValues reports; any add or removal must update
	 * both.
	 */
	private List keyList = new Vector();

	/**
	 * 构造函数
	 */
	public DefaultCodeTable() {
	}

	/**
	 * 返回Item的数量
	 *
	 * @return
	 */
	public int getItemCount() {
		return hashTable.size();
	}

	/**
	 * Null becomes "", so a null code is looked up as the empty code.
	 */
	private String trim(String str) {
		if (str == null) {
			return "";
		}
		return str.trim();
	}

	/**
	 * 根据值获取显示文字
	 * 
	 * @param value
	 * @return
	 */

	public String getDisplay(Enum value) {
		return getDisplay(value.toString());
	}

	/**
	 * Exact lookup of the trimmed code first; failing that, a numeric code matches a numeric key
	 * of equal value, so "1.0" finds key "1" and "1,000" finds "1000". With no match the trimmed
	 * code itself comes back, so unknown " X " displays as "X".
	 */
	public String getDisplay(String as_Value) {
		String ls_Value = trim(as_Value);
		if (hashTable.containsKey(ls_Value)) {
			return (String) hashTable.get(ls_Value);
		} else {
			if (isNumber(ls_Value)) {
				double ldbl_Value = parseDouble(ls_Value);
				Enumeration iterator = hashTable.keys();
				while (iterator.hasMoreElements()) {
					Object lobj_Key = iterator.nextElement();
					String ls_Key = lobj_Key.toString();

					if (isNumber(ls_Key)) {
						double ldbl_Key = parseDouble(ls_Key);
						if (ldbl_Value == ldbl_Key) {
							return (String) hashTable.get(lobj_Key);
						}
					}
				}
			}
		}
		return ls_Value;
	}

	public String getDisplay(long value) {
		return getDisplay(Long.toString(value));
	}

	public String getDisplay(int value) {
		return getDisplay(Integer.toString(value));
	}

	/**
	 * 返回所有的代码值（Starts from 0）
	 * 
	 * @return
	 */
	public String[] getDataValues() {
		String[] larrs_Return = new String[this.keyList.size()];
		for (int i = 0; i < this.keyList.size(); i++) {
			larrs_Return[i] = trim((String) this.keyList.get(i));
		}
		return larrs_Return;
	}

	/**
	 * 
	 * @param value
	 * @param display
	 * @param index
	 * @return
	 */
	public int insertItem(long value, String display, int index) {
		return this.insertItem(Long.toString(value), display, index);
	}

	/**
	 * 在末尾增加一项
	 * 
	 * @param ai_Value
	 * @param display
	 * @return
	 */

	public int insertItem(int ai_Value, String display) {
		return this.insertItem(Integer.toString(ai_Value), display, 0);
	}

	/**
	 * 在末尾增加一项
	 * 
	 * @param as_Value
	 * @param display
	 * @return int
	 */

	public int insertItem(String as_Value, String display) {
		return this.insertItem(trim(as_Value), display, 0);
	}

	public int insertItem(Enum value, String display) {
		return this.insertItem(value.toString(), display, 0);
	}

	/**
	 * 增加一项
	 * 
	 * @param as_Value
	 * @param display
	 * @param index
	 * @return
	 */

	public int insertItem(String as_Value, String display, int index) {
		// index is a 1-based position: negative becomes 1 (front), and 0 or anything above size+1
		// appends. With 3 items, index 2 lands in list slot 1 as the second code, and index 0
		// makes it the fourth.
		String ls_Value = trim(as_Value);
		String ls_Display = display;
		if (ls_Display == null) {
			ls_Display = "";
		}
		int li_Index = index;
		if (li_Index < 0) {
			li_Index = 1;
		}
		if (li_Index > (this.keyList.size() + 1) || li_Index == 0) {
			li_Index = this.keyList.size() + 1;
		}
		// A duplicate code returns -1 and leaves both collections unchanged, keeping the first
		// display text.
		if (hashTable.containsKey(ls_Value)) {
			return -1;
		}
		keyList.add(li_Index - 1, ls_Value);
		hashTable.put(ls_Value, ls_Display);
		return 1;
	}

	/**
	 * 删除一项
	 * 
	 * @param as_Value
	 * @return
	 */

	public int removeItem(String as_Value) {
		String ls_Value = trim(as_Value);
		if (!keyList.contains(ls_Value)) {
			return 0;
		}

		keyList.remove(ls_Value);
		hashTable.remove(ls_Value);
		return 1;
	}

	public int removeItem(long value) {
		return this.removeItem(Long.toString(value));
	}

	public boolean containsValue(long value) {
		// Long.toString gives a String, so the containsValue(String) overload runs, including its
		// numeric matching.
		return this.containsValue(Long.toString(value));
	}

	/**
	 * Prints a concatenated message using the passed message object.
	 * 
	 * @param msg
	 *            java.lang.String
	 */

	protected void printMsg(String msg) {
		System.out.println(this.getClass().getName() + ":" + msg);
	}

	/**
	 * Prints a concatenated message with the passed method name and message
	 * object.
	 * 
	 * @param methodName
	 *            java.lang.String
	 * @param msg
	 *            java.lang.String
	 */

	protected void printMsg(String methodName, String msg) {
		System.out.println(this.getClass().getName() + "." + methodName
				+ " : " + msg);
	}

	public void clear() {
		keyList.clear();
		hashTable.clear();
	}

	/**
	 * Tests codes, not display texts, by exact equality without trimming or numeric matching.
	 */
	public boolean containsKey(Object aobj_Key) {
		return keyList.contains(aobj_Key);
	}

	public boolean containsValue(Object value) {
		return hashTable.containsValue(value);
	}
	  /**
	   * Commas are removed anywhere before parsing, so "1,2,3" is numeric; null and "" give false,
	   * the latter because Double.parseDouble throws on it.
	   */
	  private boolean isNumber(String as_Str)
	  {
	    String ls_String = "";
	    if (as_Str == null) {
	      return false;
	    }
	    char[] larrs_String = as_Str.toCharArray();
	    for (int i = 0; i < larrs_String.length; i++) {
	      if (larrs_String[i] != ',') {
	        ls_String = ls_String + larrs_String[i];
	      }
	    }
	    try
	    {
	      Double.parseDouble(ls_String);
	      return true;
	    }
	    catch (NumberFormatException localNumberFormatException) {}
	    return false;
	  }

	  private double parseDouble(String ai_Double)
	  {
	    return parseDouble(ai_Double, 0.0D);
	  }

	  /**
	   * Each caller in this class checks isNumber first, so getDisplay and containsValue never
	   * receive the 0.0 default.
	   */
	  private double parseDouble(String as_Str, double adbl_Default) {
	    String ls_String = "";
	    if (as_Str == null) {
	      return adbl_Default;
	    }
	    as_Str = as_Str.trim();
	    char[] larrs_String = as_Str.toCharArray();
	    for (int i = 0; i < larrs_String.length; i++) {
	      if (larrs_String[i] != ',') {
	        ls_String = ls_String + larrs_String[i];
	      }
	    }
	    double ldbl_Value;
	    if (isNumber(ls_String)) {
	      ldbl_Value = Double.parseDouble(ls_String);
	    }
	    else {
	      ldbl_Value = adbl_Default;
	    }

	    return ldbl_Value;
	  }

	/**
	 * True when the trimmed string is a code, a display text, or numerically equal to a numeric
	 * code, e.g. "2.0" with code "2".
	 */
	public boolean containsValue(String value) {
		String ls_Value = trim(value);
		if (keyList.contains(ls_Value)) {
			return true;
		}
		if (hashTable != null && hashTable.containsValue(ls_Value)) {
			return true;
		}
		if (isNumber(ls_Value)) {
			double ldbl_Value = this.parseDouble(ls_Value);
			Enumeration iterator = hashTable.keys();
			String ls_Key;
			while (iterator.hasMoreElements()) {
				ls_Key = (String) iterator.nextElement();
				if (isNumber(ls_Key)) {
					double ldbl_Key = this.parseDouble(ls_Key);
					if (ldbl_Value == ldbl_Key) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public Set entrySet() {
		return null;
	}

	/**
	 * Plain Hashtable lookup with no trimming or numeric matching, so get(" 1") misses where
	 * getDisplay(" 1") finds code "1".
	 */
	public Object get(Object key) {
		return hashTable.get(key);
	}

	public boolean isEmpty() {
		return hashTable.isEmpty();
	}

	/**
	 * Returns a copy; changing it does not change the table, and list order is lost.
	 */
	public Set keySet() {
		Set lset_S = new HashSet();
		for (int i = 0; i < keyList.size(); i++) {
			lset_S.add(keyList.get(i));
		}
		return lset_S;
	}

	/**
	 * A null key or value is only logged to standard output. Otherwise both are stored via
	 * toString and appended; an existing key keeps its old display, yet the given value is
	 * returned.
	 */
	public Object put(Object key, Object value) {
		if (key == null) {
			printMsg("put()", "key is null");
			return null;
		}
		if (value == null) {
			printMsg("put()", "value is null");
			return null;
		}
		this.insertItem(key.toString(), value.toString(), 0);
		return value;
	}

	/**
	 * 把t中的内容放入map中，已存在的键跳过
	 */
	public void putAll(Map t) {
		// Entries bypass insertItem: keys keep their original type and are not trimmed, and each
		// new key is appended in t's key iteration order.
		if (t == null) {
			return;
		}
		Set lset_Keys = t.keySet();
		Iterator lit_Keys = lset_Keys.iterator();
		Object lobj_Key;
		while (lit_Keys.hasNext()) {
			lobj_Key = lit_Keys.next();
			if (hashTable.containsKey(lobj_Key)) {
				continue;
			}
			Object lobj_Value = t.get(lobj_Key);
			if (lobj_Value == null) {
				printMsg("putAll()", "value is null");
				continue;
			}
			keyList.add(lobj_Key);
			hashTable.put(lobj_Key, lobj_Value);
		}
	}

	/**
	 * 删除一项，返回被删除的值，不存在时返回null
	 */
	public Object remove(Object key) {
		// Unlike removeItem, the key is used untrimmed.
		Object lobj_Value = null;
		if (hashTable.containsKey(key)) {
			lobj_Value = hashTable.get(key);
			keyList.remove(key);
			hashTable.remove(key);
		}

		return lobj_Value;
	}

	public int size() {
		return hashTable.size();
	}

	public Collection values() {
		return hashTable.values();
	}
}
