/*
 * Describes one code table item: its id, value, owning code table id and parent item id, display
 * names in several forms, thirty numbered extension fields plus getExtField taking an index, four
 * deprecated getExt accessors, and an integer status.
 */
package com.caltetor.prj.eip_service.com_codetable.entity;

import java.io.Serializable;

/**
 * 基础数据条目接口
 */
public interface IComCodeTableItem extends Serializable {

        public String getItemId();

        public String getItemValue();

        public String getDisplayName();

        public String getDisplayNameZh();

        public String getDisplayNameEn();

        public String getDisplayName3();

        public String getDisplayName4();

        public String getCodetableId();

        public String getExtField1();

		String getExtField2();

		String getExtField3();

		String getExtField4();

		String getExtField5();

		String getExtField6();

		String getExtField7();

		String getExtField8();

		String getExtField9();

		String getExtField10();

		String getExtField11();

		String getExtField12();

		String getExtField13();

		String getExtField14();

		String getExtField15();

		String getExtField16();

		String getExtField17();

		String getExtField18();

		String getExtField19();

		String getExtField20();

		String getExtField21();

		String getExtField22();

		String getExtField23();

		String getExtField24();

		String getExtField25();

		String getExtField26();

		String getExtField27();

		String getExtField28();

		String getExtField29();

		String getExtField30();

        public String getParentItemId();

		/**
		 * 通过索引获取扩展字段
		 *
		 * @param index
		 *            扩展字段索引,最小1，最大ITEM_MAX_EXT_FIELD个数
		 * @return
		 */
        public String getExtField(int index);

        @Deprecated
        public String getExtA();

        @Deprecated
        public String getExtB();

        @Deprecated
        public String getExtC();

        @Deprecated
        public String getExtD();

		public int getStatus();

		/**
		 * Status codes as int constants matching getStatus's return type; a class nested in an
		 * interface is implicitly public and static, so callers write
		 * IComCodeTableItem.Status.ACTIVE.
		 */
		class Status {
			public static final int ACTIVE = 0;
			public static final int DISABLED = 1;
			public static final int SUSPENDED = 2;
		}
}
