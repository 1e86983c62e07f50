package com.dortavel.security.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;

import org.junit.Test;

/** A role's life through RoleDAOImpl (SecurityDAOImpl, GeneralDAOImpl) on the H2 schema. */
public class RoleDAOImplTest
{
    @Test
    public void createFindUpdateDeleteAndRefuseDuplicateName() throws Exception
    {
        RoleDAO dao = new RoleDAOImpl();
        DataRecord rec = new DataRecord();
        rec.setString("ROLE_NAME", "测试角色");
        rec.setString("REMARK", "first");
        rec.setString("pageNo", "1");   // not a column: left out of the insert
        String id = ((DataRecord) dao.create(rec)).getString("ROLE_ID");
        assertTrue(id.length() > 0);

        Row row = (Row) dao.findRecordByID(id);
        assertEquals("first", row.getString("remark"));

        DataRecord duplicate = new DataRecord();
        duplicate.setString("ROLE_NAME", "测试角色");
        duplicate.setString("ROLE_ID", "");
        try
        {
            dao.create(duplicate);
            fail("a second role with the same name was saved");
        }
        catch (GeneralFailureException ex)
        {
            assertTrue(ex.getMessage().contains("已经存在"));
        }

        DataRecord change = new DataRecord();
        change.setString("ROLE_ID", id);
        change.setString("ROLE_NAME", "测试角色");   // its own name is no duplicate
        change.setString("REMARK", "second");
        assertEquals(1, dao.update(change));
        assertEquals("second", ((Row) dao.findRecordByID(id)).getString("REMARK"));

        assertEquals(1, dao.delete(id));
        assertNull(dao.findRecordByID(id));
    }
}
