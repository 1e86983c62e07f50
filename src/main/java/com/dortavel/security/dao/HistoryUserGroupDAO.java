/*
 * Marker DAO interface for history user-group relations, adding nothing to SecurityDAO.
 */
package com.dortavel.security.dao;

public interface HistoryUserGroupDAO extends SecurityDAO
{

}
