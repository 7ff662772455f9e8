package com.game.sdk.util;

/**
 * 功能描述：支付常量<br>
 */
public interface PayConstants {
    /**
     * 用户ID
     */
    String uId = "uId";
    /**
     * 角色ID
     */
    String roleId = "roleId";
    /**
     * 区服id
     */
    String serverId = "serverId";
    /**
     * 商品名称
     */
    String productName = "productName";
    /**
     * 商品描述
     */
    String productDesc = "productDesc";
    /**
     * 金额
     */
    String money = "money";
    /**
     * 扩展数据
     */
    String attach = "attach";
    /**
     * 签名
     */
    String sign = "sign";

}
