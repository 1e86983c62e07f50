-- The target database of ExportData ("oracledb"): the platform's Oracle database, here H2 in
-- Oracle mode.  Its users still carry old telephones and e-mail addresses, which ExportData
-- replaces with those of sqlserverdb.
CREATE TABLE IF NOT EXISTS SEC_USERS (
    USER_ID      NUMBER(18)     NOT NULL PRIMARY KEY,
    ACCOUNT      VARCHAR2(100),
    USER_NAME    VARCHAR2(100),
    OFFICE_PHONE VARCHAR2(50),
    MOBILE1      VARCHAR2(50),
    EMAIL        VARCHAR2(200)
);

MERGE INTO SEC_USERS (USER_ID, ACCOUNT, USER_NAME, OFFICE_PHONE, MOBILE1, EMAIL) KEY (USER_ID) VALUES
    (1, 'w-admin', '管理员', '0755-00000001', NULL, 'admin@example.com'),
    (2, 'zhangsan', '张三', '0755-00000002', '13800000002', 'zhangsan@example.com'),
    (3, 'lisi', '李四', NULL, NULL, NULL);
