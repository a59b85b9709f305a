package com.norraria.shopper.constant;

/**
 * String-Constant常量
 */
public class StringConstant {
    // 中文空格
    public static final String chineseSpace = "\u3000";
}
