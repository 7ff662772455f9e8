/*
 * Holds the SDK's shared constants: server endpoint URLs, preference keys, event and orientation
 * codes, download paths and resource type names. Every endpoint is LINK plus a path. LINK is read
 * once, at class initialization, from the system property sdk.link with a built-in fallback, so
 * setting the property later changes no endpoint. The storage paths are also fixed at
 * initialization, and FILE_PATH_DOWN ends with a slash so a file name can be appended directly.
 * isTest and SDK_VERSION_CODE are compile-time constants, so callers keep the values they were
 * compiled with.
 */
package com.game.sdk.util;

import android.os.Environment;

/**
 * 功能描述： 常量<br>
 */
public class Constants {

    /**
     * 是否是测试 true
     */
    public static final boolean isTest = false;

    /**
     * 打包的时候记得修改sdk版本号
     */
    public static final String SDK_VERSION_CODE = "5.0";

    /**
     * 地址链接, 可用系统属性 sdk.link 指向其它服务器
     */
    public static final String LINK = System.getProperty("sdk.link", "https://sdkapiv2.gameportal.example");

    /**
     * 用户协议以及用户服务条例地址
     */
    public static final String WEBVIEWURL= "https://sdk4.gameportal.example";

    /**
     * 1 获取验证码
     */
    public static final String GETVERTIFY = LINK + "/sdkapi/members/sendSMS";

    /**
     * 密码重置验证码
     */
    public static final String GETPWDVERTIFY = LINK+"/sdkapi/password/sendSMS";

    /**
     * 2 手机登录
     */
    public static final String PHONELOGIN = LINK+"/sdkapi/members/loginMobile";

    /**
     * 3 密码登录
     */
    public static final String PWDLOGIN = LINK+"/sdkapi/members/loginNAndP";

    /**
     * 4 快速注册
     */
    public static final String QUICKLOGIN = LINK+"/sdkapi/members/regMembers";

    /**
     * 5 快速注册生成账号密码
     */
    public static final String QUICKACCOUNTPWD = LINK+"/sdkapi/members/newMembers";

    /**
     * 6 完善账号密码
     */
    public static final String PWDCHECKACC = LINK+"/sdkapi/members/getMember";

    /**
     * 7 手机号忘记密码
     */
    public static final String PWDBYPHONE = LINK+"/sdkapi/password/findByMobile";

    /**
     * 8 邮箱找回密码
     */
    public static final String PWDBYEMAIL = LINK+"/sdkapi/password/findByEmail";

    /**
     * 9 提交身份信息
     */
    public static final String SUBMITIDENTITY = LINK+"/sdkapi/members/nameAuth";

    /**
     * 10 上传头像
     */
    public static final String UPLOADAVATAR = LINK+"/sdkapi/members/updateImg";

    /**
     * 11 上传游戏信息
     */
    public static final String GAMEINFO = LINK+"/sdkapi/members/addRoleInfo";

    /**
     * 12 获取用户唯一标识
     */
    public static final String GETMEMKEY = LINK+"/sdkapi/members/loginGame";

    /**
     * 13 获取消息通知以及游戏攻略红点状态接口
     */
    public static final String REDPOINT = LINK+"/sdkapi/redPoint/getRedPointStatus";

    /**
     * 14 sdk点击数据统计
     */
    public static final String CLICKDATA = LINK+"/sdkapi/statistics/sdkData";

    /**
     * 15  是否更新接口
     */
    public static final String LATESTVERSION = LINK+"/sdkapi/proclamation/getLatestVersion";

    /**
     * 16  发送语音接口
     */
    public static final String SENDVOICEVERIFY = LINK+"/sdkapi/members/sendVoiceVerifyCode";

    /**
     * 17 查询公告和优惠券数据
     */
    public static final String GETVOUCHER = LINK+"/sdkapi/proclamation/getVoucher";

    /**
     * 18 阅读公告和优惠券数据记录发送
     */
    public static final String ADDREADRECORD = LINK+"/sdkapi/proclamation/addReadRecord";




    /**
     * 配置
     */
    public static final String CONFIG = "config";

    /**
     * 是否第一次安装APP
     */
    public static final String ISFIR_INST = "isfir_inst";

    /**
     * 是否显示浮球提示对话框
     */
    public static final String ISSHOWFLOATTIP = "is_show_float_tip";

    /**
     * 是否显示浮球一元秒杀气泡
     */
    public static final String ISSHOWFLOATORDER = "is_show_float_order";

    /**
     * 提示是否开始自动登录
     */
    public static final String ISAUTOLOGIN = "is_auto_login";


    /**
     * 创建角色
     */
    public static final int TYPE_CREATE_ROLE = 1;
    /**
     * 选择服务器
     */
    public static final int TYPE_SELECT_SERVER = 2;
    /**
     * 进入游戏
     */
    public static final int TYPE_ENTER_GAME = 3;
    /**
     * 角色升级
     */
    public static final int TYPE_LEVEL_UP = 4;
    /**
     * 退出
     */
    public static final int TYPE_EXIT_GAME = 5;
    /**
     * 登录成功
     */
    public static final int TYPE_LOGIN_SUCCESS = 6;
    /**
     * 注册成功
     */
    public static final int TYPE_REGISTER_SUCCESS = 7;
    /**
     * 初始化成功
     */
    public static final int TYPE_INIT_SUCCESS = 8;

    /**
     * 横屏
     */
    public static final int ORIENTATION_LANDSPACE = 6;
    /**
     * 竖屏
     */
    public static final int ORIENTATION_PORTRAIT = 7;

    /**
     * 应用文件下载路径
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 游戏包下载文件夹
     */
    public static final String FILE_PATH_DOWN = FILE_PATH + "/yxFan/down_apk/";


    /**
     * 动态请求READ_PHONE_STATE权限
     */
    public static final int REQUEST_CODE_READ_PHONE_STATE=24;






    /**
     * Resource type names and the dialog style name passed to MResource.getIdentifier; DialogUtil
     * looks up its dialog theme with STYLE_NAME. These strings must match the resource types and
     * entry names packaged with the app. Although Resouce is a non-static inner class, its members
     * are compile-time constants, read as Constants.Resouce.LAYOUT without any instance.
     */
    public final class Resouce {



        /**
         * 布局文件夹名称
         */
        public static final String LAYOUT = "layout";

        /**
         * ID
         */
        public static final String ID = "id";


        /**
         * 图片
         */
        public static final String DRAWABLE = "drawable";

        /**
         * style
         */
        public static final String STYLE = "style";

        /**
         * anim
         */
        public static final String ANIM = "anim";


        /**
         * 自定义对话框的style样式名称
         */
        public static final String STYLE_NAME = "YXFcustomDialog";


    }

}
