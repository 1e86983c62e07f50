/*
 * Declares the operations for the roles a department administrator may assign: reading them with
 * their permissions by user ID or for the system administrator, reading bare role IDs, and adding
 * or removing assignments.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.exception.GeneralFailureException;

import java.util.Collection;

public interface DepAdminRoleDAO extends SecurityDAO {
    Collection getAdminRoleByUserId(String userId)
            throws GeneralFailureException;

    Collection getAllAdminRole4SysAdmin() throws GeneralFailureException;

    void addAdminRole(DataRecord rec) throws GeneralFailureException;
    void removeAdminRole(DataRecord rec) throws GeneralFailureException;

    Collection getAdminRoleIdsByUserId(String userID) throws GeneralFailureException;
}
