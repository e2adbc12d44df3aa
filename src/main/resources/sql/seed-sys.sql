-- The admin account of the seed tenant and its employee; password "admin", stored as the code hashes it:
-- sha256hex(upper-case md5hex(password))
INSERT INTO SPSYS_EMPLOYEE (EMP_ID, EMP_NO, EMP_NAME, EMP_STATUS) VALUES ('admin', 'admin', 'admin', 0);
INSERT INTO SPSYS_ACCOUNT (ACCOUNT_ID, ACCOUNT_NAME, ACCOUNT_PWD, PERSON_ID, IS_DEFAULT, CAN_USE_FOR_PC,
  CAN_USE_FOR_MOBILE, PWD_MODIFIED_DATE)
VALUES ('admin', 'admin', '4bdf095e5605643d3d70725376a626e3bd2349b89ca78531dbf65e3ff78c3e82', 'admin', 'T', 'T', 'T', NOW());

-- The org tree ORG_TREE and its root node, the head company (node type 1, level 0, no parent)
INSERT INTO SPSYS_COMPANY (company_no, company_name_zh, company_name_en, company_name_3, company_name_4,
  display_name_zh, display_name_en, display_name_3, display_name_4, display_order)
VALUES ('ROOT', '总部', 'Head office', '总部', '总部', '总部', 'Head office', '总部', '总部', 1);
INSERT INTO SPSYS_TREE (tree_id, company_no, tree_name_zh, tree_name_en, tree_name_3, tree_name_4,
  display_name_zh, display_name_en, display_name_3, display_name_4, display_order, sync_order, is_deleted, share_type)
VALUES ('ORG_TREE', 'ROOT', '组织树', 'Organisation tree', '组织树', '组织树', '组织树', 'Organisation tree', '组织树', '组织树',
  1, 1, 'F', 'unshare');
INSERT INTO SPSYS_TREE_NODE (node_id, tree_id, parent_node_id, node_level, node_type, ref_entity_id, is_active, is_deleted,
  display_name_zh, display_name_en, display_name_3, display_name_4, display_order, full_order, found_date)
VALUES ('ORG_TREE_ROOT', 'ORG_TREE', NULL, 0, 1, 'ROOT', 'T', 'F', '总部', 'Head office', '总部', '总部', 1, '1', NOW());
-- the admin's post level (EMPLOYEE_POST_LEVEL of supp_app), which sign-in's user profile names
UPDATE SPSYS_EMPLOYEE SET EMP_LEVEL = 'EMPLOYEE_POST_LEVEL_2' WHERE EMP_ID = 'admin';
-- the admin's post in the head company (the employee's company and department: the consign screen's person)
INSERT INTO SPSYS_DEPT_POST_EMP (RECORD_ID, ACCOUNT_ID, EMP_ID, IS_DELETED, IS_PART_TIME, NODE_ID, NODE_TYPE, REF_ENTITY_ID, TREE_ID)
VALUES ('admin', 'admin', 'admin', 'F', 'F', 'ORG_TREE_ROOT', 1, 'ROOT', 'ORG_TREE');
