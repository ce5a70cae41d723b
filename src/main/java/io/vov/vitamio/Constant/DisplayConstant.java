package io.vov.vitamio.Constant;

/**
 * 屏幕尺寸全局变量
 *
 */
public class DisplayConstant {

    //屏幕宽度(像素)
    public static int displayWidth;
    //屏幕高度
    public static int displayHeight;
}
