/*
 * Marks the delegation-log DAO type and adds no methods to SecurityDAO.
 */
package com.dortavel.security.dao;

public interface AccreditedLogDAO extends SecurityDAO
{

}
