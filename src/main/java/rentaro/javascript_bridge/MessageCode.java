/*
 * Lists every event name exchanged with the Cocos side over JavascriptBridge. The bridge sends
 * name() and never the ordinal, so constants may be reordered freely. Renaming one, however,
 * changes the event string and breaks the matching script handler.
 */
package rentaro.javascript_bridge;

/**
 * @Desc :  接收 cocos 发送过来的所有消息
 *
 */
public enum MessageCode {
    // 获取渠道标识
    SocialManager_Channel,
    // 同意协议
    SocialManager_Agree,
    // 初始化社交事件
    SocialManager_Init,
    // 尝试登录
    SocialManager_TryAutoLogin,
    // 弹出账号选择
    SocialManager_Switch_Login,
    // 发送账号变更
    SocialManager_Account_Changed,
    // 登出
    SocialManager_Login_Out,
    // 支付
    SocialManager_Pay,
    // 核对订单
    SocialManager_ORDER_COMPLETE,
    // 处理漏单
    SocialManager_HANDLE_MISS_ORDER,
    // 微信登录事件
    SocialManager_WX_Auth,
    // 激励广告
    SocialManager_AD_Reward,
    // 显示Banner广告
    SocialManager_AD_Banner_Show,
    // 隐藏Banner广告
    SocialManager_AD_Banner_Hide,
    // 显示插屏广告
    SocialManager_AD_Inter,
    // 显示闪屏广告
    SocialManager_AD_Splash,
    SocialManager_AD_Splash_On,
    SocialManager_AD_Splash_Off,
    // 广告失败
    AD_GroMore_Failure,
    // 广告被取消
    AD_GroMore_Cancel,
    // 广告播放完成
    AD_GroMore_Success,
    // 上报事件
    SocialManager_Report_Event,
    // 联系客服
    SocialManager_Contact_CS,
    /**
     * Spelling and case must match the script side exactly, for example the lowercase l in
     * SocialManager_Request_location.
     */
    SocialManager_RECORD_START,
    SocialManager_RECORD_STOP,
    SocialManager_Upload_Avatar,
    SocialManager_Request_location,

    // 分享小程序
    SocialManager_Share_Small_Program,
    // 保存图片到图库
    SocialManager_Save_Image_To_Album,
    // 获取渠道数据
    SocialManager_Provider_Channel_Info,;
}
