package com.elnenix.sdy.utils;

import com.elnenix.sdy.entity.DbEntity;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

/**
 * The search history, kept in the xUtils database as DbEntity rows in the order searched.
 */
public class DbAddAndSearchUtils {
    private final DbManager dbManager;

    public DbAddAndSearchUtils() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("search_history.db")
                .setDbVersion(1);
        dbManager = x.getDb(daoConfig);
    }

    public DbManager getDbManager() {
        return dbManager;
    }

    /**
     * Records a keyword as the latest search; an earlier row with the same keyword is removed so
     * that each keyword appears once.
     */
    public void dbAdd(String key) {
        try {
            // findAll can give null as well as an empty list, and both mean there is no history.
            List<DbEntity> entities = dbManager.selector(DbEntity.class).findAll();
            if (entities != null) {
                for (DbEntity entity : entities) {
                    // key must not be null. Every earlier row holding it is deleted.
                    if (key.equals(entity.getData())) {
                        dbManager.delete(entity);
                    }
                }
            }
            // The new row is saved last, so it is the latest in insertion order.
            DbEntity entity = new DbEntity();
            entity.setData(key);
            dbManager.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
