/*
 * Stores a video's playback state as a row keyed by the unique pid column. save() upserts: it
 * inserts a new row, or copies the stored id onto the bean and updates four columns. Both methods
 * reach the database through the application singleton. They swallow DbException, leaving only a
 * printed trace.
 */
package com.bw.animeChild.bean;

import com.bw.animeChild.MyApplacation;
import com.lidroid.xutils.db.annotation.Unique;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.Serializable;

public class PlayBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String createTime;
    public String updateTime;
    public String exitTime;
    /**
     * The unique constraint lets save() treat pid as the key that decides between insert and
     * update.
     */
    @Unique
    public String pid;
    public long position;
    public String sid;
    //video
    public String name;
    public String detailUrl;
    public String playUrl;
    public String imgUrl;
    public boolean isFree  ;
    public boolean isCollect ;
    public boolean isHistory ;
    public String payUrl ;


    public static void save(final PlayBean bean) {
        // Milliseconds as a decimal string, e.g. 1234 ms gives "1234"; a new row gets the same
        // value as createTime.
        bean.updateTime = System.currentTimeMillis() + "";
        try {
            PlayBean localBean = MyApplacation.getInstance().db.findFirst(Selector.from(PlayBean.class).where("pid", "==", bean.pid));
            if (localBean == null) {
                bean.createTime = bean.updateTime;
                MyApplacation.getInstance().db.save(bean);
            } else {
                // update() locates the row by this id; name, URLs and createTime keep their first
                // saved values.
                bean.id = localBean.id;
                MyApplacation.getInstance().db.update(bean, "position", "exitTime", "updateTime", "isCollect");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static PlayBean findByPid(final String pid) {
        PlayBean bean =null ;
        try {
            // Null when no row matches or when the query throws.
            bean = MyApplacation.getInstance().db.findFirst(Selector.from(PlayBean.class).where("pid","=",pid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return bean;
    }

}
