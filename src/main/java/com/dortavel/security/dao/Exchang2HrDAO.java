/*
 * Declares no operations of its own and only extends SecurityDAO.
 */
package com.dortavel.security.dao;

public interface Exchang2HrDAO extends SecurityDAO {

}
