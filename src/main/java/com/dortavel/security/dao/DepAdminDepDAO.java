/*
 * Declares the operations for the departments a department administrator manages: reading them by
 * user ID, reading the root departments offered to the system administrator, and adding or
 * removing assignments.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.Collection;

public interface DepAdminDepDAO extends SecurityDAO {
    Collection getAdminDepByUserId(String userId)
            throws GeneralFailureException;
    Collection getAdminDepRoot4SysAdmin() throws GeneralFailureException;
    void addAdminDep(DataRecord rec) throws GeneralFailureException;
    void removeAdminDep(DataRecord rec) throws GeneralFailureException;
}
