// Stand-in for the com.plan framework (an older framework of the platform): base class of its business delegates.
package com.plan.delegate;

import com.plan.dao.PlanSupportDao;
import com.plan.exceptions.GeneralException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Gives subclasses a logger and the data access object. */
public class CommonDelegate
{
    protected Log logger = LogFactory.getLog(getClass());

    protected PlanSupportDao planSupportDao = new PlanSupportDao();

    /** Deletes the table's rows whose primary key is one of ids; returns how many were deleted. */
    protected int delete(String tableName, String[] ids) throws GeneralException
    {
        return planSupportDao.delete(tableName, ids);
    }
}
