/*
 * Wraps an afinal FinalDb database named ldgsy_db behind a lazily created shared instance. The
 * city, search and navigation-history save methods first delete rows carrying the same key, so
 * each key is stored once. Other methods pass straight through to findAll, deleteAll and save, and
 * FindForum filters ForumBean rows by site.
 */
package com.dordeno.ldgsy.tools;

import android.content.Context;

import com.dordeno.ldgsy.bean.CityModel;
import com.dordeno.ldgsy.bean.ForumBean;
import com.dordeno.ldgsy.bean.NavHistoryBean;
import com.dordeno.ldgsy.bean.SearchBean;
import com.dordeno.ldgsy.util.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class FinalDbUtil {

    private static FinalDbUtil mInstance = null;

    private FinalDb finalDb;
    private String db = "ldgsy_db";

    public FinalDbUtil(Context context) {
        finalDb = FinalDb.create(context, db);
    }

    /**
     * Only the first caller's context opens the database; later contexts are ignored.
     */
    public static FinalDbUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FinalDbUtil(context);
        }
        return mInstance;
    }

    // 转义双引号，供拼接到双引号包围的where条件中
    private static String escapeQuotes(Object value) {
        // Doubling quotes keeps a value inside a double-quoted SQL literal, e.g. a"b becomes a""b;
        // null becomes the text "null".
        return String.valueOf(value).replace("\"", "\"\"");
    }

    public void SaveCity(CityModel cm) {
        // The list is read before the cityID delete, so its size still counts a row that is being
        // replaced.
        List<CityModel> list = finalDb.findAll(CityModel.class);
        finalDb.deleteByWhere(CityModel.class, " cityID=\"" + escapeQuotes(cm.getCityID()) + "\"");
        // When more than 7 rows were read, the first row findAll returned is also deleted before
        // saving.
        if (list.size() > 7)
            finalDb.delete(list.get(0));
        finalDb.save(cm);
    }

    public void SaveSearchBean(SearchBean sb) {
        finalDb.deleteByWhere(SearchBean.class, " keyWord=\"" + escapeQuotes(sb.getKeyWord()) + "\"");
        finalDb.save(sb);
    }

    public void saveNavHistory(NavHistoryBean nhb) {
        finalDb.deleteByWhere(NavHistoryBean.class, " address=\"" + escapeQuotes(nhb.getAddress()) + "\"");
        LogUtil.print(nhb.toString());
        finalDb.save(nhb);
    }

    public List<?> FindAll(Class<?> clazz) {
        return finalDb.findAll(clazz);
    }

    public void delAll(Class<?> clazz) {
        finalDb.deleteAll(clazz);
    }

    public void save(Object object) {
        finalDb.save(object);
    }

    public List<ForumBean> FindForum(String sitemark) {
        return finalDb.findAllByWhere(ForumBean.class, " site=\"" + escapeQuotes(sitemark) + "\"");
    }

}
