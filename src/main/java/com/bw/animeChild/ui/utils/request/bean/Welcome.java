/*
 * Holds the start-page settings: an image URL prefix, file names for the start and ad images, the
 * ad link, and a list of guide pages with their order and paths. getStartImgUrl joins the prefix
 * and the start image file name.
 */
package com.bw.animeChild.ui.utils.request.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Welcome implements Serializable {
    private static final long serialVersionUID = 1L;
    //图片地址的前缀
    public String imageurl;
    //启动页面图片文件名
    public String starturl;
    //启动图片下对应的URL
    public String adurl;
    //广告图片文件名
    public String adimage;
    public String updatetime;
    public ArrayList<GuidePage> welcomelist;

    /**
     * This is plain string concatenation, so imageurl must end with any separator that starturl
     * lacks. If either value is null, the literal text "null" appears in the result.
     */
    public String getStartImgUrl() {
        return imageurl + starturl;
    }

    public static class GuidePage implements Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
        //图片顺序
        public int sort;
        //图片文件名
        public String name;
        public int id;
        //不带域名的路径
        public String path;
    }
}
