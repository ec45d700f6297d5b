/*
 * Provides one lazily created instance over an xUtils DbManager for longyucc.db, stored in the
 * external storage root. saveOnlyRecord keeps SRecord rows unique by text. Two generic methods
 * delete or list rows of any entity class whose sitemark column matches a value. On a version
 * upgrade, the listener rebuilds the SRecord table and keeps its rows.
 */
package com.dordeno.ldgsy.tools;

import android.os.Environment;

import com.dordeno.ldgsy.bean.SRecord;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CollectDbUtils {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CollectDbUtils mInstance = null;

    //DaoConfig
    private DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("longyucc.db")
            .setDbDir(Environment.getExternalStorageDirectory())
            .setDbVersion(1)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    // 重建SRecord表并恢复旧数据
                    try {
                        // Rows are loaded into memory before the drop, because dropTable discards
                        // them; they are saved back afterwards.
                        List<SRecord> oldDatas = db.selector(SRecord.class).findAll();
                        db.dropTable(SRecord.class);
                        if (oldDatas != null && oldDatas.size() > 0)
                            db.save(oldDatas);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            });

    /**
     * The database is opened while the single instance is constructed, so the first getInstance
     * call pays that cost.
     */
    private DbManager db = x.getDb(daoConfig);


    //获取db实例
    public static CollectDbUtils getInstance() {
        if (mInstance == null) {
            mInstance = new CollectDbUtils();
        }
        return mInstance;
    }

    private CollectDbUtils() {
    }

    /**
     * 保存唯一的实体类
     *
     */
    public void saveOnlyRecord(SRecord record) {
        SRecord oldRecord = null;
        try {
            // Only the first row with the same text is removed, so one earlier duplicate is
            // replaced by the newly saved record.
            oldRecord = db.selector(SRecord.class).where("text", "=", record.getText()).findFirst();
            if (oldRecord != null)
                db.deleteById(SRecord.class, oldRecord.getId());
            db.save(record);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void deleteAll(Class<?> clazz, String sitemark) {
        try {
            db.delete(clazz, WhereBuilder.b("sitemark", "=", sitemark));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<?> searchDesc(Class<?> clazz, String sitemark) {
        List<?> list = null;
        try {
            // The true flag sorts by id descending; on a DbException the method returns null
            // rather than an empty list.
            list = db.selector(clazz).where("sitemark", "=", sitemark).orderBy("id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


}
