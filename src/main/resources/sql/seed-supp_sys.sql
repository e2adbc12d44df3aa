-- The seed tenant "supp", the default tenant, active, with its schema prefix. Its licence terms (validity term,
-- most users) are left for the licence holder to set.
INSERT INTO SPSYS_TENANT (TENANT_ID, TENANT_NO, TENANT_NAME, SCHEMA_PREFIX, TENANT_STATUS, ADMIN_ACCOUNT_STATUS,
  TENANT_TYPE, Expiration_Alert, CREATE_DATE)
VALUES ('supp', 'supp', 'supp', 'supp', '1', '2', '0', 'F', NOW());
