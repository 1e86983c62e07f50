-- =====================================================================================
-- Schema of the security platform for H2 2.3 in Oracle mode (jdbc:h2:mem:...;MODE=Oracle).
-- Run once at the first connection of a data source: RUNSCRIPT FROM 'classpath:schema.sql'.
-- The script can be run again on the same database: tables, sequences and the function are
-- created only when missing, views are replaced, and seed rows are merged by primary key.
--
-- Conventions taken from the code:
--   * every table that a DAO writes has a numeric primary key filled from SEQ_<TABLE NAME>
--     (GeneralDAOImpl.create); the sequences start at 1000 so that seed rows use small ids;
--   * the roots of the group, permission, role and navigation trees have id 1 and are their own
--     parent (SEC_GROUP_REL row GGR_ID=1 is the root group's relation to itself);
--   * CREATE_DATE / MODIFY_DATE of users, groups and their relations are written by
--     SecurityAction as 'yyyy/MM/dd' strings and are kept as VARCHAR2; columns that the SQL
--     compares with SYSDATE or formats with TO_CHAR are DATE / TIMESTAMP;
--   * 0/1 flags that the SQL compares with numbers (IS_LEADER=1, IS_OUTSIDE_USER = 0 ...) are
--     NUMBER(1); Y/N flags compared with quoted letters are VARCHAR2(1).
-- =====================================================================================

-- -------------------------------------------------------------------------------------
-- Users
-- -------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS SEC_USERS (
    USER_ID             NUMBER(18)     NOT NULL PRIMARY KEY,
    HR_USER_ID          NUMBER(18),
    ACCOUNT             VARCHAR2(100),
    PASSWORD            VARCHAR2(100),
    USER_NAME           VARCHAR2(100),
    NICK_NAME           VARCHAR2(100),
    GENDER              VARCHAR2(10),
    ID_NO               VARCHAR2(30),
    OFFICE_PHONE        VARCHAR2(50),
    HOME_PHONE          VARCHAR2(50),
    MOBILE1             VARCHAR2(50),
    MOBILE2             VARCHAR2(50),
    MOBILE_TYPE         VARCHAR2(50),
    EMER_PHONE          VARCHAR2(50),
    FAX                 VARCHAR2(50),
    EMAIL               VARCHAR2(200),
    IM_ACCOUNT          VARCHAR2(100),
    EMP_EMPNO           VARCHAR2(50),
    IS_ADDRESSLIST_USER NUMBER(1)      DEFAULT 1,
    IS_GIS              NUMBER(1)      DEFAULT 0,
    IS_OUTSIDE_USER     NUMBER(1)      DEFAULT 0,
    STATUS              VARCHAR2(20),
    LOGIN_TYPE          VARCHAR2(20),
    GDCA_TRUST_ID       VARCHAR2(200),
    HAS_INIT_KEY        VARCHAR2(1),
    DEP_ORIGIN          VARCHAR2(200),
    APPLICATION_ID      NUMBER(18),
    REMARK              VARCHAR2(1000),
    CREATE_USER_ID      NUMBER(18),
    CREATE_USER_NAME    VARCHAR2(100),
    CREATE_DATE         VARCHAR2(20),
    MODIFY_USER_ID      NUMBER(18),
    MODIFY_USER_NAME    VARCHAR2(100),
    MODIFY_DATE         VARCHAR2(20)
);

-- rows are copied from SEC_USERS with create(row.toDataRecord(), "SEC_USERS_HIST")
CREATE TABLE IF NOT EXISTS SEC_USERS_HIST (
    USER_ID             NUMBER(18)     NOT NULL PRIMARY KEY,
    HR_USER_ID          NUMBER(18),
    ACCOUNT             VARCHAR2(100),
    PASSWORD            VARCHAR2(100),
    USER_NAME           VARCHAR2(100),
    NICK_NAME           VARCHAR2(100),
    GENDER              VARCHAR2(10),
    ID_NO               VARCHAR2(30),
    OFFICE_PHONE        VARCHAR2(50),
    HOME_PHONE          VARCHAR2(50),
    MOBILE1             VARCHAR2(50),
    MOBILE2             VARCHAR2(50),
    MOBILE_TYPE         VARCHAR2(50),
    EMER_PHONE          VARCHAR2(50),
    FAX                 VARCHAR2(50),
    EMAIL               VARCHAR2(200),
    IM_ACCOUNT          VARCHAR2(100),
    EMP_EMPNO           VARCHAR2(50),
    IS_ADDRESSLIST_USER NUMBER(1)      DEFAULT 1,
    IS_GIS              NUMBER(1)      DEFAULT 0,
    IS_OUTSIDE_USER     NUMBER(1)      DEFAULT 0,
    STATUS              VARCHAR2(20),
    LOGIN_TYPE          VARCHAR2(20),
    GDCA_TRUST_ID       VARCHAR2(200),
    HAS_INIT_KEY        VARCHAR2(1),
    DEP_ORIGIN          VARCHAR2(200),
    APPLICATION_ID      NUMBER(18),
    REMARK              VARCHAR2(1000),
    CREATE_USER_ID      NUMBER(18),
    CREATE_USER_NAME    VARCHAR2(100),
    CREATE_DATE         VARCHAR2(20),
    MODIFY_USER_ID      NUMBER(18),
    MODIFY_USER_NAME    VARCHAR2(100),
    MODIFY_DATE         VARCHAR2(20)
);

-- -------------------------------------------------------------------------------------
-- Groups (organisations '人事', business groups '业务', posts '岗位', common posts '通用岗位')
-- -------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS SEC_GROUPS (
    GROUP_ID             NUMBER(18)    NOT NULL PRIMARY KEY,
    HR_GROUP_ID          NUMBER(18),
    GROUP_NAME           VARCHAR2(200),
    GROUP_NO             VARCHAR2(50),
    TYPE                 VARCHAR2(20),
    EMAIL                VARCHAR2(200),
    FAX                  VARCHAR2(50),
    TURN                 NUMBER(10),
    GENERAL_POSITION_ID  NUMBER(18),
    BUREAU               VARCHAR2(20),
    DIST_FLAG            VARCHAR2(50),
    IS_INNER_GROUP       NUMBER(1)     DEFAULT 1,
    IS_ADDRESSLIST_GROUP NUMBER(1)     DEFAULT 1,
    CATEGORY             VARCHAR2(1),
    REMARK               VARCHAR2(1000),
    CREATE_USER_ID       NUMBER(18),
    CREATE_USER_NAME     VARCHAR2(100),
    CREATE_DATE          VARCHAR2(20),
    MODIFY_USER_ID       NUMBER(18),
    MODIFY_USER_NAME     VARCHAR2(100),
    MODIFY_DATE          VARCHAR2(20)
);

CREATE TABLE IF NOT EXISTS SEC_GROUPS_HIST (
    GROUP_ID             NUMBER(18)    NOT NULL PRIMARY KEY,
    HR_GROUP_ID          NUMBER(18),
    GROUP_NAME           VARCHAR2(200),
    GROUP_NO             VARCHAR2(50),
    TYPE                 VARCHAR2(20),
    EMAIL                VARCHAR2(200),
    FAX                  VARCHAR2(50),
    TURN                 NUMBER(10),
    GENERAL_POSITION_ID  NUMBER(18),
    BUREAU               VARCHAR2(20),
    DIST_FLAG            VARCHAR2(50),
    IS_INNER_GROUP       NUMBER(1)     DEFAULT 1,
    IS_ADDRESSLIST_GROUP NUMBER(1)     DEFAULT 1,
    CATEGORY             VARCHAR2(1),
    REMARK               VARCHAR2(1000),
    CREATE_USER_ID       NUMBER(18),
    CREATE_USER_NAME     VARCHAR2(100),
    CREATE_DATE          VARCHAR2(20),
    MODIFY_USER_ID       NUMBER(18),
    MODIFY_USER_NAME     VARCHAR2(100),
    MODIFY_DATE          VARCHAR2(20)
);

-- parent/child relation between groups; TYPE is the kind of relation ('人事','业务','岗位')
CREATE TABLE IF NOT EXISTS SEC_GROUP_REL (
    GGR_ID           NUMBER(18)    NOT NULL PRIMARY KEY,
    PARENT_ID        NUMBER(18),
    CHILD_ID         NUMBER(18),
    TYPE             VARCHAR2(20),
    TURN             NUMBER(10),
    REMARK           VARCHAR2(1000),
    CREATE_USER_ID   NUMBER(18),
    CREATE_USER_NAME VARCHAR2(100),
    CREATE_DATE      VARCHAR2(20),
    MODIFY_USER_ID   NUMBER(18),
    MODIFY_USER_NAME VARCHAR2(100),
    MODIFY_DATE      VARCHAR2(20)
);

CREATE TABLE IF NOT EXISTS SEC_GROUP_REL_HIST (
    GGR_ID           NUMBER(18)    NOT NULL PRIMARY KEY,
    PARENT_ID        NUMBER(18),
    CHILD_ID         NUMBER(18),
    TYPE             VARCHAR2(20),
    TURN             NUMBER(10),
    REMARK           VARCHAR2(1000),
    CREATE_USER_ID   NUMBER(18),
    CREATE_USER_NAME VARCHAR2(100),
    CREATE_DATE      VARCHAR2(20),
    MODIFY_USER_ID   NUMBER(18),
    MODIFY_USER_NAME VARCHAR2(100),
    MODIFY_DATE      VARCHAR2(20)
);

-- user membership of a group; TYPE is the kind of membership ('人事','业务','岗位')
CREATE TABLE IF NOT EXISTS SEC_USER_GROUP_REL (
    UGR_ID           NUMBER(18)    NOT NULL PRIMARY KEY,
    USER_ID          NUMBER(18),
    GROUP_ID         NUMBER(18),
    TYPE             VARCHAR2(20),
    DUTY_NAME        VARCHAR2(100),
    TURN             NUMBER(10),
    IS_LEADER        NUMBER(1)     DEFAULT 0,
    IS_ADDRESSLIST   NUMBER(1)     DEFAULT 1,
    IS_BANWEN        NUMBER(1),
    REMARK           VARCHAR2(1000),
    CREATE_USER_ID   NUMBER(18),
    CREATE_USER_NAME VARCHAR2(100),
    CREATE_DATE      VARCHAR2(20),
    MODIFY_USER_ID   NUMBER(18),
    MODIFY_USER_NAME VARCHAR2(100),
    MODIFY_DATE      VARCHAR2(20)
);

CREATE TABLE IF NOT EXISTS SEC_USER_GROUP_REL_HIST (
    UGR_ID           NUMBER(18)    NOT NULL PRIMARY KEY,
    USER_ID          NUMBER(18),
    GROUP_ID         NUMBER(18),
    TYPE             VARCHAR2(20),
    DUTY_NAME        VARCHAR2(100),
    TURN             NUMBER(10),
    IS_LEADER        NUMBER(1)     DEFAULT 0,
    IS_ADDRESSLIST   NUMBER(1)     DEFAULT 1,
    IS_BANWEN        NUMBER(1),
    REMARK           VARCHAR2(1000),
    CREATE_USER_ID   NUMBER(18),
    CREATE_USER_NAME VARCHAR2(100),
    CREATE_DATE      VARCHAR2(20),
    MODIFY_USER_ID   NUMBER(18),
    MODIFY_USER_NAME VARCHAR2(100),
    MODIFY_DATE      VARCHAR2(20)
);

-- -------------------------------------------------------------------------------------
-- Roles and permissions
-- -------------------------------------------------------------------------------------
-- TYPE 'M': management (category) role, a tree rooted at ROLE_ID 1 (its own parent);
-- TYPE 'A': assignable role, PARENT_ID is the category it belongs to.
-- CREATE_GROUP_ID: comma separated ids of the groups whose department admins may use the role.
CREATE TABLE IF NOT EXISTS SEC_ROLES (
    ROLE_ID         NUMBER(18)     NOT NULL PRIMARY KEY,
    ROLE_NAME       VARCHAR2(100),
    TYPE            VARCHAR2(1),
    PARENT_ID       NUMBER(18),
    TURN            NUMBER(10),
    CREATE_GROUP_ID VARCHAR2(2000),
    REMARK          VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_USER_ROLE_REL (
    UR_ID        NUMBER(18)    NOT NULL PRIMARY KEY,
    USER_ID      NUMBER(18),
    ROLE_ID      NUMBER(18),
    CREATOR_ID   NUMBER(18),
    CREATOR_NAME VARCHAR2(100),
    REMARK       VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_GROUP_ROLE_REL (
    GR_ID        NUMBER(18)    NOT NULL PRIMARY KEY,
    GROUP_ID     NUMBER(18),
    ROLE_ID      NUMBER(18),
    CREATOR_ID   NUMBER(18),
    CREATOR_NAME VARCHAR2(100),
    REMARK       VARCHAR2(1000)
);

-- permission tree rooted at PERM_ID 1 (its own parent); a role granted a node holds the whole subtree
CREATE TABLE IF NOT EXISTS SEC_PERMISSIONS (
    PERM_ID   NUMBER(18)     NOT NULL PRIMARY KEY,
    PERM_NAME VARCHAR2(200),
    PERM_CODE VARCHAR2(200),
    PERM_TYPE VARCHAR2(50),
    PARENT_ID NUMBER(18),
    TURN      NUMBER(10),
    TO_URL    VARCHAR2(500),
    REMARK    VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_ROLE_PERM_REL (
    RP_ID        NUMBER(18)    NOT NULL PRIMARY KEY,
    ROLE_ID      NUMBER(18),
    PERM_ID      NUMBER(18),
    CREATOR_ID   NUMBER(18),
    CREATOR_NAME VARCHAR2(100),
    REMARK       VARCHAR2(1000)
);

-- delegation of a user's permissions to another user ("水晶权限")
CREATE TABLE IF NOT EXISTS SEC_USER_PERM_DEVOLVE (
    UPD_ID           NUMBER(18)    NOT NULL PRIMARY KEY,
    FROM_USER_ID     NUMBER(18),
    FROM_USER_NAME   VARCHAR2(100),
    TO_USER_ID       NUMBER(18),
    TO_USER_NAME     VARCHAR2(100),
    EFFECT_FROM_DATE DATE,
    EFFECT_TO_DATE   DATE,
    BEEN_WITHDREW    VARCHAR2(1)   DEFAULT 'N',
    CREATOR_ID       NUMBER(18),
    CREATOR_NAME     VARCHAR2(100),
    CREATE_DATE      DATE,
    REMARK           VARCHAR2(1000)
);

-- operation log (SecurityUtil.addOperationLog)
CREATE TABLE IF NOT EXISTS SEC_ACCREDITED_LOG (
    LOG_ID       NUMBER(18)     NOT NULL PRIMARY KEY,
    TYPE         VARCHAR2(100),
    USER_ID      NUMBER(18),
    USER_NAME    VARCHAR2(100),
    GROUP_ID     NUMBER(18),
    GROUP_NAME   VARCHAR2(200),
    ROLE_ID      NUMBER(18),
    ROLE_NAME    VARCHAR2(100),
    PERM_ID      NUMBER(18),
    PERM_NAME    VARCHAR2(200),
    REMARK       VARCHAR2(2000),
    CREATOR_ID   NUMBER(18),
    CREATOR_NAME VARCHAR2(100),
    CREATE_DATE  DATE
);

-- -------------------------------------------------------------------------------------
-- Resources and navigation
-- -------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS SEC_RESOURCES (
    RESOURCE_ID     NUMBER(18)     NOT NULL PRIMARY KEY,
    RESOURCE_TYPE   VARCHAR2(50),
    RESOURCE_NAME   VARCHAR2(200),
    RESOURCE_REL_ID VARCHAR2(100),
    TURN            NUMBER(10),
    REMARK          VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_PERM_RESOURCE_REL (
    PR_ID       NUMBER(18)     NOT NULL PRIMARY KEY,
    PERM_ID     NUMBER(18),
    RESOURCE_ID NUMBER(18),
    REMARK      VARCHAR2(1000)
);

-- map layers (GIS resources)
CREATE TABLE IF NOT EXISTS SEC_RESOURCES_LAYER (
    LAYER_ID      NUMBER(18)     NOT NULL PRIMARY KEY,
    DATA_FCLASS   VARCHAR2(200),
    LYR_NAME      VARCHAR2(200),
    LYR_GROUPNAME VARCHAR2(200),
    RESOURCE_ID   NUMBER(18),
    DISTRICT_ID   NUMBER(18),
    REMARK        VARCHAR2(1000)
);

-- navigation tree rooted at NAV_ID 1 (its own parent)
CREATE TABLE IF NOT EXISTS SEC_NAVIGATION (
    NAV_ID        NUMBER(18)     NOT NULL PRIMARY KEY,
    NAV_NAME      VARCHAR2(200),
    PARENT_ID     NUMBER(18),
    TO_URL        VARCHAR2(500),
    TURN          NUMBER(10),
    NAV_PERM_CODE VARCHAR2(1000),
    REMARK        VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_PERM_NAV_REL (
    PN_ID     NUMBER(18)     NOT NULL PRIMARY KEY,
    NAV_ID    NUMBER(18),
    PERM_CODE VARCHAR2(200)
);

-- -------------------------------------------------------------------------------------
-- Bureaus and communities
-- -------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS SEC_BUREAUS (
    BUREAU_ID        NUMBER(18)     NOT NULL PRIMARY KEY,
    BUREAU_CODE      VARCHAR2(20),
    BUREAU_NAME      VARCHAR2(50),
    BUREAU_FULL_NAME VARCHAR2(200),
    BUREAU_CHI_NAME  VARCHAR2(100),
    PHONE            VARCHAR2(50),
    FAX              VARCHAR2(50),
    ADDRESS          VARCHAR2(200),
    GROUP_ID         NUMBER(18),
    VALID            VARCHAR2(1),
    REMARK           VARCHAR2(1000)
);

-- DEFINITION holds the XML that selects the community's users.  It is a long VARCHAR2, not a
-- CLOB: GeneralDAOImpl closes the connection before DataRecord.toText reads a java.sql.Clob,
-- so a CLOB value would come back as "".
CREATE TABLE IF NOT EXISTS SEC_COMMUNITIES (
    COMMUNITY_ID NUMBER(18)     NOT NULL PRIMARY KEY,
    NAME         VARCHAR2(200),
    REMARK       VARCHAR2(1000),
    DEFINITION   VARCHAR2(100000),
    CREATOR_ID   NUMBER(18),
    CREATOR_NAME VARCHAR2(100),
    CREATE_DATE  DATE
);

-- INSERT_TYPE 'A': added from the definition, 'M': added by hand
CREATE TABLE IF NOT EXISTS SEC_COMMUNITY_USERS (
    CU_ID        NUMBER(18)     NOT NULL PRIMARY KEY,
    COMMUNITY_ID NUMBER(18),
    INSERT_TYPE  VARCHAR2(1),
    USER_ID      NUMBER(18),
    HR_USER_ID   NUMBER(18),
    ACCOUNT      VARCHAR2(100),
    USER_NAME    VARCHAR2(100),
    NICK_NAME    VARCHAR2(100),
    GENDER       VARCHAR2(10),
    OFFICE_PHONE VARCHAR2(50),
    MOBILE1      VARCHAR2(50),
    MOBILE2      VARCHAR2(50),
    EMAIL        VARCHAR2(200),
    EMP_EMPNO    VARCHAR2(50)
);

-- -------------------------------------------------------------------------------------
-- Department administrators (分级授权)
-- -------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS SEC_DEP_ADMIN (
    DEPA_ID          NUMBER(18)     NOT NULL PRIMARY KEY,
    USER_ID          NUMBER(18),
    USER_NAME        VARCHAR2(100),
    DISPLAY_DETAIL   VARCHAR2(1),
    VALID_IND        VARCHAR2(1)    DEFAULT 'Y',
    START_DATE       DATE,
    UPTO_DATE        DATE,
    CREATE_USER_ID   NUMBER(18),
    CREATE_USER_NAME VARCHAR2(100),
    CREATE_DATE      DATE           DEFAULT SYSDATE,
    EDIT_USER_ID     NUMBER(18),
    EDIT_USER_NAME   VARCHAR2(100),
    EDIT_DATE        DATE
);

CREATE TABLE IF NOT EXISTS SEC_DEP_ADMIN_DEP (
    DEPAD_ID NUMBER(18) NOT NULL PRIMARY KEY,
    DEPA_ID  NUMBER(18),
    GROUP_ID NUMBER(18)
);

CREATE TABLE IF NOT EXISTS SEC_DEP_ADMIN_ROLE (
    DEPAR_ID     NUMBER(18)    NOT NULL PRIMARY KEY,
    DEPA_ID      NUMBER(18),
    ROLE_ID      NUMBER(18),
    CREATOR_NAME VARCHAR2(100)
);

-- -------------------------------------------------------------------------------------
-- Business data access (old model: business table -> scope -> user/group)
-- -------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS SEC_BUS_TABLE_NAME (
    BTN_ID NUMBER(18)     NOT NULL PRIMARY KEY,
    NAME   VARCHAR2(200),
    DBNAME VARCHAR2(200),
    REMARK VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_DATA_ACCESS (
    DA_ID       NUMBER(18)     NOT NULL PRIMARY KEY,
    BTN_ID      NUMBER(18),
    COLUMN_NAME VARCHAR2(100),
    DATA_SCOPE  VARCHAR2(4000),
    VALUE_NAME  VARCHAR2(4000),
    OPT_TYPE    VARCHAR2(20)
);

-- TYPE 'U': GU_ID is a user, 'G': GU_ID is a group
CREATE TABLE IF NOT EXISTS SEC_DATA_ACCESS_AUTH (
    DAA_ID  NUMBER(18)     NOT NULL PRIMARY KEY,
    DA_ID   NUMBER(18),
    GU_ID   NUMBER(18),
    GU_NAME VARCHAR2(200),
    TYPE    VARCHAR2(1)
);

-- -------------------------------------------------------------------------------------
-- Data access rules (new model: biz table -> control column -> rule -> value scope / grant)
-- -------------------------------------------------------------------------------------
-- NAME and DBNAME are written and searched by DataAccessBizTableDelegate.create(name, dbName)
-- and findRecordByName (copied from BusTableNameDelegate); the pages use BIZ_NAME and DB_NAME.
CREATE TABLE IF NOT EXISTS SEC_DA_BIZ_TABLE (
    DAT_ID   NUMBER(18)     NOT NULL PRIMARY KEY,
    BIZ_CODE VARCHAR2(100),
    BIZ_NAME VARCHAR2(200),
    DB_NAME  VARCHAR2(200),
    NAME     VARCHAR2(200),
    DBNAME   VARCHAR2(200)
);

-- VALUE_SOURCE_TYPE: CMM_CODE / BIZ_TABLE / SPECIFY; DEFAULT_CTRL_LEVEL: DISABLE / VIEWABLE / EDITABLE
CREATE TABLE IF NOT EXISTS SEC_DA_CTRL_COLUMN (
    DAC_ID             NUMBER(18)     NOT NULL PRIMARY KEY,
    DAT_ID             NUMBER(18),
    COLUMN_CODE        VARCHAR2(100),
    COLUMN_NAME        VARCHAR2(200),
    VALUE_SOURCE_TYPE  VARCHAR2(20),
    DEFAULT_CTRL_LEVEL VARCHAR2(20)
);

CREATE TABLE IF NOT EXISTS SEC_DA_CTRL_COLUMN_ATTR (
    DAAC_ID    NUMBER(18)     NOT NULL PRIMARY KEY,
    DAC_ID     NUMBER(18),
    ATTR_CODE  VARCHAR2(100),
    ATTR_NAME  VARCHAR2(200),
    ATTR_VALUE VARCHAR2(2000)
);

-- RULE_TYPE: ROW / FIELD
CREATE TABLE IF NOT EXISTS SEC_DA_RULE (
    DAR_ID    NUMBER(18)     NOT NULL PRIMARY KEY,
    DAC_ID    NUMBER(18),
    RULE_NAME VARCHAR2(200),
    RULE_TYPE VARCHAR2(20)
);

CREATE TABLE IF NOT EXISTS SEC_DA_RULE_VALUE_SCOPE (
    DAR_SCOPE_ID NUMBER(18)     NOT NULL PRIMARY KEY,
    DAR_ID       NUMBER(18),
    COLUMN_VALUE VARCHAR2(200),
    CTRL_LEVEL   VARCHAR2(20)
);

-- TARGET_TYPE 'U': user, 'G': group; a group grant is copied to its users with PARENT_DAA_ID set
CREATE TABLE IF NOT EXISTS SEC_DA_AUTH (
    DAA_ID           NUMBER(18)     NOT NULL PRIMARY KEY,
    DAR_ID           NUMBER(18),
    TARGET_TYPE      VARCHAR2(5),
    GU_ID            NUMBER(18),
    GU_NAME          VARCHAR2(200),
    PARENT_DAA_ID    NUMBER(18),
    EFFECT_FROM_DATE DATE,
    EFFECT_TO_DATE   DATE,
    CREATE_DATE      DATE,
    CREATOR_NAME     VARCHAR2(100)
);

-- business tables under rule control, with one control column for each value source
-- (SPECIFY: values listed in the attributes; BIZ_TABLE: values read from another table;
-- CMM_CODE: values from the code dictionary); rules and grants are made on the pages
MERGE INTO SEC_DA_BIZ_TABLE (DAT_ID, BIZ_CODE, BIZ_NAME, DB_NAME) KEY (DAT_ID) VALUES
    (1, 'SEC_GROUPS', '组织', 'SEC_GROUPS'),
    (2, 'SEC_GIS_DISTRICTS', 'GIS 区划', 'SEC_GIS_DISTRICTS');

MERGE INTO SEC_DA_CTRL_COLUMN (DAC_ID, DAT_ID, COLUMN_CODE, COLUMN_NAME, VALUE_SOURCE_TYPE, DEFAULT_CTRL_LEVEL)
KEY (DAC_ID) VALUES
    (1, 1, 'TYPE', '组织类型', 'SPECIFY', 'VIEWABLE'),
    (2, 1, 'BUREAU', '局别', 'BIZ_TABLE', 'VIEWABLE'),
    (3, 2, 'DISTRICT_LEVEL', '区划级别', 'CMM_CODE', 'DISABLE');

MERGE INTO SEC_DA_CTRL_COLUMN_ATTR (DAAC_ID, DAC_ID, ATTR_CODE, ATTR_NAME, ATTR_VALUE) KEY (DAAC_ID) VALUES
    (1, 1, 'SPECIFY_VALUE_LIST', '自定义值列表（以半角逗号分隔）', '人事,业务,岗位,通用岗位'),
    (2, 1, 'SPECIFY_NAME_LIST', '自定义名称列表（以半角逗号分隔）', '人事组织,业务组织,岗位,通用岗位'),
    (3, 2, 'BIZ_JNDI_NAME', '数据来源JNDI名', 'platform'),
    (4, 2, 'BIZ_TABLE_NAME', '数据来源业务表名', 'SEC_BUREAUS'),
    (5, 2, 'BIZ_TABLE_VALUE_FIELD', '业务表中存储值的字段名', 'BUREAU_CODE'),
    (6, 2, 'BIZ_TABLE_NAME_FIELD', '业务表中存储值对应的名称的字段名', 'BUREAU_CHI_NAME'),
    (7, 3, 'CMM_CODE_CLASS_TYPE', '字典类型', 'PLATFORM'),
    (8, 3, 'CMM_CODE_CLASS_CODE', '字典代码', 'GIS_DISTRICT_LEVEL'),
    (9, 3, 'CMM_CODE_VALUE_FIELD', '字典取值对应的字段名', 'CODE_VALUE'),
    (10, 3, 'CMM_CODE_NAME_FIELD', '值名称对应的字段名', 'CODE_NAME');

-- -------------------------------------------------------------------------------------
-- GIS districts and layer roles
-- -------------------------------------------------------------------------------------
-- DISTRICT_LEVEL: 0 市, 1 区, 2 街道, 3 社区 (CMM_CODE class GIS_DISTRICT_LEVEL)
CREATE TABLE IF NOT EXISTS SEC_GIS_DISTRICTS (
    DISTRICT_ID    NUMBER(18)     NOT NULL PRIMARY KEY,
    DISTRICT_CODE  VARCHAR2(50),
    DISTRICT_NAME  VARCHAR2(200),
    DISTRICT_LEVEL NUMBER(2),
    DISTRICT_LAYER VARCHAR2(200),
    DISTRICT_WHERE VARCHAR2(2000),
    PARENT_ID      NUMBER(18),
    REMARK         VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_GISLAYER_DIST_ROLES (
    GDR_ID      NUMBER(18)     NOT NULL PRIMARY KEY,
    ROLE_NAME   VARCHAR2(200),
    DISTRICT_ID NUMBER(18),
    PERM_ID     NUMBER(18),
    REMARK      VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_GISLAYER_ROLE_REL (
    GRR_ID      NUMBER(18)     NOT NULL PRIMARY KEY,
    GDR_ID      NUMBER(18),
    LAYER_ID    NUMBER(18),
    RESOURCE_ID NUMBER(18),
    REMARK      VARCHAR2(1000)
);

CREATE TABLE IF NOT EXISTS SEC_GISROLE_GROUP_REL (
    GGR_ID   NUMBER(18)     NOT NULL PRIMARY KEY,
    GDR_ID   NUMBER(18),
    GROUP_ID NUMBER(18),
    REMARK   VARCHAR2(1000)
);

-- -------------------------------------------------------------------------------------
-- Merging of users / groups of two bureaus, HR exchange messages
-- -------------------------------------------------------------------------------------
-- TYPE 'U' or 'G'; STATUS '待处理', '业务需处理', '不需处理', '已完成', '业务处理出错，请查看日志'
CREATE TABLE IF NOT EXISTS SEC_USER_GROUP_MERGER (
    MERGER_ID NUMBER(18)     NOT NULL PRIMARY KEY,
    HOME_ID   NUMBER(18),
    PLAN_ID   NUMBER(18),
    TYPE      VARCHAR2(1),
    STATUS    VARCHAR2(100),
    REMARK    VARCHAR2(1000)
);

-- Merging seed (ids 81-84): the 国土 user 81 is to be merged into the 规划 user 82; zhangsan (2)
-- has no 国土 counterpart; the 国土 organisation 84, already in the history table, is to be merged
-- into 信息中心 (3).  Their old ids still stand in business data that merge.xml lists (an
-- operation-log row written by user 81 about group 84).
MERGE INTO SEC_USERS (USER_ID, ACCOUNT, USER_NAME, NICK_NAME, GENDER, IS_OUTSIDE_USER, STATUS, DEP_ORIGIN,
        APPLICATION_ID, CREATE_DATE)
KEY (USER_ID) VALUES
    (81, 'gt-lisi', '李四', '李四', '男', 1, 'NORMAL', '国土局信息科', 1, '2024/01/01'),
    (82, NULL, '李四', '李四', '男', 1, 'NORMAL', '规划局信息中心', 1, '2024/01/01');

MERGE INTO SEC_GROUPS_HIST (GROUP_ID, GROUP_NAME, GROUP_NO, TYPE, TURN, IS_INNER_GROUP, IS_ADDRESSLIST_GROUP, REMARK)
KEY (GROUP_ID) VALUES
    (84, '国土信息科', 'GT002', '人事', 1, 1, 1, '原国土局组织');

MERGE INTO SEC_USER_GROUP_MERGER (MERGER_ID, HOME_ID, PLAN_ID, TYPE, STATUS) KEY (MERGER_ID) VALUES
    (81, 81, 82, 'U', '待处理'),
    (82, NULL, 2, 'U', '待处理'),
    (83, 84, 3, 'G', '业务需处理');

MERGE INTO SEC_ACCREDITED_LOG (LOG_ID, TYPE, GROUP_ID, GROUP_NAME, CREATOR_ID, CREATOR_NAME, CREATE_DATE) KEY (LOG_ID) VALUES
    (81, 'G2', 84, '国土信息科', 81, '李四', DATE '2024-01-02');

-- messages from the HR system: MSG_OBJ 1 person / 2 organisation; MSG_TYPE 1 new / 2 deleted /
-- 3 moved; MSG_STATE 1 open / 2 done
CREATE TABLE IF NOT EXISTS RIGHT_FLAT_MSG (
    ID              NUMBER(18)     NOT NULL PRIMARY KEY,
    MSG_OBJ         VARCHAR2(2),
    MSG_TYPE        VARCHAR2(2),
    OBJ_ID          NUMBER(18),
    OBJ_NAME        VARCHAR2(200),
    OBJ_PARENT_ID   NUMBER(18),
    OBJ_PARENT_NAME VARCHAR2(200),
    MSG_DATETIME    DATE,
    MSG_STATE       NUMBER(1)      DEFAULT 1
);

-- HR base information, joined on SEC_USERS.HR_USER_ID = EMP_ID
CREATE TABLE IF NOT EXISTS EMP_BASE_INFO (
    EMP_ID           NUMBER(18)    NOT NULL PRIMARY KEY,
    EMP_NAME         VARCHAR2(100),
    UNIT_CODE        VARCHAR2(50),
    NATIVE_PLACE     VARCHAR2(100),
    NATION           VARCHAR2(50),
    MARRIGE_STATUS   VARCHAR2(20),
    POLITIC_IDENTITY VARCHAR2(50),
    WEAVE_TYPES      VARCHAR2(50),
    WEAVE_UNIT       VARCHAR2(100),
    EMPLOY_FORM      VARCHAR2(50),
    EMPLOY_TERM      VARCHAR2(50),
    EDUCATION        VARCHAR2(50),
    WORK_YEARS       NUMBER(3),
    AGE              NUMBER(3),
    EMP_BIRTH_DATE   DATE,
    START_WORK_TIME  DATE,
    ENTER_TIME       DATE
);

-- -------------------------------------------------------------------------------------
-- Platform: menus, shortcuts, sign-in logs
-- -------------------------------------------------------------------------------------
-- menu tree: items of level 1 have PARENT_ID 1 (the tree root, which has no row)
CREATE TABLE IF NOT EXISTS PLAT_MENU_ITEM (
    ID           NUMBER(18)     NOT NULL PRIMARY KEY,
    PARENT_ID    NUMBER(18),
    ITEM_NAME    VARCHAR2(100),
    ITEM_TIP     VARCHAR2(200),
    ITEM_LEVEL   NUMBER(2),
    ITEM_SEQ     NUMBER(10),
    HAS_CHILD    VARCHAR2(1)    DEFAULT 'N',
    PERM_CODE    VARCHAR2(1000),
    ICON_CLS     VARCHAR2(100),
    URL          VARCHAR2(500),
    OPEN_TYPE    VARCHAR2(20),
    IS_DEFAULT   NUMBER(1)      DEFAULT 0,
    DEFAULT_TURN NUMBER(10)
);

-- a user's own menu: a copy of menu item ITEM_ID
CREATE TABLE IF NOT EXISTS PLAT_MENU_ITEM_OFTEN (
    OFTEN_ID   NUMBER(18)     NOT NULL PRIMARY KEY,
    ITEM_ID    NUMBER(18),
    USER_ID    NUMBER(18),
    OFTEN_TURN NUMBER(10),
    PARENT_ID  NUMBER(18),
    ITEM_NAME  VARCHAR2(100),
    ITEM_TIP   VARCHAR2(200),
    ITEM_LEVEL NUMBER(2),
    ITEM_SEQ   NUMBER(10),
    HAS_CHILD  VARCHAR2(1)    DEFAULT 'N',
    PERM_CODE  VARCHAR2(1000),
    ICON_CLS   VARCHAR2(100),
    URL        VARCHAR2(500),
    OPEN_TYPE  VARCHAR2(20)
);

-- keys come from SEQ_PLAT_MENU_SHORTCUT (named in the code)
CREATE TABLE IF NOT EXISTS T_PLAT_MENU_SHORTCUT (
    SHORTCUT_ID NUMBER(18) NOT NULL PRIMARY KEY,
    MENU_ID     NUMBER(18),
    USER_ID     NUMBER(18),
    TURN        NUMBER(10)
);

CREATE TABLE IF NOT EXISTS PLAT_USER_LOGIN_LOG (
    LOG_NO     NUMBER(18)     NOT NULL PRIMARY KEY,
    USER_ID    NUMBER(18),
    USER_NAME  VARCHAR2(100),
    IP         VARCHAR2(100),
    LOGIN_TIME TIMESTAMP,
    LOGOUT_TIME TIMESTAMP
);

-- one row per user: token, online state and password-reset data (UserLoginLog); no key column
CREATE TABLE IF NOT EXISTS USER_LOGIN_LOG (
    USER_ID                NUMBER(18),
    ACCOUNT                VARCHAR2(100),
    USER_NAME              VARCHAR2(100),
    PASSWORD               VARCHAR2(200),
    TOKEN_KEY              VARCHAR2(100),
    LOGIN_FROM_IP          VARCHAR2(100),
    LOGIN_TIME             TIMESTAMP,
    LOGOUT_TIME            TIMESTAMP,
    IS_ONLINE              VARCHAR2(1),
    LAST_ACT_TIME          TIMESTAMP,
    LAST_HEART_TIME        TIMESTAMP,
    PWD_VALIDCODE          VARCHAR2(50),
    PWD_VALIDCODE_SENDTIME VARCHAR2(20),
    PWD_CRYPT              VARCHAR2(200),
    PWD_CRYPT_BY           VARCHAR2(50),
    PWD_MODIFIED_DATE      VARCHAR2(20)
);

-- -------------------------------------------------------------------------------------
-- Platform authorisation by business (分级管理员) and devolution tables
-- -------------------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS T_PLAT_AUTH_BUSINESS (
    BUSINESS_ID   NUMBER(18)     NOT NULL PRIMARY KEY,
    BUSINESS_NAME VARCHAR2(200),
    PARENT_ID     NUMBER(18),
    STATE         NUMBER(1)      DEFAULT 1,
    REMARK        VARCHAR2(1000)
);

-- the businesses a business administrator manages
CREATE TABLE IF NOT EXISTS T_PLAT_AUTH_USER_BUS_REL (
    USER_BUS_ID NUMBER(18) NOT NULL PRIMARY KEY,
    USER_ID     NUMBER(18),
    BUSINESS_ID NUMBER(18)
);

-- the users that belong to a business
CREATE TABLE IF NOT EXISTS T_PLAT_AUTH_BUS_USER_REL (
    BUS_USER_ID NUMBER(18) NOT NULL PRIMARY KEY,
    BUSINESS_ID NUMBER(18),
    USER_ID     NUMBER(18)
);

CREATE TABLE IF NOT EXISTS T_PLAT_AUTH_BUS_GROUP_REL (
    BUS_GROUP_ID NUMBER(18) NOT NULL PRIMARY KEY,
    BUSINESS_ID  NUMBER(18),
    GROUP_ID     NUMBER(18)
);

CREATE TABLE IF NOT EXISTS T_PLAT_AUTH_BUS_ROLE_REL (
    BUS_ROLE_ID NUMBER(18) NOT NULL PRIMARY KEY,
    BUSINESS_ID NUMBER(18),
    ROLE_ID     NUMBER(18)
);

CREATE TABLE IF NOT EXISTS T_PLAT_AUTH_DEV_ROLE_REL (
    DEV_ROLE_ID NUMBER(18) NOT NULL PRIMARY KEY,
    DEV_ID      NUMBER(18),
    ROLE_ID     NUMBER(18)
);

CREATE TABLE IF NOT EXISTS T_PLAT_AUTH_DEV_PER_REL (
    DEV_PER_ID NUMBER(18) NOT NULL PRIMARY KEY,
    DEV_ID     NUMBER(18),
    PERM_ID    NUMBER(18)
);

CREATE TABLE IF NOT EXISTS T_PLAT_AUTH_USER_DEV_REL (
    USER_DEV_ID NUMBER(18) NOT NULL PRIMARY KEY,
    USER_ID     NUMBER(18),
    DEV_ID      NUMBER(18)
);

-- -------------------------------------------------------------------------------------
-- Other platform tables read by the code
-- -------------------------------------------------------------------------------------
-- registered applications; APPLICATION_ID 1 is this platform
CREATE TABLE IF NOT EXISTS APPLICATION (
    APPLICATION_ID   NUMBER(18)     NOT NULL PRIMARY KEY,
    APPLICATION_NO   VARCHAR2(50),
    APPLICATION_NAME VARCHAR2(200),
    REMARK           VARCHAR2(1000)
);

-- code dictionary; ACTION_CODE 'A' marks a code in use
CREATE TABLE IF NOT EXISTS CMM_CODE (
    CODE_ID           NUMBER(18)     NOT NULL PRIMARY KEY,
    CLASS_TYPE        VARCHAR2(50),
    CLASS_CODE        VARCHAR2(100),
    CODE_VALUE        VARCHAR2(100),
    CODE_VALUE_APPEND VARCHAR2(100),
    CODE_NAME         VARCHAR2(200),
    STANDARD_NAME     VARCHAR2(200),
    ORDER_NUMBER      NUMBER(10),
    ACTION_CODE       VARCHAR2(1)    DEFAULT 'A'
);

-- short messages received from the SMS gateway (SendMessageService)
CREATE TABLE IF NOT EXISTS RECEIVESM (
    RECID        NUMBER(18)     NOT NULL PRIMARY KEY,
    MOBILENUM    VARCHAR2(50),
    SMTEXT       VARCHAR2(2000),
    RECEIVE_DATE DATE,
    SENDID       VARCHAR2(50),
    STATUS       VARCHAR2(1)
);

-- -------------------------------------------------------------------------------------
-- Sequences: SEQ_<TABLE NAME> for every table with a numeric key, plus the one named in code
-- -------------------------------------------------------------------------------------
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_USERS START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_USERS_HIST START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GROUPS START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GROUPS_HIST START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GROUP_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GROUP_REL_HIST START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_USER_GROUP_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_USER_GROUP_REL_HIST START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_ROLES START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_USER_ROLE_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GROUP_ROLE_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_PERMISSIONS START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_ROLE_PERM_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_USER_PERM_DEVOLVE START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_ACCREDITED_LOG START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_RESOURCES START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_PERM_RESOURCE_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_RESOURCES_LAYER START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_NAVIGATION START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_PERM_NAV_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_BUREAUS START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_COMMUNITIES START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_COMMUNITY_USERS START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DEP_ADMIN START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DEP_ADMIN_DEP START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DEP_ADMIN_ROLE START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_BUS_TABLE_NAME START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DATA_ACCESS START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DATA_ACCESS_AUTH START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DA_BIZ_TABLE START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DA_CTRL_COLUMN START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DA_CTRL_COLUMN_ATTR START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DA_RULE START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DA_RULE_VALUE_SCOPE START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_DA_AUTH START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GIS_DISTRICTS START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GISLAYER_DIST_ROLES START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GISLAYER_ROLE_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_GISROLE_GROUP_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_SEC_USER_GROUP_MERGER START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_RIGHT_FLAT_MSG START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_EMP_BASE_INFO START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_PLAT_MENU_ITEM START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_PLAT_MENU_ITEM_OFTEN START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_PLAT_MENU_SHORTCUT START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_MENU_SHORTCUT START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_PLAT_USER_LOGIN_LOG START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_AUTH_BUSINESS START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_AUTH_USER_BUS_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_AUTH_BUS_USER_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_AUTH_BUS_GROUP_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_AUTH_BUS_ROLE_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_AUTH_DEV_ROLE_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_AUTH_DEV_PER_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_T_PLAT_AUTH_USER_DEV_REL START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_APPLICATION START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_CMM_CODE START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS SEQ_RECEIVESM START WITH 1000;

-- -------------------------------------------------------------------------------------
-- Views
-- -------------------------------------------------------------------------------------
-- a user's membership of a group, with the user's and the group's names; TYPE is the kind of
-- membership ('人事','业务','岗位'), GROUP_TYPE the kind of group
CREATE OR REPLACE VIEW V_USER_GROUP_REL AS
SELECT r.UGR_ID, r.USER_ID, u.USER_NAME, u.ACCOUNT, u.NICK_NAME,
       r.GROUP_ID, g.GROUP_NAME, g.GROUP_NO, g.TYPE AS GROUP_TYPE,
       r.TYPE, r.DUTY_NAME, r.TURN, r.IS_LEADER, r.IS_ADDRESSLIST, r.IS_BANWEN, r.REMARK
  FROM SEC_USER_GROUP_REL r
  JOIN SEC_USERS u ON u.USER_ID = r.USER_ID
  JOIN SEC_GROUPS g ON g.GROUP_ID = r.GROUP_ID;

-- every group as a child with its parent relations; a group with no parent relation appears once
-- with a null relation (TYPE IS NULL); the root group is its own parent (GGR_ID 1)
CREATE OR REPLACE VIEW V_GROUP_REL AS
SELECT r.GGR_ID, r.PARENT_ID, p.GROUP_NAME AS PARENT_NAME, p.GROUP_NO AS PARENT_NO,
       c.GROUP_ID AS CHILD_ID, c.GROUP_NAME AS CHILD_NAME, c.GROUP_NO AS CHILD_NO,
       c.TYPE AS CHILD_TYPE, r.TYPE, r.TURN, r.REMARK
  FROM SEC_GROUPS c
  LEFT JOIN SEC_GROUP_REL r ON r.CHILD_ID = c.GROUP_ID
  LEFT JOIN SEC_GROUPS p ON p.GROUP_ID = r.PARENT_ID;

CREATE OR REPLACE VIEW V_GROUP_ROLE_REL AS
SELECT gr.GR_ID, gr.GROUP_ID, g.GROUP_NAME, g.GROUP_NO, g.TYPE AS GROUP_TYPE,
       gr.ROLE_ID, ro.ROLE_NAME, ro.TYPE AS ROLE_TYPE,
       COALESCE(gr.REMARK, ro.REMARK) AS REMARK, gr.CREATOR_ID, gr.CREATOR_NAME
  FROM SEC_GROUP_ROLE_REL gr
  JOIN SEC_GROUPS g ON g.GROUP_ID = gr.GROUP_ID
  JOIN SEC_ROLES ro ON ro.ROLE_ID = gr.ROLE_ID;

CREATE OR REPLACE VIEW V_USER_ROLE_REL AS
SELECT ur.UR_ID, ur.USER_ID, u.USER_NAME, u.ACCOUNT,
       ur.ROLE_ID, ro.ROLE_NAME, ro.TYPE AS ROLE_TYPE,
       COALESCE(ur.REMARK, ro.REMARK) AS REMARK, ur.CREATOR_ID, ur.CREATOR_NAME
  FROM SEC_USER_ROLE_REL ur
  JOIN SEC_USERS u ON u.USER_ID = ur.USER_ID
  JOIN SEC_ROLES ro ON ro.ROLE_ID = ur.ROLE_ID;

CREATE OR REPLACE VIEW V_ROLE_PERM_REL AS
SELECT rp.RP_ID, rp.ROLE_ID, ro.ROLE_NAME, rp.PERM_ID, p.PERM_NAME, p.PERM_CODE,
       COALESCE(rp.REMARK, ro.REMARK) AS REMARK
  FROM SEC_ROLE_PERM_REL rp
  JOIN SEC_ROLES ro ON ro.ROLE_ID = rp.ROLE_ID
  JOIN SEC_PERMISSIONS p ON p.PERM_ID = rp.PERM_ID;

CREATE OR REPLACE VIEW V_PERM_RESOURCE_REL AS
SELECT pr.PR_ID, pr.PERM_ID, p.PERM_NAME, p.PERM_CODE,
       pr.RESOURCE_ID, res.RESOURCE_NAME, res.RESOURCE_TYPE,
       COALESCE(pr.REMARK, res.REMARK) AS REMARK
  FROM SEC_PERM_RESOURCE_REL pr
  JOIN SEC_PERMISSIONS p ON p.PERM_ID = pr.PERM_ID
  JOIN SEC_RESOURCES res ON res.RESOURCE_ID = pr.RESOURCE_ID;

-- resources reachable through permission codes (looked up by RESOURCE_TYPE and PERM_CODE)
CREATE OR REPLACE VIEW V_SEC_PERM_RESOURCE_REL AS
SELECT pr.PR_ID, p.PERM_ID, p.PERM_CODE, p.PERM_NAME,
       res.RESOURCE_ID, res.RESOURCE_TYPE, res.RESOURCE_NAME, res.RESOURCE_REL_ID, res.TURN, res.REMARK
  FROM SEC_PERM_RESOURCE_REL pr
  JOIN SEC_PERMISSIONS p ON p.PERM_ID = pr.PERM_ID
  JOIN SEC_RESOURCES res ON res.RESOURCE_ID = pr.RESOURCE_ID;

-- users and memberships as the security extension API sees them (used in EXISTS sub-queries)
CREATE OR REPLACE VIEW V_SECEXT_USERS AS
SELECT u.USER_ID, u.HR_USER_ID, u.ACCOUNT, u.USER_NAME, u.NICK_NAME, u.GENDER,
       u.OFFICE_PHONE, u.MOBILE1, u.MOBILE2, u.EMAIL, u.IM_ACCOUNT, u.EMP_EMPNO,
       u.STATUS, u.IS_OUTSIDE_USER
  FROM SEC_USERS u;

CREATE OR REPLACE VIEW V_SECEXT_USER_GROUP_REL AS
SELECT r.UGR_ID, r.USER_ID, r.GROUP_ID, r.TYPE, r.TURN, r.IS_LEADER, r.DUTY_NAME
  FROM SEC_USER_GROUP_REL r;

-- the inner (directory) users, as the personnel system's view that ExportData reads:
-- EMP_ID is the user id, USER_NAME the sign-in name, NICKNAME the display name
CREATE OR REPLACE VIEW V_INNER_USER AS
SELECT u.USER_ID AS EMP_ID, u.ACCOUNT AS USER_NAME, u.NICK_NAME AS NICKNAME,
       u.USER_NAME AS REAL_NAME, u.EMAIL
  FROM SEC_USERS u
 WHERE NVL(u.IS_OUTSIDE_USER, 0) = 0;

-- -------------------------------------------------------------------------------------
-- Seed rows
-- -------------------------------------------------------------------------------------
-- Users.
--   1 w-admin  : system administrator, outer user (IS_OUTSIDE_USER = 1) signing in against the
--                database: PASSWORD = md5('admin123')
--   2 zhangsan : ordinary inner user who signs in against LDAP/AD (IS_OUTSIDE_USER = 0,
--                LOGIN_TYPE 'ldap'); PASSWORD = md5('zhang123')
MERGE INTO SEC_USERS (USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME, GENDER, OFFICE_PHONE, MOBILE1,
        EMAIL, EMP_EMPNO, IS_ADDRESSLIST_USER, IS_GIS, IS_OUTSIDE_USER, STATUS, LOGIN_TYPE, HAS_INIT_KEY,
        APPLICATION_ID, REMARK, CREATE_USER_ID, CREATE_USER_NAME, CREATE_DATE)
KEY (USER_ID) VALUES
    (1, 'w-admin', '0192023a7bbd73250516f069df18b500', '系统管理员', '管理员', '男', '0755-00000001', NULL,
        'admin@example.com', 'E0001', 0, 0, 1, 'NORMAL', NULL, '0', 1, '内置系统管理员', 1, '系统管理员', '2024/01/01'),
    (2, 'zhangsan', '195d91be1e3ba6f1c857d46f24c5a454', '张三', '张三', '男', '0755-00000002', '13800000002',
        'zhangsan@example.com', 'E0002', 1, 0, 0, 'NORMAL', 'ldap', '0', 1, '域用户', 1, '系统管理员', '2024/01/01');

-- Two posts ('岗位') that users can be given on their post page (User2PostAction), each under a
-- department through a '岗位' relation.
MERGE INTO SEC_GROUPS (GROUP_ID, GROUP_NAME, GROUP_NO, TYPE, TURN, BUREAU, CREATE_USER_ID, CREATE_USER_NAME, CREATE_DATE)
KEY (GROUP_ID) VALUES
    (71, '文书岗', '001001G01', '岗位', 1, 'HQ', 1, '系统管理员', '2024/01/01'),
    (72, '网络管理岗', '001002G01', '岗位', 1, 'HQ', 1, '系统管理员', '2024/01/01');
MERGE INTO SEC_GROUP_REL (GGR_ID, PARENT_ID, CHILD_ID, TYPE, TURN) KEY (GGR_ID) VALUES
    (71, 2, 71, '岗位', 1),
    (72, 3, 72, '岗位', 1);

-- CA sign-in (GDCALoginServlet): 14 zhouba signs in only by certificate (LOGIN_TYPE 'gdca'); his
-- certificate's trust id (extension 1.2.86.21.1.3 + 1.2.86.21.1.1) is bound as CAKeyAction binds it.
-- The certificate and its key are src/test/resources/gdca-wangwu.pem.
MERGE INTO SEC_USERS (USER_ID, ACCOUNT, USER_NAME, NICK_NAME, GENDER, IS_OUTSIDE_USER, STATUS, LOGIN_TYPE,
        GDCA_TRUST_ID, HAS_INIT_KEY, APPLICATION_ID, REMARK, CREATE_USER_ID, CREATE_USER_NAME, CREATE_DATE)
KEY (USER_ID) VALUES
    (14, 'zhouba', '周八', '周八', '男', 0, 'NORMAL', 'gdca', 'GDCAWANGWU0014', '0', 1, 'CA 证书用户', 1, '系统管理员',
        '2024/01/01');
MERGE INTO SEC_USER_GROUP_REL (UGR_ID, USER_ID, GROUP_ID, TYPE, DUTY_NAME, TURN, IS_LEADER, IS_ADDRESSLIST, IS_BANWEN)
KEY (UGR_ID) VALUES (14, 14, 3, '人事', '科员', 2, 0, 1, 0);

-- Groups: root organisation 1 and two departments under it.
MERGE INTO SEC_GROUPS (GROUP_ID, GROUP_NAME, GROUP_NO, TYPE, TURN, BUREAU, IS_INNER_GROUP,
        IS_ADDRESSLIST_GROUP, CATEGORY, REMARK, CREATE_USER_ID, CREATE_USER_NAME, CREATE_DATE)
KEY (GROUP_ID) VALUES
    (1, '市局', '001', '人事', 1, 'HQ', 1, 1, '0', '根组织', 1, '系统管理员', '2024/01/01'),
    (2, '办公室', '001001', '人事', 1, 'HQ', 1, 1, '0', NULL, 1, '系统管理员', '2024/01/01'),
    (3, '信息中心', '001002', '人事', 2, 'HQ', 1, 1, '0', NULL, 1, '系统管理员', '2024/01/01');

-- GGR_ID 1 is the root's relation to itself (SecurityUtil skips ggr_id 1 when listing children)
MERGE INTO SEC_GROUP_REL (GGR_ID, PARENT_ID, CHILD_ID, TYPE, TURN) KEY (GGR_ID) VALUES
    (1, 1, 1, '人事', 0),
    (2, 1, 2, '人事', 1),
    (3, 1, 3, '人事', 2);

-- A common post '文书' (85, holding the role '普通用户') and the post of it in 办公室 (86), held by the
-- administrator: what the group pages' post relations, permissions and users of a common post show.
MERGE INTO SEC_GROUPS (GROUP_ID, GROUP_NAME, GROUP_NO, TYPE, TURN, GENERAL_POSITION_ID, IS_INNER_GROUP,
        IS_ADDRESSLIST_GROUP, CREATE_USER_ID, CREATE_USER_NAME, CREATE_DATE)
KEY (GROUP_ID) VALUES
    (85, '文书', 'P85', '通用岗位', 1, NULL, 1, 1, 1, '系统管理员', '2024/01/01'),
    (86, '文书', 'P86', '岗位', 1, 85, 1, 1, 1, '系统管理员', '2024/01/01');

MERGE INTO SEC_GROUP_REL (GGR_ID, PARENT_ID, CHILD_ID, TYPE, TURN) KEY (GGR_ID) VALUES
    (86, 2, 86, '岗位', 1);

MERGE INTO SEC_USER_GROUP_REL (UGR_ID, USER_ID, GROUP_ID, TYPE, DUTY_NAME, TURN, IS_LEADER, IS_ADDRESSLIST, IS_BANWEN)
KEY (UGR_ID) VALUES
    (86, 1, 86, '岗位', '文书', 1, 0, 1, 2);

MERGE INTO SEC_GROUP_ROLE_REL (GR_ID, GROUP_ID, ROLE_ID, CREATOR_ID, CREATOR_NAME) KEY (GR_ID) VALUES
    (86, 85, 4, 1, '系统管理员');

-- IS_BANWEN: 0 办文人员, 1 部门办文联络员, 2 非办文人员
MERGE INTO SEC_USER_GROUP_REL (UGR_ID, USER_ID, GROUP_ID, TYPE, DUTY_NAME, TURN, IS_LEADER, IS_ADDRESSLIST, IS_BANWEN)
KEY (UGR_ID) VALUES
    (1, 1, 2, '人事', '主任', 1, 1, 1, 2),
    (2, 2, 3, '人事', '科员', 1, 0, 1, 0);

-- Permissions: root 1, group node 2 with the codes of SecurityConstants, and a leaf every
-- user holds through the root group's role.
MERGE INTO SEC_PERMISSIONS (PERM_ID, PERM_NAME, PERM_CODE, PERM_TYPE, PARENT_ID, TURN, TO_URL, REMARK)
KEY (PERM_ID) VALUES
    (1, '权限体系', NULL, '系统', 1, 0, NULL, '权限树根节点'),
    (2, '权限管理', NULL, '系统', 1, 1, NULL, NULL),
    (3, '系统管理员', 'pform_sec_sysManager', '功能', 2, 1, NULL, 'SecurityConstants.PERM_SYS_MANAGER'),
    (4, '部门管理员', 'pform_sec_depManager', '功能', 2, 2, NULL, 'SecurityConstants.PERM_DEP_MANAGER'),
    (5, '个人信息', 'pform_personInfo', '功能', 1, 2, NULL, '所有用户');

-- Roles: category root 1 ('M'), assignable roles ('A').  '部门管理员' is the only role holding
-- pform_sec_depManager directly (DepAdminDelegate gives new department admins the first such role).
MERGE INTO SEC_ROLES (ROLE_ID, ROLE_NAME, TYPE, PARENT_ID, TURN, CREATE_GROUP_ID, REMARK) KEY (ROLE_ID) VALUES
    (1, '角色分类', 'M', 1, 0, NULL, '角色树根节点'),
    (2, '权限管理员', 'A', 1, 1, NULL, '系统管理员角色'),
    (3, '部门管理员', 'A', 1, 2, NULL, '分级授权的部门管理员角色'),
    (4, '普通用户', 'A', 1, 3, NULL, '所有用户经根组织获得');

MERGE INTO SEC_ROLE_PERM_REL (RP_ID, ROLE_ID, PERM_ID) KEY (RP_ID) VALUES
    (1, 2, 3),
    (2, 3, 4),
    (3, 4, 5);

-- admin holds both administrator roles directly
MERGE INTO SEC_USER_ROLE_REL (UR_ID, USER_ID, ROLE_ID, CREATOR_ID, CREATOR_NAME) KEY (UR_ID) VALUES
    (1, 1, 2, 1, '系统管理员'),
    (2, 1, 3, 1, '系统管理员');

-- every member of the organisation holds '普通用户' through the root group
MERGE INTO SEC_GROUP_ROLE_REL (GR_ID, GROUP_ID, ROLE_ID, CREATOR_ID, CREATOR_NAME) KEY (GR_ID) VALUES
    (1, 1, 4, 1, '系统管理员');

-- one bureau, the head office (BUREAU_NAME 'sj' answers the code's 'qt'/'sj' look-ups)
MERGE INTO SEC_BUREAUS (BUREAU_ID, BUREAU_CODE, BUREAU_NAME, BUREAU_FULL_NAME, BUREAU_CHI_NAME, PHONE, FAX,
        ADDRESS, GROUP_ID, VALID)
KEY (BUREAU_ID) VALUES
    (1, 'HQ', 'sj', '市局机关', '市局', '0755-00000000', '0755-00000009', '市民中心', 1, '1');

-- messages from the HR system waiting to be dealt with, the HR base information of the people
-- they name, and the HR id of the root organisation that new HR organisations hang under
UPDATE SEC_GROUPS SET HR_GROUP_ID = 9101 WHERE GROUP_ID = 1 AND HR_GROUP_ID IS NULL;
MERGE INTO EMP_BASE_INFO (EMP_ID, EMP_NAME, UNIT_CODE, NATIVE_PLACE, NATION, EDUCATION, WORK_YEARS, AGE)
KEY (EMP_ID) VALUES
    (5101, '吴九', 'HQ', '广东', '汉族', '本科', 3, 26),
    (5102, '郑十', 'HQ', '湖南', '汉族', '硕士', 10, 35);
MERGE INTO RIGHT_FLAT_MSG (ID, MSG_OBJ, MSG_TYPE, OBJ_ID, OBJ_NAME, OBJ_PARENT_ID, OBJ_PARENT_NAME, MSG_DATETIME,
        MSG_STATE)
KEY (ID) VALUES
    (1, '1', '1', 5101, '吴九', 9101, '市局', TIMESTAMP '2024-03-01 09:00:00', 1),
    (2, '2', '1', 9103, '档案室', 9101, '市局', TIMESTAMP '2024-03-01 09:05:00', 1),
    (3, '1', '3', 5102, '郑十', 9101, '市局', TIMESTAMP '2024-03-02 10:00:00', 1),
    (4, '2', '2', 9104, '旧科室', 9101, '市局', TIMESTAMP '2024-03-02 10:30:00', 1);

-- the business that department-admin grants are recorded under (DataAccessDelegate.getOrCreateDa)
MERGE INTO SEC_BUS_TABLE_NAME (BTN_ID, NAME, DBNAME, REMARK) KEY (BTN_ID) VALUES
    (1, '权限体系-分级授权', 'SEC_ROLES', '部门管理员可管理的组织');

-- menu items (level 1 items hang under the implicit root 1)
MERGE INTO PLAT_MENU_ITEM (ID, PARENT_ID, ITEM_NAME, ITEM_TIP, ITEM_LEVEL, ITEM_SEQ, HAS_CHILD, PERM_CODE,
        ICON_CLS, URL, OPEN_TYPE, IS_DEFAULT, DEFAULT_TURN)
KEY (ID) VALUES
    (2, 1, '权限管理', '权限管理', 1, 1, 'Y', 'pform_sec_sysManager,pform_sec_depManager',
        'icon-sys', NULL, NULL, 0, NULL),
    (3, 2, '用户管理', '用户管理', 2, 1, 'N', 'pform_sec_sysManager,pform_sec_depManager',
        'icon-user', '/security/user/main.do', 'tab', 1, 1),
    (4, 2, '组织管理', '组织管理', 2, 2, 'N', 'pform_sec_sysManager,pform_sec_depManager',
        'icon-group', '/security/group/main.do', 'tab', 0, NULL),
    (5, 1, '修改密码', '修改个人密码', 1, 2, 'N', NULL,
        'icon-key', '/platform/personInfo/passwordAction.do?method=editPwd', 'tab', 0, NULL);

-- the admin's default shortcut (what MenuItemDelegate.bindUserToDefaultShortcuts gives new users)
MERGE INTO T_PLAT_MENU_SHORTCUT (SHORTCUT_ID, MENU_ID, USER_ID, TURN) KEY (SHORTCUT_ID) VALUES
    (1, 3, 1, 1);

-- navigation tree: root 1 and two entries, reachable through permission codes
MERGE INTO SEC_NAVIGATION (NAV_ID, NAV_NAME, PARENT_ID, TO_URL, TURN, NAV_PERM_CODE) KEY (NAV_ID) VALUES
    (1, '系统导航', 1, NULL, 0, NULL),
    (2, '权限管理', 1, '/main.jsp', 1, 'pform_sec_sysManager,pform_sec_depManager'),
    (3, '个人信息', 1, '/security/navigation/listResource.do', 2, 'pform_personInfo');

MERGE INTO SEC_PERM_NAV_REL (PN_ID, NAV_ID, PERM_CODE) KEY (PN_ID) VALUES
    (1, 2, 'pform_sec_sysManager'),
    (2, 2, 'pform_sec_depManager'),
    (3, 3, 'pform_personInfo');

-- this platform as application 1
MERGE INTO APPLICATION (APPLICATION_ID, APPLICATION_NO, APPLICATION_NAME) KEY (APPLICATION_ID) VALUES
    (1, 'PLATFORM', '权限管理平台');

-- dictionary: GIS district levels (SecGisDistrictAction's drop-down)
MERGE INTO CMM_CODE (CODE_ID, CLASS_TYPE, CLASS_CODE, CODE_VALUE, CODE_NAME, STANDARD_NAME, ORDER_NUMBER, ACTION_CODE)
KEY (CODE_ID) VALUES
    (1, 'PLATFORM', 'GIS_DISTRICT_LEVEL', '0', '市', '市', 1, 'A'),
    (2, 'PLATFORM', 'GIS_DISTRICT_LEVEL', '1', '区', '区', 2, 'A'),
    (3, 'PLATFORM', 'GIS_DISTRICT_LEVEL', '2', '街道', '街道', 3, 'A'),
    (4, 'PLATFORM', 'GIS_DISTRICT_LEVEL', '3', '社区', '社区', 4, 'A');

-- GIS: the city district and two map layers that layer-district roles can be linked to
MERGE INTO SEC_GIS_DISTRICTS (DISTRICT_ID, DISTRICT_CODE, DISTRICT_NAME, DISTRICT_LEVEL, DISTRICT_LAYER,
        DISTRICT_WHERE, PARENT_ID, REMARK)
KEY (DISTRICT_ID) VALUES
    (1, '4403', '深圳市', 0, 'xzq', 'XZQ_CODE,=,4403', NULL, '市级区域');

MERGE INTO SEC_RESOURCES_LAYER (LAYER_ID, DATA_FCLASS, LYR_NAME, LYR_GROUPNAME, RESOURCE_ID, DISTRICT_ID, REMARK)
KEY (LAYER_ID) VALUES
    (1, 'XZQ_POLYGON', '行政区', '基础图层', NULL, 1, NULL),
    (2, 'ROAD_LINE', '道路', '基础图层', NULL, NULL, NULL);

-- -------------------------------------------------------------------------------------
-- Function f_getDepGroupsByUserId(user_id): names of the groups a department admin manages,
-- comma separated (DepAdminDelegate's admin lists).  Oracle had it as a stored function; H2
-- compiles this Java source once, when the alias is created (needs a JDK at run time).
-- -------------------------------------------------------------------------------------
CREATE ALIAS IF NOT EXISTS F_GETDEPGROUPSBYUSERID AS $$
String getDepGroupsByUserId(java.sql.Connection conn, String userId) throws java.sql.SQLException {
    if (userId == null) {
        return null;
    }
    java.sql.PreparedStatement ps = conn.prepareStatement(
        "SELECT G.GROUP_NAME FROM SEC_DEP_ADMIN A, SEC_DEP_ADMIN_DEP D, SEC_GROUPS G"
        + " WHERE A.DEPA_ID = D.DEPA_ID AND D.GROUP_ID = G.GROUP_ID AND A.USER_ID = ?"
        + " ORDER BY G.GROUP_NO, G.GROUP_ID");
    try {
        ps.setString(1, userId);
        java.sql.ResultSet rs = ps.executeQuery();
        StringBuilder names = new StringBuilder();
        while (rs.next()) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(rs.getString(1));
        }
        return names.length() == 0 ? null : names.toString();
    } finally {
        ps.close();
    }
}
$$;

-- -------------------------------------------------------------------------------------
-- Seed rows for the API other applications call (SecurityExtApi, the organisation services,
-- UserRegisterService, ShortcutDelegate, the workflow engine's OrganizationImpl); ids 131-141
-- keep them apart from the other seed rows.
--   users   131 wangwu: 信息中心 member, in post 部门领导, a department admin (role 3, SEC_DEP_ADMIN)
--           132 zhaoliu: leader of 委员会领导 (the head office's leaders), 业务 member of 区局
--           133 sunqi: member of 区局领导 (the leaders of bureau QJ), 业务 member of 区局
--           (password of all three: user123; wangwu and zhaoliu are inner address-list users)
--   groups  131 委员会领导, 132 局直属各单位 (133 档案馆, 134 培训中心), 135 区局 (136 区局领导);
--           posts 137 部门领导 and 138 信息员岗 under 信息中心, 139 文秘岗 under 办公室;
--           common posts 140 信息员, 141 文秘 under the common-post root 9999999
-- -------------------------------------------------------------------------------------
-- the real name that a user registering from a mobile telephone gives (UserRegisterService.registerUser4Mobile)
ALTER TABLE SEC_USERS ADD COLUMN IF NOT EXISTS REAL_NAME VARCHAR2(100);

MERGE INTO SEC_USERS (USER_ID, ACCOUNT, PASSWORD, USER_NAME, NICK_NAME, GENDER, ID_NO, OFFICE_PHONE, MOBILE1,
        EMAIL, EMP_EMPNO, IS_OUTSIDE_USER, STATUS, APPLICATION_ID, REMARK, CREATE_DATE)
KEY (USER_ID) VALUES
    (131, 'wangwu', '6ad14ba9986e3615423dfca256d04e3f', '王五', '王五', '男', '440301199001011234', '0755-00000131',
        '13800000131', 'wangwu@example.com', 'E0131', 0, 'NORMAL', 1, '信息中心部门管理员', '2024/01/01'),
    (132, 'zhaoliu', '6ad14ba9986e3615423dfca256d04e3f', '赵六', '赵六', '男', NULL, '0755-00000132',
        '13800000132', 'zhaoliu@example.com', 'E0132', 0, 'NORMAL', 1, '局领导', '2024/01/01'),
    (133, 'sunqi', '6ad14ba9986e3615423dfca256d04e3f', '孙七', '孙七', '女', NULL, '020-00000133',
        '13800000133', 'sunqi@example.com', 'E0133', 1, 'NORMAL', 1, '区局领导', '2024/01/01');

MERGE INTO SEC_GROUPS (GROUP_ID, GROUP_NAME, GROUP_NO, TYPE, TURN, GENERAL_POSITION_ID, BUREAU, IS_INNER_GROUP,
        IS_ADDRESSLIST_GROUP, CATEGORY, CREATE_DATE)
KEY (GROUP_ID) VALUES
    (131, '委员会领导', '001003', '人事', 3, NULL, 'HQ', 1, 1, '0', '2024/01/01'),
    (132, '局直属各单位', '001004', '人事', 4, NULL, 'HQ', 1, 1, '0', '2024/01/01'),
    (133, '档案馆', '001004001', '人事', 1, NULL, 'HQ', 1, 1, '0', '2024/01/01'),
    (134, '培训中心', '001004002', '人事', 2, NULL, 'HQ', 0, 1, '1', '2024/01/01'),
    (135, '区局', '002', '人事', 5, NULL, 'QJ', 1, 1, '0', '2024/01/01'),
    (136, '区局领导', '002001', '人事', 1, NULL, 'QJ', 1, 1, '0', '2024/01/01'),
    (137, '部门领导', '001002P1', '岗位', 1, NULL, 'HQ', 1, 1, NULL, '2024/01/01'),
    (138, '信息员岗', '001002P2', '岗位', 2, 140, 'HQ', 1, 1, NULL, '2024/01/01'),
    (139, '文秘岗', '001001P1', '岗位', 1, 141, 'HQ', 1, 1, NULL, '2024/01/01'),
    (9999999, '通用岗位', 'CP', '通用岗位', 0, NULL, NULL, 1, 0, NULL, '2024/01/01'),
    (140, '信息员', 'CP01', '通用岗位', 1, NULL, NULL, 1, 0, NULL, '2024/01/01'),
    (141, '文秘', 'CP02', '通用岗位', 2, NULL, NULL, 1, 0, NULL, '2024/01/01');

MERGE INTO SEC_GROUP_REL (GGR_ID, PARENT_ID, CHILD_ID, TYPE, TURN) KEY (GGR_ID) VALUES
    (131, 1, 131, '人事', 3),
    (132, 1, 132, '人事', 4),
    (133, 132, 133, '人事', 1),
    (134, 132, 134, '人事', 2),
    (135, 1, 135, '人事', 5),
    (136, 135, 136, '人事', 1),
    (137, 3, 137, '岗位', 1),
    (138, 3, 138, '岗位', 2),
    (139, 2, 139, '岗位', 1),
    (140, 9999999, 140, '通用岗位', 1),
    (141, 9999999, 141, '通用岗位', 2);

MERGE INTO SEC_USER_GROUP_REL (UGR_ID, USER_ID, GROUP_ID, TYPE, DUTY_NAME, TURN, IS_LEADER, IS_ADDRESSLIST, IS_BANWEN)
KEY (UGR_ID) VALUES
    (131, 131, 3, '人事', '科长', 2, 0, 1, 1),
    (132, 131, 137, '岗位', NULL, 1, 0, 1, NULL),
    (133, 132, 131, '人事', '主任', 1, 1, 1, 2),
    (134, 133, 136, '人事', '局长', 1, 1, 1, 2),
    (135, 2, 138, '岗位', NULL, 1, 0, 1, NULL),
    (136, 1, 139, '岗位', NULL, 1, 0, 1, NULL),
    (137, 133, 135, '业务', '分管', 1, 0, 1, NULL),
    (138, 132, 135, '业务', '挂职', 2, 0, 1, NULL);

MERGE INTO SEC_ROLES (ROLE_ID, ROLE_NAME, TYPE, PARENT_ID, TURN, CREATE_GROUP_ID, REMARK) KEY (ROLE_ID) VALUES
    (131, '信息员角色', 'A', 1, 4, '3,2', '信息员岗与王五持有');

MERGE INTO SEC_ROLE_PERM_REL (RP_ID, ROLE_ID, PERM_ID) KEY (RP_ID) VALUES
    (131, 131, 5);

MERGE INTO SEC_USER_ROLE_REL (UR_ID, USER_ID, ROLE_ID, CREATOR_ID, CREATOR_NAME) KEY (UR_ID) VALUES
    (131, 131, 131, 1, '系统管理员'),
    (132, 131, 3, 1, '系统管理员');

MERGE INTO SEC_GROUP_ROLE_REL (GR_ID, GROUP_ID, ROLE_ID, CREATOR_ID, CREATOR_NAME) KEY (GR_ID) VALUES
    (131, 138, 131, 1, '系统管理员');

MERGE INTO SEC_DEP_ADMIN (DEPA_ID, USER_ID, USER_NAME, DISPLAY_DETAIL, VALID_IND, START_DATE, UPTO_DATE,
        CREATE_USER_ID, CREATE_USER_NAME, CREATE_DATE)
KEY (DEPA_ID) VALUES
    (131, 131, '王五', 'Y', 'Y', DATE '2024-01-01', DATE '2099-12-31', 1, '系统管理员', DATE '2024-01-01');

MERGE INTO SEC_DEP_ADMIN_DEP (DEPAD_ID, DEPA_ID, GROUP_ID) KEY (DEPAD_ID) VALUES
    (131, 131, 3);

MERGE INTO SEC_BUREAUS (BUREAU_ID, BUREAU_CODE, BUREAU_NAME, BUREAU_FULL_NAME, BUREAU_CHI_NAME, PHONE, FAX,
        ADDRESS, GROUP_ID, VALID)
KEY (BUREAU_ID) VALUES
    (131, 'QJ', 'qj', '某区分局', '区局', '020-00000000', '020-00000009', '区政府大楼', 135, '1');

MERGE INTO SEC_COMMUNITIES (COMMUNITY_ID, NAME, REMARK, DEFINITION, CREATOR_ID, CREATOR_NAME, CREATE_DATE)
KEY (COMMUNITY_ID) VALUES
    (131, '党员群组', '办公室的人员及手工加入的成员',
        '<?xml version="1.0" encoding="UTF-8"?><COMMUNITY><USER></USER><EMP_BASE_INFO></EMP_BASE_INFO><GROUPS REL_TYPE="人事" ID="2" NAME="''办公室''" /></COMMUNITY>',
        1, '系统管理员', DATE '2024-01-01'),
    (132, '兴趣小组', '手工加入的成员',
        '<?xml version="1.0" encoding="UTF-8"?><COMMUNITY><USER></USER><EMP_BASE_INFO></EMP_BASE_INFO></COMMUNITY>',
        1, '系统管理员', DATE '2024-02-01');

MERGE INTO SEC_COMMUNITY_USERS (CU_ID, COMMUNITY_ID, INSERT_TYPE, USER_ID, ACCOUNT, USER_NAME, NICK_NAME, GENDER,
        OFFICE_PHONE, MOBILE1, EMAIL, EMP_EMPNO)
KEY (CU_ID) VALUES
    (132, 131, 'M', 2, 'zhangsan', '张三', '张三', '男', '0755-00000002', '13800000002', 'zhangsan@example.com', 'E0002'),
    (133, 132, 'M', 131, 'wangwu', '王五', '王五', '男', '0755-00000131', '13800000131', 'wangwu@example.com', 'E0131'),
    (134, 132, 'M', 132, 'zhaoliu', '赵六', '赵六', '男', '0755-00000132', '13800000132', 'zhaoliu@example.com', 'E0132');

-- departments left out of the organisation services' lists of direct child departments
MERGE INTO CMM_CODE (CODE_ID, CLASS_TYPE, CLASS_CODE, CODE_VALUE, CODE_NAME, STANDARD_NAME, ORDER_NUMBER, ACTION_CODE)
KEY (CODE_ID) VALUES
    (131, 'PLATFORM', 'ORG_EXCLUDE_ITEM', '134', '培训中心', '培训中心', 1, 'A');

-- another application registered with the platform (UserService.createUser takes its APPLICATION_NO)
MERGE INTO APPLICATION (APPLICATION_ID, APPLICATION_NO, APPLICATION_NAME) KEY (APPLICATION_ID) VALUES
    (131, 'OA', '办公自动化系统');

-- businesses of the business (分级) administrators: w-admin manages 业务甲 and its child 业务甲一
MERGE INTO T_PLAT_AUTH_BUSINESS (BUSINESS_ID, BUSINESS_NAME, PARENT_ID, STATE) KEY (BUSINESS_ID) VALUES
    (131, '业务甲', NULL, 1),
    (132, '业务甲一', 131, 1);

MERGE INTO T_PLAT_AUTH_USER_BUS_REL (USER_BUS_ID, USER_ID, BUSINESS_ID) KEY (USER_BUS_ID) VALUES
    (131, 1, 131);

MERGE INTO T_PLAT_AUTH_BUS_GROUP_REL (BUS_GROUP_ID, BUSINESS_ID, GROUP_ID) KEY (BUS_GROUP_ID) VALUES
    (131, 131, 3),
    (132, 132, 2);

MERGE INTO T_PLAT_AUTH_BUS_USER_REL (BUS_USER_ID, BUSINESS_ID, USER_ID) KEY (BUS_USER_ID) VALUES
    (131, 131, 2);
