package com.obsavex.clear.entity.http;

/**
 * 广告配置类
 */
public class AD {
    public ADConfig wechatclear;//微信清理
    public ADConfig qqclear;//QQ清理
    public ADConfig close;//关闭超级加速
    public ADConfig jiasu;//超级加速
    public ADConfig init;//初始化、启屏
    /**
     * redpack uses its own Redpack type, unlike the ADConfig slots around it.
     */
    public Redpack redpack;//红包入口
    public ADConfig soumiao;//视频搜秒
    public ADConfig videoclear;//视频文件清理
}
