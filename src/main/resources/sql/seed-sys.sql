-- The admin account of the seed tenant and its employee; password "admin", stored as the code hashes it:
-- sha256hex(upper-case md5hex(password))
INSERT INTO SPSYS_EMPLOYEE (EMP_ID, EMP_NO, EMP_NAME, EMP_STATUS) VALUES ('admin', 'admin', 'admin', 0);
INSERT INTO SPSYS_ACCOUNT (ACCOUNT_ID, ACCOUNT_NAME, ACCOUNT_PWD, PERSON_ID, IS_DEFAULT, CAN_USE_FOR_PC,
  CAN_USE_FOR_MOBILE, PWD_MODIFIED_DATE)
VALUES ('admin', 'admin', '4bdf095e5605643d3d70725376a626e3bd2349b89ca78531dbf65e3ff78c3e82', 'admin', 'T', 'T', 'T', NOW());
