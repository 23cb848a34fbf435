/*
 * Records a search word in the app's xUtils database. save looks the word up by name and inserts a
 * new row when none exists; otherwise it updates the existing row. createTime is the current epoch
 * milliseconds stored as text. A DbException is printed and dropped, so callers never learn
 * whether the write failed.
 */
package com.bw.animeChild.bean;

import com.bw.animeChild.MyApplacation;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * A searched word; a word searched again keeps its row and takes the new time.
 */
public class SearchHistory {
    private int id;
    @Unique
    private String name;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public static void save(String name) {
        SearchHistory history = new SearchHistory();
        history.name = name;
        history.createTime = System.currentTimeMillis() + "";
        try {
            SearchHistory local = MyApplacation.getInstance().db.findFirst(Selector.from(SearchHistory.class).where("name", "=", name));
            if (local == null) {
                MyApplacation.getInstance().db.save(history);
            } else {
                // Copying the found id makes update hit the existing row, and naming only
                // createTime leaves the stored name untouched.
                history.id = local.id;
                MyApplacation.getInstance().db.update(history, "createTime");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
