/*
 * Contract for an ARouter-provided service that supplies the share page's share-wall view
 * component.
 */
package com.renmera.share.sharepic;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.renmera.share.sharepic.view.ShareContent;

public interface ShareWallService extends IProvider {

    /**
     * 获取分享页"分享墙"组件
     */
    ShareContent getShareWall();


}
