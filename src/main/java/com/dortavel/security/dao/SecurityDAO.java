/*
 * Type for security-module DAOs. It adds no members to GeneralDAO, and the Sec DAO interfaces and
 * SecurityDAOImpl build on it.
 */
package com.dortavel.security.dao;

import com.dortavel.commons.database.GeneralDAO;

public interface SecurityDAO extends GeneralDAO
{

}
