/*
 * Points the generic DAO at the PLAT_MENU_ITEM table, with ID as primary key.
 */
package com.dortavel.platform.menu;

import com.dortavel.commons.database.GeneralDAOImpl;

public class MenuItemDaoImpl extends GeneralDAOImpl implements MenuItemDao {
    public MenuItemDaoImpl() {
        this.setTableName("PLAT_MENU_ITEM");
        this.setPkName("ID");
    }
}
