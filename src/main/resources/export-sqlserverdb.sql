-- The source database of ExportData ("sqlserverdb"): the personnel system's SQL Server database,
-- here H2 in SQL Server mode (jdbc:h2:mem:sqlserverdb;MODE=MSSQLServer).  Its users carry the
-- current names, telephones and e-mail addresses; user 4 has no row in oracledb.
CREATE TABLE IF NOT EXISTS SEC_USERS (
    USER_ID      INT           NOT NULL PRIMARY KEY,
    ACCOUNT      NVARCHAR(100),
    USER_NAME    NVARCHAR(100),
    OFFICE_PHONE NVARCHAR(50),
    MOBILE1      NVARCHAR(50),
    EMAIL        NVARCHAR(200)
);

MERGE INTO SEC_USERS (USER_ID, ACCOUNT, USER_NAME, OFFICE_PHONE, MOBILE1, EMAIL) KEY (USER_ID) VALUES
    (1, 'w-admin', '系统管理员', '0755-83000001', '13900000001', 'admin@hr.example.com'),
    (2, 'zhangsan', '张三', '0755-83000002', '13900000002', 'zhangsan@hr.example.com'),
    (3, 'lisi', '李四', '0755-83000003', '13900000003', 'lisi@hr.example.com'),
    (4, 'zhouba', '周八', '0755-83000004', '13900000004', 'zhouba@hr.example.com');
