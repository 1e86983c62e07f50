/*
 * Interface that types the menu-item DAO; it adds nothing to GeneralDAO.
 */
package com.dortavel.platform.menu;

import com.dortavel.commons.database.GeneralDAO;

public interface MenuItemDao extends GeneralDAO {
}
