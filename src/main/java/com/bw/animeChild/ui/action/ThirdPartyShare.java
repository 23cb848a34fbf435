/*
 * Opens ShareSDK's one-key share dialog for the text, image URL and link given to the constructor.
 * share() takes the title and site name from string resources and shows the dialog with the
 * application instance as context.
 */
package com.bw.animeChild.ui.action;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bw.animeChild.MyApplacation;
import com.bw.animeChild.ui.R;

public class ThirdPartyShare {
    // 要分享的文本
    private String text2Share;
    // 要分享的图片的url
    private String image2Share;
    // 分享出去的跳转页面
    private String url2Share;

    public ThirdPartyShare(){

    }

    public ThirdPartyShare(String text2Share, String image2Share, String url2Share){
        this.text2Share = text2Share;
        this.image2Share = image2Share;
        this.url2Share = url2Share;
    }

    public void share(){
        OnekeyShare oneKeyShare = new OnekeyShare();
        Context context = MyApplacation.getInstance();

        // title标题
        oneKeyShare.setTitle(context.getString(R.string.share));
        // 标题的链接
        oneKeyShare.setTitleUrl(url2Share);
        // 分享文本，后面附上链接
        oneKeyShare.setText(text2Share + url2Share);
        // 图片的网络地址
        oneKeyShare.setImageUrl(image2Share);
        // 分享的链接
        oneKeyShare.setUrl(url2Share);

        // site是分享此内容的网站名称
        oneKeyShare.setSite(context.getString(R.string.app_name));

        // 启动分享GUI
        oneKeyShare.show(context);
    }
}
